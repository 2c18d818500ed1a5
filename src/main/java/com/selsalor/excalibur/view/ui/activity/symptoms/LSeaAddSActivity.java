/*
 * Collects one symptom record, made up of body part, start time, duration, severity, description
 * and photos, and saves it as JSON through a "put" LSeaLocalDataTask. Body part and duration come
 * back from picker activities in onActivityResult (request codes 3 and 4). Photos come from the
 * camera (1) or the gallery (2) and are uploaded by UpLoadTask before they appear in the grid.
 * logicData creates symptomsVo, and every listener and result handler writes to it, so it must
 * exist before any click or result arrives. On save the required fields are checked, the ids of
 * uploaded photos are joined and the user id is attached before submit.
 */
package com.selsalor.excalibur.view.ui.activity.symptoms;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaBasisClient;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.medicalrecords.LSeaPhotoMVo;
import com.selsalor.excalibur.model.symptoms.LSeaSymptomsVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.utils.LSeaTimeUtils;
import com.selsalor.excalibur.utils.LSeaToastUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.camera.LSeaCameraActivity;
import com.selsalor.excalibur.view.ui.activity.sharing.LSeaDictionaryActivity;
import com.selsalor.excalibur.view.ui.adapter.symptoms.LSeaPhotoSAdapter;
import com.selsalor.excalibur.view.ui.dialog.camera.LSeaPhotoDiaLog;
import com.selsalor.excalibur.view.ui.dialog.time.LSeaDateAndTimeDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import rx.functions.Action1;

/**
 * 咱记症状页面
 */
public class LSeaAddSActivity extends LSeaActionBarActivity{
	
	
	/**
	 * Photo grid; its last item is an "add" tile of type 1 until the grid holds ten photos.
	 */
	private GridView gv_1;
	
	
	/**身体部位*/
	private RelativeLayout rl_1;
	
	/**开始时间*/
	private RelativeLayout rl_2;
	
	/**持续时间*/
	private RelativeLayout rl_3;
	
	/**身体部位*/
	private TextView tv_1;
	
	/**开始时间*/
	private TextView tv_2;
	
	/**持续时间*/
	private TextView tv_3;
	
	/**症状描述*/
	private EditText et_5;
	
	/**保存*/
	private TextView tv_save;
	
	private LinearLayout ll_slight;
	private LinearLayout ll_general;
	private LinearLayout ll_serious;
	private RadioButton rb_slight;
	private RadioButton rb_general;
	private RadioButton rb_serious;
	
	/**症状Vo*/
	private LSeaSymptomsVo symptomsVo;
	
	/**数据 适配器*/
	private LSeaPhotoSAdapter adapter;
	
	/**网络请求*/
	private LSeaLocalDataTask task = null;
	
	/**上传图片*/
	private UpLoadTask photoTask = null;

	private LSeaPhotoDiaLog diaLog;
	
