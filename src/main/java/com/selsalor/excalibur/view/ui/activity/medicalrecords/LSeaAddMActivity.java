/*
 * Builds a new medical record from a picked visit record, a record type, a date, an optional
 * editor name and note, and photos, then sends it to the server. Each photo is uploaded as soon as
 * it is taken or picked, and the id the server returns is kept in the grid adapter. On save, those
 * ids are joined into the record, which is posted as JSON by a "put" task. medicalRecordsVo and
 * adapter are shared by every listener and result handler, and logicData creates both. The photo
 * grid holds at most ten photos, with a trailing add tile while there is room.
 */
package com.selsalor.excalibur.view.ui.activity.medicalrecords;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaBasisClient;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.medicalrecords.LSeaMedicalRecordsVo;
import com.selsalor.excalibur.model.medicalrecords.LSeaPhotoMVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.utils.LSeaTimeUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.camera.LSeaCameraActivity;
import com.selsalor.excalibur.view.ui.activity.sharing.LSeaDictionaryActivity;
import com.selsalor.excalibur.view.ui.adapter.medicalrecords.LSeaPhotoMAdapter;
import com.selsalor.excalibur.view.ui.dialog.camera.LSeaPhotoDiaLog;
import com.selsalor.excalibur.view.ui.dialog.time.LSeaDateDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import rx.functions.Action1;

public class LSeaAddMActivity extends LSeaActionBarActivity {
    private LSeaLocalDataTask task = null;// 网络请求线程
    /**
     * Upload task for the latest photo; kept so onDestroy can cancel it along with the save task.
     */
    private UpLoadTask photoTask = null;

    private GridView gv_1;
    private LSeaPhotoMAdapter adapter;
    private RelativeLayout rl_1, rl_2, rl_3;
    private TextView tv_1, tv_2, tv_3, tv_save;
    private EditText et_4,et_5;

