/*
 * Lets the user write a consultation message to a signed doctor for a family member, attach up to
 * four photos, and submit it. Doctor and member data arrive in the launching intent's extras.
 * onCreate reads them before findView and setData, because both use them. Picked images fill the
 * shared imagePath array in order, with currentImg counting the filled slots, and setImages
 * redraws the four thumbnail slots from that state. Submitting first uploads the images one by one
 * through UploadImage, storing each returned id in fileIds at updateIndex. AddConsultationTask
 * then posts the message with the joined ids and opens the consultation detail screen.
 */
package com.dallavan.hcn.pub.activity.consultation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ImageUpdataBean;
import com.dallavan.hcn.pub.model.consultation.AddConsultationResultBean;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.dallavan.hcn.pub.model.photo.PhotoBean;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.ImageUtils;
import com.dallavan.hcn.pub.util.PhotoPicker;
import com.dallavan.hcn.pub.util.multiphotopicker.MultiPhotoPicker;
import com.selverio.healthy.view.base.ImageActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddConsultationAct2 extends BaseActivity implements View.OnClickListener {
	TextView tvTips;
	RoundImageView head;
	TextView tvName;
	TextView tvTeamName;
	TextView tvJobTitle;
	TextView tvAddress;
	TextView tvNameJM;
	RoundImageView headJM;
	EditText etMsg;
	TextView tvMsgNum;
	ImageView img1;
	ImageView img2;
	ImageView img3;
	ImageView img4;
	ImageView img1_x;
	ImageView img2_x;
	ImageView img3_x;
	ImageView img4_x;
	TextView tvImgNum;
	TextView tvSubmit;
	/**
	 * Visit counts and the limit flag come straight from the intent extras as strings; they are
	 * only used to build and show the tips text.
	 */
	String used, left;
	String msg;
	/**
	 * Number of filled image slots, from 0 to 4; it is also the index of the next free slot, where
	 * setImages shows the add button.
	 */
	int currentImg = 0;
	/**
	 * Parallel to images_x, indexed by slot: the thumbnail view and its delete button for the same
	 * position.
	 */
	ImageView images[];
	ImageView images_x[];
	AddConsultationTask addConsultationTask;
	UploadImage uploadImage;
	public String countLimit;
	FamilymenberVo family;
	QuerySignInfoVo querySignInfoVo;
	QuerySignInfoVo.DocInfoBean docInfoBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_consultation);
		// getIntentData must run before findView, because findView reads used, left and countLimit
		// for the tips text.
		getIntentData();
		findView();
		setData();
		setImages();
	}

	/**
	 * Parallel to fileIds: slot i holds the local thumbnail path and, once uploaded, the server
	 * file id, with 0 meaning not uploaded yet. Slots below currentImg are filled; cleared slots
	 * hold "" or null.
	 */
	String[] imagePath = new String[4];
	int[] fileIds = new int[4];

	private void getIntentData() {
		// Reads all five extras from the bundle that started this screen.
		Bundle bundle = getIntent().getExtras();
		used = bundle.getString("used");
		left = bundle.getString("left");
		countLimit = bundle.getString("countLimit");
		family = (FamilymenberVo)bundle.getSerializable("family");
		querySignInfoVo = (QuerySignInfoVo)bundle.getSerializable("querySignInfoVo");
	}

	private void setData(){
		// docInfoBean is only assigned when both the sign info and its doctor are present.
		if (querySignInfoVo != null && querySignInfoVo.getDocInfo() != null) {
			docInfoBean = querySignInfoVo.getDocInfo();
			// The avatar URL is the upload base with the doctor's avatar file id appended; the
			// drawable is the fallback image.
			BitmapUtil.showNetWorkImage(baseContext, head, "https://app.hcn.example/hcn-web/upload/"+docInfoBean.getAvatarFileId(), R.drawable.avatar_none_doctor);
			tvName.setText(docInfoBean.getName());
			tvTeamName.setText(docInfoBean.getTeamName());
			tvJobTitle.setText(docInfoBean.getJobTitle());
			tvAddress.setText(docInfoBean.getOrgName());
		}

		if (family != null) {
			tvNameJM.setText(family.getPersonName());
			BitmapUtil.showNetWorkImage(baseContext, headJM, "https://app.hcn.example/hcn-web/upload/"+family.getAvatar(), R.drawable.consultation_head);
		}
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("发起咨询");
		actionBar.setBackAction(new BsoftActionBar.Action() {
			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}

			@Override
			public void performAction(View view) {
				back();
			}
		});
		// The history action passes the same member and doctor on to ConsultationHistoryAct.
		actionBar.setRefreshTextView("历史咨询", new BsoftActionBar.Action() {
			@Override
			public int getDrawable() {
				return 0;
			}

			@Override
			public void performAction(View view) {
				Bundle bundle =new Bundle();
				bundle.putSerializable("family", family);
				bundle.putSerializable("docInfoBean", docInfoBean);
				IntentHelper.openClass(AddConsultationAct2.this, ConsultationHistoryAct.class,bundle);
			}
		});

		tvTips = (TextView) findViewById(R.id.tips);
		tvTips.setText("您已咨询过" + used + "次，还剩下" + left + "次机会");
		head = (RoundImageView) findViewById(R.id.head);
		tvName = (TextView) findViewById(R.id.name);
		tvTeamName = (TextView) findViewById(R.id.team_name);
		tvJobTitle = (TextView) findViewById(R.id.job_title);
		tvAddress = (TextView) findViewById(R.id.address);
		tvNameJM = (TextView) findViewById(R.id.name_jm);
		headJM = (RoundImageView) findViewById(R.id.head_jm);
		etMsg = (EditText) findViewById(R.id.msg);
		tvMsgNum = (TextView) findViewById(R.id.msg_num);
		img1 = (ImageView) findViewById(R.id.img1);
		img1_x = (ImageView) findViewById(R.id.img1_x);
		img2 = (ImageView) findViewById(R.id.img2);
		img2_x = (ImageView) findViewById(R.id.img2_x);
		img3 = (ImageView) findViewById(R.id.img3);
		img3_x = (ImageView) findViewById(R.id.img3_x);
		img4 = (ImageView) findViewById(R.id.img4);
		img4_x = (ImageView) findViewById(R.id.img4_x);
		tvImgNum = (TextView) findViewById(R.id.img_num);
		tvSubmit = (TextView) findViewById(R.id.submit);
		etMsg.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			// Keeps msg in step with the field, since AddConsultationTask sends msg and not the
			// field text; the counter shows the length over 500, for example 37 characters gives
			// "37/500".
			@Override
			public void afterTextChanged(Editable s) {
				int size = s.length();
				msg = s.toString();
				tvMsgNum.setText(size + "/500");
			}
		});
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		img1_x.setOnClickListener(this);
		img2_x.setOnClickListener(this);
		img3_x.setOnClickListener(this);
		img4_x.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		images = new ImageView[] { img1, img2, img3, img4 };
		images_x = new ImageView[] { img1_x, img2_x, img3_x, img4_x };
		// The tips line is shown only when countLimit is exactly "1".
		if (countLimit.equals("1"))
			tvTips.setVisibility(View.VISIBLE);
		else
			tvTips.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Trimming and removing newlines first means a message made only of spaces or line
			// breaks is rejected.
			if (StringUtil.isEmpty(etMsg.getText().toString().trim().replaceAll("\n", ""))) {
				showToast("咨询内容不能为空");
			} else {
				showLoadingDialog();
				// Slots fill from 0 upward, so a path in slot 0 means there are images. In that
				// case the upload chain starts at index 0 and submits at its end; otherwise the
				// consultation is posted at once.
				if (!StringUtil.isEmpty(imagePath[0])) {
					updateIndex = 0;
					uploadImage = new UploadImage();
					uploadImage.execute(imagePath[0]);
				} else {
					addConsultationTask = new AddConsultationTask();
					addConsultationTask.execute();
				}
			}
			break;
		case R.id.img1:
			// Tapping a filled slot opens the full image viewer with its path and index. Tapping
			// the add slot (index not below currentImg) opens the photo picker, asking for the
			// camera permission first with request code 7, which onRequestPermissionsResult
			// handles.
			if (!StringUtil.isEmpty(imagePath[0])) {
				Intent intent = new Intent(baseContext, ImageActivity.class);
				intent.putExtra("key1", imagePath[0]);
				intent.putExtra("key3", 0);
				startActivity(intent);
			}
			if (currentImg <= 0) {
				if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
					PhotoPicker.chooseAlertDialog(this);
				else {
					String[] perms = {Manifest.permission.CAMERA};
					ActivityCompat.requestPermissions(this, perms, 7);
				}
			}
			break;
		case R.id.img1_x:
			// Each delete button removes its own slot index; doImageDelete shifts later images
			// down.
			doImageDelete(0);
			break;
		case R.id.img2:
			if (!StringUtil.isEmpty(imagePath[1])) {
				Intent intent = new Intent(baseContext, ImageActivity.class);
				intent.putExtra("key1", imagePath[1]);
				intent.putExtra("key3", 1);
				startActivity(intent);
			}
			if (currentImg <= 1) {
				if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
					PhotoPicker.chooseAlertDialog(this);
				else {
					String[] perms = {Manifest.permission.CAMERA};
					ActivityCompat.requestPermissions(this, perms, 7);
				}
			}
			break;
		case R.id.img2_x:
			doImageDelete(1);
			break;
		case R.id.img3:
			if (!StringUtil.isEmpty(imagePath[2])) {
				Intent intent = new Intent(baseContext, ImageActivity.class);
				intent.putExtra("key1", imagePath[2]);
				intent.putExtra("key3", 2);
				startActivity(intent);
			}
			if (currentImg <= 2){
				if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
					PhotoPicker.chooseAlertDialog(this);
				else {
					String[] perms = {Manifest.permission.CAMERA};
					ActivityCompat.requestPermissions(this, perms, 7);
				}
			}
			break;
		case R.id.img3_x:
			doImageDelete(2);
			break;
		case R.id.img4:
			if (!StringUtil.isEmpty(imagePath[3])) {
				Intent intent = new Intent(baseContext, ImageActivity.class);
				intent.putExtra("key1", imagePath[3]);
				intent.putExtra("key3", 3);
				startActivity(intent);
			}
			if (currentImg <= 3){
				if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
					PhotoPicker.chooseAlertDialog(this);
				else {
					String[] perms = {Manifest.permission.CAMERA};
					ActivityCompat.requestPermissions(this, perms, 7);
				}
			}
			break;
		case R.id.img4_x:
			doImageDelete(3);
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending submit or upload tasks are cancelled so they do not post results to a destroyed
		// screen.
		AsyncTaskUtil.cancelTask(addConsultationTask);
		AsyncTaskUtil.cancelTask(uploadImage);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only request code 7 is handled here; once granted, the picker dialog opens that the tap
		// could not open before.
		if (requestCode == 7) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				PhotoPicker.chooseAlertDialog(this);
			else
				Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// camera / album: a single picked image; SELECT_PHOTO: a list of selected photos
		if ((requestCode == PhotoPicker.REQUEST_CAMERA
				|| requestCode == PhotoPicker.REQUEST_ALBUM)
				&& resultCode == RESULT_OK) {
			// The single picked image is turned into a thumbnail with quality flag 1, appended at
			// currentImg, and the slots are redrawn.
			String newPath = ImageUtils.getThumbnails(PhotoPicker.getPickerImagePath(this, requestCode, data), "", 1);
			if(!TextUtils.isEmpty(newPath)){
				imagePath[currentImg] = newPath;
				currentImg++;
				setImages();
			}
		} else if (requestCode == MultiPhotoPicker.SELECT_PHOTO
				&& resultCode == RESULT_OK) {
			List<PhotoBean> selectedPhotos = (List<PhotoBean>) data.getSerializableExtra("selectedPhoto");
			if (selectedPhotos != null && selectedPhotos.size() != 0) {
				// inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without
				// loading pixels, so large photos can be sized cheaply.
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inJustDecodeBounds = true;
				// Each readable photo goes into the next free slot at currentImg. Photos whose
				// bounds cannot be read (width 0) are skipped, and picks beyond the four slots are
				// ignored.
				for (int i = 0; i < selectedPhotos.size() && currentImg < 4; i++) {
					PhotoBean photoBean = selectedPhotos.get(i);
					BitmapFactory.decodeFile(photoBean.imagePath, option);
					int w = option.outWidth;
					if (w > 0) {
						// A photo larger than the screen in either dimension gets thumbnail flag
						// 0, otherwise 1; for example, a 4000x3000 photo on a 1080x1920 screen
						// gets 0.
						boolean sfHigh = true;
						if (option.outHeight > getScreenHeight(baseContext)
								|| option.outWidth > getScreenWidth(baseContext)) {
							sfHigh = false;
						}
						photoBean.imagePath = ImageUtils.getThumbnails(photoBean.imagePath, "", sfHigh?1:0);
						imagePath[currentImg] = photoBean.imagePath;
						currentImg++;
					}
				}
				setImages();
			} else {
				showToast(getString(R.string.add_new_photo_failed));
			}
		}
	}

	/**
	 * Redraws every slot from currentImg: filled slots show their image and delete button, slot
	 * currentImg shows the add picture without a delete button, and later slots are hidden. For
	 * example, currentImg 2 shows images in slots 0 and 1, the add button in slot 2, hides slot 3,
	 * and prints "2/4". With 4 images there is no add slot.
	 */
	private void setImages() {
		int i;
		for (i = 0; i < currentImg; i++) {
			File file = new File(imagePath[i]);
			// Thumbnails are loaded from the local file and resized to a 70dp square.
			Picasso.with(getBaseContext()).load(file)
					.resize(DensityUtil.dip2px(this, 70), DensityUtil.dip2px(this, 70))
					.into(images[i]);
			images[i].setVisibility(View.VISIBLE);
			images_x[i].setVisibility(View.VISIBLE);

		}
		if (currentImg < 4) {
			images[currentImg].setVisibility(View.VISIBLE);
			Picasso.with(getBaseContext()).load(R.drawable.add_picture)
					.resize(DensityUtil.dip2px(this, 70), DensityUtil.dip2px(this, 70))
					.into(images[currentImg]);
			images_x[currentImg].setVisibility(View.GONE);
		}
		// Starts after the add slot, so only the unused slots past it are hidden.
		for (i = currentImg + 1; i < 4; i++) {
			if (i < 4) {
				images[i].setVisibility(View.GONE);
				images_x[i].setVisibility(View.GONE);
			}
		}
		tvImgNum.setText(currentImg + "/4");
	}

	private class AddConsultationTask extends AsyncTask<Void, Void, ResultModel<AddConsultationResultBean>> {
		@Override
		protected void onPreExecute() {
			// The loading dialog shown here is closed in onPostExecute whatever the result.
			showLoadingDialog();
			super.onPreExecute();
		}

		@Override
		protected ResultModel<AddConsultationResultBean> doInBackground(Void... params) {
			// The request body is a list holding a single parameter map.
			List<Object> list = new ArrayList<Object>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("doctorId", docInfoBean.getDoctorId());
			map.put("mpiId", family.getMpiId());
			String fds = "";
			// Slot 0 having no id means no image was uploaded, so an empty id string is sent.
			// Otherwise the nonzero ids are joined with commas and the trailing comma is cut; for
			// example, {12, 15, 0, 0} gives "12,15".
			if (fileIds[0] == 0)
				map.put("pictureFileIdString", fds);
			else {
				for (int i = 0; i < fileIds.length; i++) {
					if (fileIds[i] != 0){
						fds += fileIds[i];
						fds += ",";
					}
				}
				if(fds.length()>0)
					map.put("pictureFileIdString",fds.substring(0,fds.length()-1));
				else
					map.put("pictureFileIdString","");
			}
			// The message is trimmed, stripped of newlines and URL-encoded with the
			// single-argument URLEncoder.encode, which uses the platform default charset.
			map.put("serviceDesc", URLEncoder.encode(msg.trim().replaceAll("\n","")));
			list.add(map);
			return HttpApi2.parserData(
					AddConsultationResultBean.class, "*.jsonRequest",
					"pcn.imChatService", "pubTheme", list);
		}

		@Override
		protected void onPostExecute(
				ResultModel<AddConsultationResultBean> result) {
			super.onPostExecute(result);
			closeLoadingDialog();
			if(result!=null){
				// A statue of 1 means success. The new record id and the doctor and member details
				// go into a ConsultationBean, which is passed with the member and doctor to
				// ConsultationInfoAct (gotype 0). This screen then finishes.
				if(result.statue == 1){
					AddConsultationResultBean bean = result.data;
					ConsultationBean item = new ConsultationBean();
					item.serviceRecordId = bean.eId;
					item.targetId = querySignInfoVo.getDocInfo().getDoctorId();
					item.targetType = "031";
					item.status = "01";
					item.dob = family.getDob();
					item.sex = family.getSex();
					item.refRecordId = -1l;
					Bundle bundle = new Bundle();
					bundle.putSerializable("consultionbean",item);
					bundle.putSerializable("family", family);
					bundle.putSerializable("docInfoBean", docInfoBean);
					bundle.putInt("gotype",0);
					IntentHelper.openClass(AddConsultationAct2.this, ConsultationInfoAct.class,bundle);
					tvTips.setText("您已咨询过"+used+"次，还剩下"+left+"次机会");
					finish();
				}else{
					// On a non-success status the result shows its own toast; a null result gets
					// the generic failure toast.
					result.showToast(baseContext);
				}
			}else{
				Toast.makeText(baseContext, "发起咨询失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	class UploadImage extends
			AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<ImageUpdataBean> doInBackground(String... params) {
			// An upload is only posted when the path is not null and is not the same object as the
			// "" literal; otherwise the task returns null, which onPostExecute treats as a
			// failure.
			return (params[0] != null && params[0] != "") ? HttpApi.postImage(
					ImageUpdataBean.class, "https://app.hcn.example/hcn-web/hcn//uploadpic",
					params[0]) : null;
		}

		@Override
		protected void onPostExecute(ResultModel<ImageUpdataBean> result) {
			// On success the returned file id is stored at updateIndex, the index advances, and
			// the chain continues. Any failure stops the chain at the retry dialog.
			if(result!=null){
				if(result.statue == 1){
					ImageUpdataBean bean = result.data;
					fileIds[updateIndex] = bean.fileId;
					updateIndex++;
					uploadNextOrSubmit();
				}else{
					showFailedDialog();
					Toast.makeText(AddConsultationAct2.this, "上传失败", Toast.LENGTH_SHORT).show();
				}
			}else{
				showFailedDialog();
				Toast.makeText(AddConsultationAct2.this, "上传失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Retry uploads the same index again. Cancel deletes that image, which shifts the next image
	 * into updateIndex, and continues the chain from there.
	 */
	private void showFailedDialog(){
		showDialog(baseContext, null, "图片上传失败，是否重新上传", "重新上传", "取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UploadImage uploadImage = new UploadImage();
				uploadImage.execute(imagePath[updateIndex]);
				dialog.dismiss();
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doImageDelete(updateIndex);
				dialog.dismiss();
				uploadNextOrSubmit();
			}
		}, false);
	}

	// upload the images one after another, then submit
	private void uploadNextOrSubmit(){
		// Uploads go one at a time, each started from the previous one's onPostExecute. When
		// updateIndex reaches currentImg or an empty slot, the consultation is posted; for
		// example, with 3 images, indexes 0, 1 and 2 upload and then the submit runs.
		if(updateIndex < currentImg && !StringUtil.isEmpty(imagePath[updateIndex])){
			uploadImage = new UploadImage();
			uploadImage.execute(imagePath[updateIndex]);
		}else{
			addConsultationTask = new AddConsultationTask();
			addConsultationTask.execute();
		}
	}
	
	/**
	 * Index of the image being uploaded; onClick resets it to 0 when a submit starts.
	 */
	private int updateIndex = 0;
	
	/**
	 * Shifts the paths and ids after index down by one, then clears the last filled slot and
	 * decrements currentImg. For example, with paths a, b, c and index 0, the slots become b, c,
	 * "" and currentImg becomes 2. Delete buttons are only visible on filled slots, so currentImg
	 * is above 0 when a button calls this.
	 */
	private void doImageDelete(int index){
		for (int i = index; i < currentImg - 1; i++) {
			imagePath[i] = imagePath[i + 1];
			fileIds[i] = fileIds[i + 1];
		}
		currentImg--;
		imagePath[currentImg] = "";
		fileIds[currentImg] = 0;
		setImages();
	}
}
