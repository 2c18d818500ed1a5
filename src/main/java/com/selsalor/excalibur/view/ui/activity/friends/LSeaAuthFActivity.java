/*
 * Runs the relative-certification screen: it takes the relative's identity fields from the
 * launching intent, fetches any photos already stored on the server, and lets the user capture or
 * pick three photos (ID front, ID back, face-with-certificate). Each chosen image is stamped and
 * compressed, uploaded by UpLoadTask, and the returned id is stored in authFVo. The "complete"
 * button sends authFVo as JSON. The field type is set by whichever view was tapped and read when
 * the camera or album result returns, so it decides which slot an upload fills. The field goIn is
 * set by isShow from fgIdtstatus and decides whether tapping an image captures a new photo or
 * previews the stored one.
 */
package com.selsalor.excalibur.view.ui.activity.friends;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaBasisClient;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.friends.LSeaAuthFVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaImageUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.camera.LSeaCameraActivity;
import com.selsalor.excalibur.view.ui.activity.camera.LSeaPhotoShowActivity;
import com.selsalor.excalibur.view.ui.dialog.camera.LSeaPhotoDiaLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 验证页面  亲友认证页面
 */

public class LSeaAuthFActivity extends LSeaActionBarActivity {

    /**
     * Top-level panels whose visibility isShow switches per certification status.
     */
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private ImageView iv_front;
    private ImageView iv_reverse;
    private ImageView iv_appearance;
    private LinearLayout ll_front;
    private LinearLayout ll_reverse;
    private LinearLayout ll_appearance;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    /**
     * Kept in a field so the dialog's own button callbacks can dismiss it.
     */
    private LSeaPhotoDiaLog dialog;
    private TextView tv_complete;
    /**
     * Its figurepic, nationalpic and facepic are filled by loadData or UpLoadTask; submitting is
     * refused while any of them is null.
     */
    private LSeaAuthFVo authFVo; // 亲友认证实体类
    private LSeaLocalDataTask task = null;
    private LSeaLocalDataTask authTask = null;
    private UpLoadTask photoTask = null;
    private String frontUUID = null;
    private String reverseUUID = null;
    private String appearanceUUID = null;
    /**
     * Preview URLs with the acl parameter appended, set by loadData; in preview mode an image tap
     * opens one only when it is non-null.
     */
    private String frontUrl = null;
    private String reverseUrl = null;
    private String appearanceUrl = null;
    /**
     * Set by isShow; it stays -1 for a status isShow does not handle, and then taps on the three
     * images do nothing.
     */
    private int goIn = -1; // 判断点击是点击是拍照还是查看图片 1.拍照  2.查看
    /**
     * Set true only by a successful UpLoadTask in this session; for status 9, submitting requires
     * at least one of them.
     */
    private boolean frontBoolean = false;
    private boolean reverseBoolean = false;
    private boolean appearanceBoolean = false;

    /**
     * 认证状态
     */
    private int fgIdtstatus;
    private String idCard; // 证件号
    private String idPern;
    private String idPernrl;
    private String sdCerttp; // 证件类型
    private String nmPernSect;
    /**
     * Read when the picture result arrives, not when the dialog opens, so it is the last tapped
     * slot that receives the upload.
     */
    private int type; // 拍照回传 1.返回身份证正面 2.返回身份证反面 3.返回免冠照

    /**
     * Cancels the load and submit requests so their callbacks do not touch a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LSeaAsyncTaskUtils.cancelTask(task);
        LSeaAsyncTaskUtils.cancelTask(authTask);
    }

    /**
     * Umeng page tracking; the page name passed here must match the one ended in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AI_Auth_friends");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Auth_friends");
        MobclickAgent.onPause(this);
    }

    /**
     * Stores the intent extras before findViews, which copies nmPernSect, sdCerttp and idCard into
     * text views; fgIdtstatus falls back to -1 when absent.
     */
    @Override
    protected void loadViewLayout() {
        tv_title_center.setText("亲友认证");
        setContentView(R.layout.activity_lsea_auth_f);
        idPern = getIntent().getStringExtra("idPern");
        sdCerttp = getIntent().getStringExtra("sdCerttp");
        idCard = getIntent().getStringExtra("idCard");
        nmPernSect = getIntent().getStringExtra("nmPernSect");
        fgIdtstatus = getIntent().getIntExtra("fgIdtstatus", -1);
        idPernrl = getIntent().getStringExtra("idPernrl");
    }