    /**
     * Record being filled in; the pickers, date dialog and save handler each write their part into
     * it.
     */
    private LSeaMedicalRecordsVo medicalRecordsVo;
    /**
     * Holds whichever photo dialog is open, so its callbacks can dismiss it.
     */
    private LSeaPhotoDiaLog diaLog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String uri = null;
        // Request codes: 3 is the visit-record picker, 4 the dictionary type picker, 2 the gallery
        // and 1 the in-app camera; only 1 and 2 set uri.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            tv_1.setText(data.getStringExtra("nmOrg"));
            medicalRecordsVo.setIdphrmed(data.getStringExtra("idPhrmed"));
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            tv_2.setText(data.getStringExtra("nm"));
            medicalRecordsVo.setCdemrtype(data.getStringExtra("cd"));
            medicalRecordsVo.setNmemrtype(data.getStringExtra("nm"));

        } else if (requestCode == 2 && resultCode == RESULT_OK) {

            // The gallery returns a content Uri, so the file path is read from the MediaStore DATA
            // column, because the uploader takes a file path.
            Uri selectedImage = data.getData();
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePathColumns[0]);
            uri = c.getString(columnIndex);// 图片文件路径
            c.close();
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data == null) {
                LSeaLogUtils.e("没有相片返回");
            } else {

                // The camera activity returns the saved file path directly in the "return_path"
                // extra.
                uri = data.getStringExtra("return_path");
            }
        }
        if (uri != null) {
            // Each photo gets a fresh uuid, which UpLoadTask passes to LSeaBasisClient.postFile
            // with the path.
            photoTask = new UpLoadTask(LSeaDataUtils.getUuId(), uri);
            photoTask.execute();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both background tasks so their callbacks do not touch views after the screen is
        // gone.
        LSeaAsyncTaskUtils.cancelTask(task);
        LSeaAsyncTaskUtils.cancelTask(photoTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AI_Add_medicalrecords");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Add_medicalrecords");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_lsea_add_m);
        tv_title_center.setText("病历");
    }

    @Override
    protected void findViews() {
        gv_1 = (GridView) findViewById(R.id.gv_1);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        rl_3 = (RelativeLayout) findViewById(R.id.rl_3);

        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_save = (TextView) findViewById(R.id.tv_complete);

        et_4 = (EditText) findViewById(R.id.et_4);
        et_5 = (EditText) findViewById(R.id.et_5);
    }

    @Override
    protected void addListener() {
        rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityForResult(LSeaRecordMActivity.class, 3);
            }
        });
        rl_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Passes type 5 and the currently chosen type code as "key"; the result comes back
            	// under request code 4.
            	Bundle bundle = new Bundle();
            	bundle.putInt("type", 5);
            	bundle.putString("key", medicalRecordsVo.getCdemrtype());
                openActivityForResult(LSeaDictionaryActivity.class, 4,bundle);

            }
        });
        rl_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LSeaDateDialog dialog = new LSeaDateDialog(baseContext, true);
                dialog.show();
                dialog.setDateListener(new LSeaDateDialog.OnDateListener() {
                    @Override
                    public void onClick(String year, String month, String day) {
                        // The label and the record get the same year-month-day string.
                        tv_3.setText(year+"-"+month+"-"+day);
                        medicalRecordsVo.setMdcRcdTime(year+"-"+month+"-"+day);
                    }
                });
            }
        });

        gv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // A type 1 item is the add tile and opens the camera/album chooser; any other item
                // is a photo, and its dialog only acts on delete.
                if (((LSeaPhotoMVo) adapter.getItem(position)).type == 1) {
                    showCamera();
                } else {

                    diaLog = new LSeaPhotoDiaLog(baseContext, true, new LSeaPhotoDiaLog.OnClickListener() {

                        @Override
                        public void photoListener() {

                        }

                        @Override
                        public void delListener() {
                            // With ten items and no add tile at the end, the grid is full with ten
                            // photos, so the add tile is appended again before removing; it goes
                            // at the end, so position still points at the tapped photo. Example:
                            // ten photos, delete one, and nine photos plus the tile remain.
                            if (adapter.getCount() == 10) {

                                if (((LSeaPhotoMVo) adapter.getItem(adapter.getCount() - 1)).type != 1) {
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
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, visit record first and then type, so only the first missing
                // field is reported.
                if (medicalRecordsVo.getIdphrmed() == null || medicalRecordsVo.getIdphrmed().equals("")) {
                    showToast("请添加就诊记录");
                } else if (medicalRecordsVo.getCdemrtype() == null || medicalRecordsVo.getCdemrtype().equals("")) {
                    showToast("请选择病历类型");
                } else {
                	if("".equals(et_4.getText().toString())){
                		medicalRecordsVo.setNmpsnedit("");        
                	}else{
                		medicalRecordsVo.setNmpsnedit(et_4.getText().toString());                     		
                	}
                	 if("".equals(et_5.getText().toString())){
                		 medicalRecordsVo.setNote("");
                     }else{               		 
                    	 medicalRecordsVo.setNote(et_5.getText().toString());
                     }               
                    // A count of one means only the add tile is left, so no photo has been
                    // uploaded.
                    if (adapter.getCount() == 1) {
                        showToast("请上传病历图片！");
                    } else {
                        // rebuild the picture list so a retried save does not repeat ids
                        medicalRecordsVo.setPictures(null);
                        // Only type 0 items carry an upload id; the add tile is skipped. Ids "a"
                        // and "b" become "a,b".
                        for (int i = 0; i < adapter.getCount(); i++) {
                            LSeaPhotoMVo vo = (LSeaPhotoMVo) adapter.getItem(i);
                            if (vo.type == 0) {
                                if (medicalRecordsVo.getPictures() != null) {
                                    medicalRecordsVo.setPictures(medicalRecordsVo.getPictures() + "," + vo.uuid);
                                } else {
                                    medicalRecordsVo.setPictures(vo.uuid);
                                }
                            }
                        }
                        medicalRecordsVo.setCdpsnedit("");
                        submit();
                    }

                }
            }
        });

    }

    @Override
    protected void logicData() {
    	// Creates the shared record and adapter; the listeners dereference both.
    	medicalRecordsVo = new LSeaMedicalRecordsVo();
    	tv_3.setText(LSeaTimeUtils.getCurrentTime2());
    	// The date defaults to the current time in the same format shown in tv_3, so the record
    	// has a date even if the user never opens the dialog.
    	medicalRecordsVo.setMdcRcdTime(LSeaTimeUtils.getCurrentTime2());
        adapter = new LSeaPhotoMAdapter(baseContext);
        // The grid starts with just the add tile.
        adapter.addDataToAdapter(new LSeaPhotoMVo(1, ""));
        gv_1.setAdapter(adapter);

    }

    private void showCamera() {
        // The constructor here has no boolean flag, unlike the delete dialog; photoListener opens
        // the album, cameraListener opens the camera and delListener only closes.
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

    @SuppressLint("SimpleDateFormat")
    private void takePhoto() {
        // Both camera and storage permissions must be granted before the camera activity is
        // opened; aBoolean is the combined result.
        mRxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean aBoolean) {
				if (aBoolean) {
					//申请成功，进入相机
			        if (LSeaDataUtils.checkSDCard()) {
			            Intent intent = new Intent(baseContext, LSeaCameraActivity.class);
			            // Type 4 is passed to the camera activity, whose result arrives under
			            // request code 1.
			            intent.putExtra("type", 4);
			            startActivityForResult(intent, 1);
			        } else {
			            showToast("SD卡不可用!");
			        }
				} else {
					showToast("权限被拒绝，请手动开启权限");
				}
			}
		});
    }

    @SuppressLint("SimpleDateFormat")
    private void photoAlbum() {
        mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean aBoolean) {
				if (aBoolean) {
					//申请成功，进入相册
					  Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				     // The picked image arrives in onActivityResult under request code 2.
				     startActivityForResult(i, 2);
				} else {
					showToast("权限被拒绝，请手动开启权限");
				}
			}
		});

    }

    private void submit() {
        MobclickAgent.onEvent(baseContext, "mhnote_mrecord");
        // The record is tied to the signed-in user's idPern from the shared data singleton just
        // before sending.
        medicalRecordsVo.setIdPern(LseaOftenData.getInstance().getUserVo().idPern);
        String url = LSeaNetUrl.getInstance().getMedicalRecord();
        // The task is sent the "put" method string; its arguments are the URL and the record as
        // JSON.
        task = new LSeaLocalDataTask("put", new LSeaNetListener() {

            @Override
            public void onStart() {
                LSeaLogUtils.e("开始");
                showLoading();

            }

            @Override
            public void onSuccess(String code, String data) {
                LSeaLogUtils.e("成功" + code);
                dimessLoading();
                showToast("保存病历成功！");
                // On success the screen closes, so the user returns to the previous screen.
                finish();
            }

            @Override
            public void onFailure(String code, String data) {
                LSeaLogUtils.e("错误code" + code);
                // On failure the code and cause go to an analytics event, and the screen stays
                // open so the user can save again.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("code", code);
                map.put("cause", data);
                MobclickAgent.onEvent(baseContext, "khnote_mrecord_fail", map);
                showToast("保存病历失败！");
                dimessLoading();
            }
        });
        task.execute(url, JSON.toJSONString(medicalRecordsVo));
    }

    /**
     * Uploads one local file off the main thread. The server's reply becomes the photo's id in the
     * grid unless it is the code this task treats as failure.
     */
    class UpLoadTask extends AsyncTask<String, Void, String> {

        private String uuid, fileUrl;

        public UpLoadTask(String uuid, String fileUrl) {
            this.uuid = uuid;
            this.fileUrl = fileUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading indicator stays up until onPostExecute, on both the success and failure
            // paths.
            showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            // Returns the raw server reply; onPostExecute uses it as the photo id.
            return LSeaBasisClient.postFile(uuid, fileUrl);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The reply "200005" is treated as a failed upload, and nothing is added to the grid.
            if (result.equals("200005")) {
                LSeaLogUtils.e("200005");
                showToast("上传图片失败！");
            } else {
                LSeaLogUtils.e(fileUrl);
                LSeaPhotoMVo mVo = new LSeaPhotoMVo(0, "file://" + fileUrl, result);
                // New photos go to the front, so the add tile stays last.
                adapter.addDataToAdapterFrist(mVo);
                // Eleven items means ten photos plus the add tile, so the tile at index 10 is
                // dropped and the grid is full. The delete handler puts it back.
                if (adapter.getCount() == 11) {
                    adapter.removeDataFromAdapter(10);
                }
                adapter.notifyDataSetChanged();
            }
            dimessLoading();
        }

    }
}