	/**
	 * Code of the last chosen duration. It is sent back to the dictionary page with type 6 and
	 * starts as the empty string.
	 */
	private String key="";

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// task and photoTask hold only the most recently started save and upload, and either may
		// never have been started.
		LSeaAsyncTaskUtils.cancelTask(task);
		LSeaAsyncTaskUtils.cancelTask(photoTask);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AI_Add_symptoms");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AI_Add_symptoms");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void loadViewLayout() {
		tv_title_center.setText("症状");
		setContentView(R.layout.activity_lsea_add_s);
	}

	@Override
	protected void findViews() {
		
		gv_1 = (GridView)findViewById(R.id.gv_1);
		rl_1 = (RelativeLayout)findViewById(R.id.rl_1);
		rl_2 = (RelativeLayout)findViewById(R.id.rl_2);
		rl_3 = (RelativeLayout)findViewById(R.id.rl_3);
		tv_1 = (TextView)findViewById(R.id.tv_1);
		tv_2 = (TextView)findViewById(R.id.tv_2);
		tv_3 = (TextView)findViewById(R.id.tv_3);
		et_5 = (EditText)findViewById(R.id.et_5);
		tv_save = (TextView)findViewById(R.id.tv_complete);
		ll_slight=(LinearLayout)findViewById(R.id.ll_slight);
		ll_general = (LinearLayout)findViewById(R.id.ll_general);
		ll_serious= (LinearLayout)findViewById(R.id.ll_serious);
		rb_slight= (RadioButton)findViewById(R.id.rb_slight);
		rb_general= (RadioButton)findViewById(R.id.rb_general);
		rb_serious= (RadioButton)findViewById(R.id.rb_serious);
	}

	@Override
	protected void addListener() {
		// The radio buttons cannot be tapped directly; only the three row layouts change severity,
		// through isRadioShow.
		rb_slight.setEnabled(false);
		rb_general.setEnabled(false);
		rb_serious.setEnabled(false);
		iv_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ll_slight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LSeaLogUtils.e("ll_slight轻微");
				isRadioShow(RadioShow.SLIGHT);
			}
		});
		ll_general.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LSeaLogUtils.e("ll_general一般");
				isRadioShow(RadioShow.GENERAL);
			}
		});
		ll_serious.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LSeaLogUtils.e("ll_serious严重");
				isRadioShow(RadioShow.SERIOUS);
			}
		});
		
		rl_1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Opens the body-part picker; its "cd" and "nm" result is handled under request
				// code 3.
				openActivityForResult(LSeaPartsSActivity.class, 3);
			}
		});
		rl_2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final LSeaDateAndTimeDialog dialog=new LSeaDateAndTimeDialog(baseContext);
				dialog.setDateListener(new LSeaDateAndTimeDialog.OnDateListener() {
					
					@Override
					public void onClick(String year, String month, String day, String hour,
							String minutes) {
						
						// The same "year-month-day hour:minutes" string is shown and stored, so
						// the label and the saved start time always match.
						tv_2.setText(year+"-"+month+"-"+day+" "+hour+":"+minutes);
						symptomsVo.setDtmentbegin(year+"-"+month+"-"+day+" "+hour+":"+minutes);
					}
				});
				dialog.show();
			}
		});
		rl_3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("type", 6);
				bundle.putString("key", key);
				// Type 6 makes the dictionary page show the duration list; the result comes back
				// under request code 4.
				openActivityForResult(LSeaDictionaryActivity.class, 4,bundle);
			}
		});
		gv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position,
					long id) {
				
				LSeaPhotoMVo mVo = (LSeaPhotoMVo) adapter.getItem(position);
				
				// Type 1 is the add tile and opens the camera/gallery choice; any other item is a
				// photo and opens a dialog whose delete action removes it.
				if(mVo.type == 1){
					showCamera();
				}else{
					
					diaLog = new LSeaPhotoDiaLog(baseContext, true, new LSeaPhotoDiaLog.OnClickListener() {
						
						@Override
						public void photoListener() {
						}
						
						@Override
						public void delListener() {
							// A grid of ten items whose last item is not the add tile holds ten
							// photos. The add tile is appended first so that deleting, say,
							// position 3 leaves nine photos followed by the tile. Appending at the
							// end keeps position valid.
							if(adapter.getCount() == 10){
								
								if(((LSeaPhotoMVo) adapter.getItem(adapter.getCount()-1)).type !=1){
									adapter.addDataToAdapter(new LSeaPhotoMVo(1, ""));
								}
							}
							adapter.removeDataFromAdapter(position);
							adapter.notifyDataSetChanged();
							diaLog.dismiss();
						}
						
						@Override
						public void cameraListener() {
						}
					});
					diaLog.show();
				}
			}
		});
		tv_save.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// Start time is not checked because logicData always fills it in; body part and
				// duration stay null until their pickers return.
				if(symptomsVo.getCdbodypart() == null){
					LSeaToastUtils.show(baseContext, "请选择身体不适部位");
				}else if(symptomsVo.getTimedur() == null){
					LSeaToastUtils.show(baseContext, "请选择持续时间");
				}else if("".equals(et_5.getText().toString())){
					LSeaToastUtils.show(baseContext, "请填写症状描述");
				}else{
					
					symptomsVo.setDeschep(et_5.getText().toString());
					symptomsVo.setPictures(null);
					
					// Only type-0 items are uploaded photos. Their uuids are joined with commas,
					// e.g. "a" and "b" become "a,b"; with no photos the result is null and is then
					// replaced by "".
					for(int i=0;i<adapter.getCount();i++){
						LSeaPhotoMVo vo = (LSeaPhotoMVo) adapter.getItem(i);
						if(vo.type == 0){
							if(symptomsVo.getPictures() != null){
								symptomsVo.setPictures(symptomsVo.getPictures()+","+vo.uuid);
							}else{
								symptomsVo.setPictures(vo.uuid);
							}
						}
					}
					if(symptomsVo.getPictures()==null){
						symptomsVo.setPictures("");
					}
					
					symptomsVo.setIdPern(LseaOftenData.getInstance().getUserVo().idPern);
					
					submit();
				}
			}
		});
	}

	@Override
	protected void logicData() {
		
		// The start time defaults to now. The date helper and the time helper are joined with a
		// space, and the result is copied into the new vo so an untouched field still saves a
		// value.
		tv_2.setText(LSeaTimeUtils.getCurrentTime2()+" "+LSeaTimeUtils.getCurrentTime3());
		symptomsVo = new LSeaSymptomsVo();
		symptomsVo.setDtmentbegin(tv_2.getText().toString());
		// Severity defaults to slight, so eustatus is "1" unless the user picks another row.
		isRadioShow(RadioShow.SLIGHT);
		adapter = new LSeaPhotoSAdapter(this);
		adapter.addDataToAdapter(new LSeaPhotoMVo(1, ""));
		gv_1.setAdapter(adapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		LSeaLogUtils.e("resultCode"+resultCode+"requestCode"+requestCode);
		
		String path = null;
		// Each branch also needs RESULT_OK, so a cancelled picker leaves the form unchanged and
		// path null.
		if(requestCode == 3 && resultCode == RESULT_OK){//身体部位
			LSeaLogUtils.e("cd="+data.getStringExtra("cd") +" nm="+data.getStringExtra("nm"));
			symptomsVo.setCdbodypart(data.getStringExtra("cd"));
			symptomsVo.setNmbodypart(data.getStringExtra("nm"));
			tv_1.setText(data.getStringExtra("nm"));
		}else if(requestCode == 4 && resultCode == RESULT_OK){//持续时间
			// Only the display text "nm" is saved as the duration; the code "cd" is kept in key
			// for the next time the picker opens.
			key = data.getStringExtra("cd");
			tv_3.setText(data.getStringExtra("nm"));
			symptomsVo.setTimedur(data.getStringExtra("nm"));
		}else if(requestCode == 2 && resultCode == RESULT_OK){// 通过相册返回
			Uri selectedImage = data.getData();

			// The gallery returns a content Uri, and the file path is read from its MediaStore
			// DATA column in the first cursor row.
			String[] filePathColumns = { MediaStore.Images.Media.DATA };
			Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
			c.moveToFirst();
			int columnIndex = c.getColumnIndex(filePathColumns[0]);
			path = c.getString(columnIndex);
		}else if(requestCode == 1 && resultCode == RESULT_OK){// 通过相机返回 可能没有照片
			if(data == null){//没有照片返回
				LSeaLogUtils.e("没有相片返回");
			}else{//照片可用
				// The camera page returns its saved file under "return_path"; a null intent means
				// no photo was taken.
				path = data.getStringExtra("return_path");
			}
		}
		
		if(path!=null){
			// Every picked or captured image is uploaded under a freshly generated uuid before it
			// is added to the grid.
			photoTask = new UpLoadTask(LSeaDataUtils.getUuId(),path);
			photoTask.execute();
		}
	}
	
	/**
	 * 保存输入的症状
	 */
	private void submit(){
		MobclickAgent.onEvent(baseContext, "mhnote_sym");
		// The request runs with method "put", using the symptoms URL and the vo serialized by
		// fastjson. Success closes the page with RESULT_OK and an empty intent. Failure logs the
		// code and cause as an analytics event and leaves the form open.
		task = new LSeaLocalDataTask("put", new LSeaNetListener() {
			
			@Override
			public void onStart() {
				LSeaLogUtils.e("开始");
				showLoading();
			}
			
			@Override
			public void onSuccess(String code, String data) {
				LSeaLogUtils.e("成功"+code);
				LSeaToastUtils.show(baseContext, "保存完成,如果您持续不舒服,请尽快就医");
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
				dimessLoading();
			}
			
			@Override
			public void onFailure(String code, String data) {
				LSeaLogUtils.e("失败"+code);
				
				HashMap<String, String> map = new HashMap<>();
		        map.put("code", code);
		        map.put("cause", data);
		        MobclickAgent.onEvent(baseContext, "khnote_sym_fail", map);
				LSeaToastUtils.show(baseContext, "添加症状失败！");
				dimessLoading();
			}
			
		});
		task.execute(new String[]{LSeaNetUrl.getInstance().getSymptoms(),JSON.toJSONString(symptomsVo)});
	}
	
	private void showCamera() {
		diaLog = new LSeaPhotoDiaLog(baseContext, new LSeaPhotoDiaLog.OnClickListener() {

			@Override
			public void photoListener() {
				
				photoAlbum();
				diaLog.dismiss();
			}

			@Override
			public void delListener() {
				
				diaLog.dismiss();
			}

			@Override
			public void cameraListener() {
				takePhoto();
				diaLog.dismiss();
			}
		});
		diaLog.show();
	}
	
	/**
	 * 打开相机拍照
	 */
	@SuppressLint("SimpleDateFormat") private void takePhoto() {
		// RxPermissions emits true only when both camera and storage access are granted. The
		// camera page then gets type 4, and its result returns under request code 1.
		mRxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean aBoolean) {
				if(aBoolean){
					//保存到本地
					if(LSeaDataUtils.checkSDCard()){
						Intent intent = new Intent(baseContext, LSeaCameraActivity.class);
						intent.putExtra("type", 4);
						startActivityForResult(intent, 1);
					}else{
						LSeaToastUtils.show(baseContext, "SD卡不可用!");
					}
				}else{
					LSeaToastUtils.show(baseContext, "权限被拒绝，请手动开启权限");
				}
			}
		});

	}
	
	/**
	 * 从相册获取图片
	 */
	@SuppressLint("SimpleDateFormat")private void photoAlbum() {
		
		mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean aBoolean) {
				if(aBoolean){
					// The picker opens external images, and its result comes back under request
					// code 2.
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, 2);
				}else{
					LSeaToastUtils.show(baseContext, "权限被拒绝，请手动开启权限");
				}
			}
		});

	}
	
	/**
	 * Uploads one local file off the main thread. The loading indicator is shown in onPreExecute
	 * and hidden after either outcome.
	 */
	class UpLoadTask extends AsyncTask<String, Void, String>{
		
		private String uuid;

		private String fileUrl;
		
		public UpLoadTask(String uuid ,String fileUrl){
			this.uuid = uuid;
			this.fileUrl = fileUrl;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			showLoading();
		}

		@Override
		protected String doInBackground(String... params) {
			
			return LSeaBasisClient.postFile(uuid,fileUrl);
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			
			if(s.equals("200005")){
				LSeaLogUtils.e("200005");
				LSeaToastUtils.show(baseContext, "上传图片失败！");
			}else{
				LSeaPhotoMVo mVo;
				LSeaLogUtils.e(fileUrl);
				mVo = new LSeaPhotoMVo(0, "file://"+fileUrl,s);
				// New photos go to the front, so the add tile stays last. When the count reaches
				// 11, the item at index 10, the add tile, is removed, which caps the grid at ten
				// photos. For example, ten photos plus the tile make 11 items, and removing index
				// 10 leaves the ten photos.
				adapter.addDataToAdapterFrist(mVo);
				if(adapter.getCount() == 11){
					adapter.removeDataFromAdapter(10);
				}
				adapter.notifyDataSetChanged();
			}
			dimessLoading();
		}
	}
	
	private enum RadioShow {
		SLIGHT,GENERAL,SERIOUS
	}
	/**
	 * Whichever branch runs, only the chosen button ends checked, and eustatus becomes "1", "2" or
	 * "3" for slight, general or serious.
	 */
	private void isRadioShow(RadioShow isShow){
		switch (isShow){
			case SLIGHT:
				if (rb_slight.isChecked()){
					rb_general.setChecked(false);
					rb_serious.setChecked(false);
				}else{
					rb_slight.setChecked(true);
					rb_general.setChecked(false);
					rb_serious.setChecked(false);
				}
				symptomsVo.setEustatus("1");
				break;
			case GENERAL:
				if (rb_general.isChecked()){
					rb_slight.setChecked(false);
					rb_serious.setChecked(false);
				}else{
					rb_general.setChecked(true);
					rb_slight.setChecked(false);
					rb_serious.setChecked(false);
				}
				symptomsVo.setEustatus("2");
				break;
			case SERIOUS:
				if (rb_serious.isChecked()){
					rb_slight.setChecked(false);
					rb_general.setChecked(false);
				}else{
					rb_serious.setChecked(true);
					rb_slight.setChecked(false);
					rb_general.setChecked(false);
				}
				symptomsVo.setEustatus("3");
				break;
		}
	}
}