    /**
     * Puts placeholder images in the three slots, so a slot with no uploaded or loaded photo still
     * shows a hint picture.
     */
    @Override
    protected void findViews() {
        ll_1 = (LinearLayout) findViewById(R.id.ll_1);
        ll_2 = (LinearLayout) findViewById(R.id.ll_2);

        iv_front = (ImageView) findViewById(R.id.iv_front);
        iv_reverse = (ImageView) findViewById(R.id.iv_reverse);
        iv_appearance = (ImageView) findViewById(R.id.iv_appearance);
        iv_front.setImageResource(R.mipmap.lsea_front_img); // 默认设置身份证正面背景
        iv_reverse.setImageResource(R.mipmap.lsea_reverse_img); // 默认设置身份证反面背景
        iv_appearance.setImageResource(R.mipmap.lsea_appearance_img);// 默认设置免冠照背景

        ll_front = (LinearLayout) findViewById(R.id.ll_front);
        ll_reverse = (LinearLayout) findViewById(R.id.ll_reverse);
        ll_appearance = (LinearLayout) findViewById(R.id.ll_appearance);

        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_complete = (TextView) findViewById(R.id.tv_complete);

        tv_1.setText(nmPernSect);
        // The raw certificate-type code is turned into display text by LSeaDataUtils.getIDtype.
        tv_2.setText(LSeaDataUtils.getIDtype(sdCerttp));
        tv_3.setText(idCard);


    }

    /**
     * The images behave according to goIn, while the three containers always open the photo dialog
     * unless isShow has disabled them.
     */
    @Override
    protected void addListener() {
        iv_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goIn 1 means capture into slot 1, goIn 2 means open the stored front photo
                // full-screen, and any other value ignores the tap.
                if (goIn == 1) {
                    type = 1;
                    showCamera();
                } else if (goIn == 2) {
                    if (frontUrl != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", frontUrl);
                        openActivity(LSeaPhotoShowActivity.class, bundle);
                    }
                }
            }
        });


        iv_reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goIn == 1) {
                    type = 2;
                    showCamera();
                } else if (goIn == 2) {
                    if (reverseUrl != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", reverseUrl);
                        openActivity(LSeaPhotoShowActivity.class, bundle);
                    }

                }
            }
        });
        iv_appearance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goIn == 1) {
                    type = 3;
                    showCamera();
                } else if (goIn == 2) {
                    if (appearanceUrl != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", appearanceUrl);
                        openActivity(LSeaPhotoShowActivity.class, bundle);
                    }
                }
            }
        });
        // Disabled by isShow for statuses 1 and 2, so it only opens the camera in the editable
        // states.
        ll_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                showCamera();
            }
        });
        ll_reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                showCamera();
            }
        });
        ll_appearance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 3;
                showCamera();
            }
        });
        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run front, back, then face, so only the first missing photo is reported.
                if (authFVo.figurepic == null) {
                    showToast("请上传证件正面");
                    return;
                }
                if (authFVo.nationalpic == null) {
                    showToast("请上传证件反面");
                    return;
                }
                if (authFVo.facepic == null) {
                    showToast("请上露脸持证照");
                    return;
                }
                // Only UpLoadTask sets the flags, so photos merely loaded from the server do not
                // count as a change here.
                if (fgIdtstatus == 9) {
                    if (!frontBoolean && !reverseBoolean && !appearanceBoolean) {
                        showToast("您未进行任何修改，请修改后提交");
                        return;
                    }
                }
                // Requester name and main person id come from the LseaOftenData singleton just
                // before sending.
                authFVo.nmPernReq = LseaOftenData.getInstance().getlSeaSdkVo().un;
                authFVo.idPernMa = LseaOftenData.getInstance().getUserVo().idPern;
                submitData();
            }
        });
    }

    /**
     * authFVo is created here, so the complete button relies on this having run. isShow runs
     * before loadData so goIn is set before any tap.
     */
    @Override
    protected void logicData() {
        authFVo = new LSeaAuthFVo();
        authFVo.idPern = idPern;
        authFVo.idPernrl = idPernrl;
        authFVo.sdCerttp = sdCerttp;
        isShow(); // 判断当前状态显示的页面
        //获取照片(如果之前已经有上传过的)
        loadData();
    }

    /**
     * Request code 2 is an album pick and 1 is LSeaCameraActivity. Both paths compress the image
     * and draw text at its bottom-right corner before uploading.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String stampedPath = null;


        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked content URI is resolved to a file path through the MediaStore DATA
                // column of the first cursor row.
                Uri selectedImage = data.getData();
                String[] filePathColumns = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage,
                        filePathColumns, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePathColumns[0]);
                String imagePath = c.getString(columnIndex);
                stampedPath = LSeaImageUtils.compressImageAndDrawTextToRightBottom(
                        baseContext, imagePath);
            }
        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {

                if (data == null) {
                    LSeaLogUtils.e("没有相片返回");
                } else {
                    // LSeaCameraActivity hands back the saved file path in the "return_path"
                    // extra.
                    String returnPath = data.getStringExtra("return_path");
                    stampedPath = LSeaImageUtils
                            .compressImageAndDrawTextToRightBottom(baseContext,
                                    returnPath);
                }

            }
        }

        // stampedPath stays null when the request was cancelled or unrecognised, so no upload
        // starts in those cases.
        if (stampedPath != null) {
            // 把信息交给图片上传
            String uuid = LSeaDataUtils.getUuId();
            // A fresh uuid is made for every upload, and the current type is copied into the task
            // so its slot is fixed from here on.
            photoTask = new UpLoadTask(type, uuid, stampedPath);
            photoTask.execute();
        }
    }

    /**
     * 控制显示哪一个viewitem
     */
    private void isShow() {
        // Statuses 0, 3 and 9 show ll_2 and allow capture; status 1 shows ll_1 and status 2 hides
        // both, and these two disable the containers and switch to preview mode. For example,
        // after a submit succeeds, onSuccess sets status 1, so taps then open preview pages.
        switch (fgIdtstatus) {
            case 0:
                ll_1.setVisibility(View.GONE);
                ll_2.setVisibility(View.VISIBLE);
                goIn = 1;
                break;
            case 1:
                ll_1.setVisibility(View.VISIBLE);
                ll_2.setVisibility(View.GONE);
                ll_front.setEnabled(false);
                ll_reverse.setEnabled(false);
                ll_appearance.setEnabled(false);
                goIn = 2;
                break;
            case 2:
                ll_1.setVisibility(View.GONE);
                ll_2.setVisibility(View.GONE);
                ll_front.setEnabled(false);
                ll_reverse.setEnabled(false);
                ll_appearance.setEnabled(false);
                goIn = 2;
                break;
            case 3:
                ll_1.setVisibility(View.GONE);
                ll_2.setVisibility(View.VISIBLE);
                goIn = 1;
                break;
            case 9:
                ll_1.setVisibility(View.GONE);
                ll_2.setVisibility(View.VISIBLE);
                goIn = 1;
                break;
        }
    }

    /**
     * 显示照相页面
     */
    private void showCamera() {
        // A new dialog is built on each call; every choice dismisses it, and camera or album also
        // starts the matching flow.
        dialog = new LSeaPhotoDiaLog(baseContext,
                new LSeaPhotoDiaLog.OnClickListener() {

                    @Override
                    public void delListener() {
                        dialog.dismiss();

                    }

                    @Override
                    public void cameraListener() {
                        takePhoto();
                        dialog.dismiss();
                    }

                    @Override
                    public void photoListener() {
                        photoAlbum();
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    @SuppressLint("SimpleDateFormat")
    private void takePhoto() {
        // Asks for camera and storage permission together. Only when both are granted and the SD
        // card check passes does it open LSeaCameraActivity with request code 1, passing type so
        // the camera knows which photo it is taking.
        mRxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {

                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent intent;
                            // 判断是否有SD可用，并申请访问SD卡权限
                            if (LSeaDataUtils.checkSDCard()) {
                                intent = new Intent(baseContext, LSeaCameraActivity.class);
                                intent.putExtra("type", type);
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
        // When permission is granted it opens the system picker on external images with request
        // code 2, which onActivityResult resolves to a file path.
        mRxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {

                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, 2);
                        } else {
                            showToast("权限被拒绝，请手动开启权限");
                        }
                    }

                });
    }


    /**
     * Uploads one stamped file off the UI thread. It keeps its own type copy so later taps cannot
     * redirect the result, then records the server's answer in the matching authFVo slot.
     */
    class UpLoadTask extends AsyncTask<String, Void, String> {
        private String fileUrl;
        private int type;

        public UpLoadTask(int type, String uuid, String fileUrl) {
            this.uuid = uuid;
            this.fileUrl = fileUrl;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            // postFile sends the file under the given uuid, and its returned string becomes the
            // photo id stored in authFVo.
            return LSeaBasisClient.postFile(uuid, fileUrl);
        }

        private String uuid;

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            dimessLoading();
            if (s.equals("200005")) {
                showToast("图片上传失败，请重试！");
                LSeaLogUtils.e("200005");
            } else {
                LSeaLogUtils.e(fileUrl);
                if (type == 1) { // 身份证正面
                    authFVo.figurepic = s;
                    frontBoolean = true;
                    LSeaImageUtils.img(baseContext, "file://" + fileUrl,
                            iv_front, 133, 80);
                } else if (type == 2) { // 身份证反面
                    authFVo.nationalpic = s;
                    reverseBoolean = true;
                    LSeaImageUtils.img(baseContext, "file://" + fileUrl,
                            iv_reverse, 133, 80);
                } else if (type == 3) { // 免冠照
                    authFVo.facepic = s;
                    appearanceBoolean = true;
                    LSeaImageUtils.img(baseContext, "file://" + fileUrl,
                            iv_appearance, 133, 80);
                }

            }


        }

    }

    /**
     * 一键认证提交
     */
    private void submitData() {
        // PUTs authFVo as JSON to the modify-picture URL.
        String url = LSeaNetUrl.getInstance().getModifyPic();
        authTask = new LSeaLocalDataTask("put", new LSeaNetListener() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String code, String data) {
                // Switching to status 1 puts the page in preview mode, and loadData then shows the
                // server copies. The broadcast with the action "com.selsalor.saber.refresh" tells
                // listening screens to reload.
                fgIdtstatus = 1;
                isShow();
                loadData(); // 显示我们上传的照片

                Intent intent = new Intent("com.selsalor.saber.refresh");
                sendBroadcast(intent); // 发送广播
            }

            @Override
            public void onFailure(String code, String data) {
                showToast("提交失败");
                dimessLoading();
            }
        });
        String json = JSON.toJSONString(authFVo);
        authTask.execute(url, json);

    }

    /**
     * 获取保存的照片
     */
    private void loadData() {
        // GETs the stored photos, passing idPernrl, idPern and sdCerttp as a JSON string in the
        // data query parameter.
        String url = LSeaNetUrl.getInstance().getFriendPic();
        task = new LSeaLocalDataTask("get", new LSeaNetListener() {

            @Override
            public void onStart() {
                showLoading();

            }

            @Override
            public void onSuccess(String code, String data) {
                try {
                    JSONArray array = new JSONObject(data).getJSONArray("data");
                    LSeaLogUtils.e(data);
                    // An empty data array leaves the placeholders and authFVo untouched.
                    if (array.length() == 0) {
                        //没有数据
                    } else {
                        // Only the first element's flStorePic is checked; elements 0, 1 and 2 are
                        // then read as front, back and face.
                        if (!array.getJSONObject(0).getString("flStorePic").equals("")) {
                            frontUUID = array.getJSONObject(0).getString("flStore").substring(0, array.getJSONObject(0).getString("flStore").indexOf("."));
                            reverseUUID = array.getJSONObject(1).getString("flStore").substring(0, array.getJSONObject(1).getString("flStore").indexOf("."));
                            appearanceUUID = array.getJSONObject(2).getString("flStore").substring(0, array.getJSONObject(2).getString("flStore").indexOf("."));
                            // Storing the server ids lets a resubmit pass the null checks without
                            // new uploads.
                            authFVo.figurepic = array.getJSONObject(0).getString("flStore");
                            authFVo.nationalpic = array.getJSONObject(1).getString("flStore");
                            authFVo.facepic = array.getJSONObject(2).getString("flStore");
                            LSeaLogUtils.e("frontUUID=" + frontUUID + "---reverseUUID=" + reverseUUID + "---appearanceUUID=" + appearanceUUID);
                            // 拼接acl
                            frontUrl = array.getJSONObject(0).getString("flStorePic") + "&acl=" + LseaOftenData.getInstance().getAcl();
                            reverseUrl = array.getJSONObject(1).getString("flStorePic") + "&acl=" + LseaOftenData.getInstance().getAcl();
                            appearanceUrl = array.getJSONObject(2).getString("flStorePic") + "&acl=" + LseaOftenData.getInstance().getAcl();
                            LSeaImageUtils.img(baseContext, frontUrl, iv_front, 133, 80);

                            LSeaImageUtils.img(baseContext, reverseUrl, iv_reverse, 133, 80);
                            LSeaImageUtils.img(baseContext, appearanceUrl, iv_appearance, 133, 80);
                        }

                    }
                } catch (JSONException e) {
                    // A malformed response is only logged, and the loading indicator is still
                    // dismissed below.
                    e.printStackTrace();
                }
                dimessLoading();
            }

            @Override
            public void onFailure(String code, String data) {
                dimessLoading();
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("idPernrl", idPernrl);
        map.put("idPern", idPern);
        map.put("sdCerttp", sdCerttp);
        task.execute(url + "&data=" + LSeaDataUtils.hashMapToJson((HashMap) map),
                null);

    }


}
