/*
 * Lets the user apply for real-name verification with a photo of their ID document. The person is
 * the selected family member if one is set, otherwise the logged-in user. A dialog lets the user
 * take a photo or pick one from the gallery; onActivityResult downsamples it into the bitmap field
 * and saves it through BitmapUtil under "auth". Pressing next uploads that saved file with
 * UploadAuthImageTask, whose returned file ID goes into avatar before AuthenticationTask posts
 * saveVerifyInfo. The loading dialog opened by the upload stays up across both tasks and is closed
 * by whichever one ends the chain.
 */
package com.dallavan.hcn.pub.activity.my.authentication;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.ImageRecordVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_template, rl_yours;
    private EditText et_idcard, et_name;
    private TextView tv_next;
    private ImageView iv_yours, iv_template, iv_delete;

    private String avatar = "";//上传后返回的图片文件ID

    private View viewDialog;
    private Dialog builder;

    private String storeHeader;

    /**
     * Output URI handed to the camera; it is set each time the camera button is pressed and read
     * back as the image source when REQUEST_CAMERA returns.
     */
    private Uri cameraUri;
    private int REQUEST_CAMERA = 0;
    private int REQUEST_ALBUM = 1;
    private final String IMAGE_TYPE = "image/*";
    /**
     * Absolute path of the file most recently produced by getFile; onActivityResult checks that
     * this file exists before trusting a camera result.
     */
    private String pathS;
    private File mFile;
    private AuthenticationTask authenticationTask;
    private UploadAuthImageTask uploadAuthImageTask;

    /**
     * Downsampled picture chosen by the user; non-null means an image is ready, which tv_next
     * requires before uploading, and the delete button resets it to null.
     */
    private Bitmap bitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        findView();
        initIDListener();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("实名认证申请");
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                AuthenticationActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }

    private void initIDListener() {
        rl_template = (RelativeLayout) findViewById(R.id.rl_template);
        rl_template.setOnClickListener(this);
        rl_yours = (RelativeLayout) findViewById(R.id.rl_yours);
        rl_yours.setOnClickListener(this);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_name = (EditText) findViewById(R.id.et_name);
        // Name and ID number are display-only; the ID text shown here is what AuthenticationTask
        // later sends as idOrNo.
        et_idcard.setEnabled(false);
        et_name.setEnabled(false);
        // A selected family member takes precedence over the logged-in user, the same rule
        // AuthenticationTask uses when choosing the mpiId.
        if (AppApplication.selectFamilyVo != null) {
            et_idcard.setText(AppApplication.selectFamilyVo.certificate.certificateNo);
            et_name.setText(AppApplication.selectFamilyVo.personName);
        } else {
            et_idcard.setText(AppApplication.userInfoVo.certificate.certificateNo);
            et_name.setText(AppApplication.userInfoVo.personName);
        }

        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);

        iv_yours = (ImageView) findViewById(R.id.iv_yours);
        iv_template = (ImageView) findViewById(R.id.iv_template);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
    }

    private void initData() {
        mFile = getFile();
        //等控件布局完成后再按其宽度加载示例图
        iv_template.post(new Runnable() {

            @Override
            public void run() {
                iv_template.setImageBitmap(BitmapUtil.decodeSampledBitmapFromResource(getResources(), R.drawable.id, iv_template.getWidth(), iv_template.getWidth()));


            }
        });
    }

    @Override
    public void onClick(View arg0) {
        Intent intent = null;
        switch (arg0.getId()) {
            case R.id.rl_template:
                intent = new Intent(this, TemplateExampleActivity.class);
                break;
            case R.id.rl_yours:
                showCamera();
                break;
            case R.id.iv_delete:
                // Clears the in-memory picture and its saved "auth" file together, so tv_next then
                // refuses to upload until a new picture is chosen.
                bitmap = null;
                BitmapUtil.delSingleBitmap(BitmapUtil.pathAuth, "auth");
                iv_yours.setImageResource(R.drawable.pic_add);
                iv_delete.setVisibility(View.GONE);
                break;
            case R.id.tv_next:
                if (bitmap == null) {
                    Toast.makeText(baseContext, "请上传证件图片", Toast.LENGTH_SHORT).show();
                } else {
                    // The upload reads the file saved by onActivityResult rather than the bitmap,
                    // so both the field and the file on disk must be present.
                    String filePath = BitmapUtil.getAuthImagePath("auth");
                    File file = new File(filePath);
                    if (file != null && file.exists()) {
                        uploadAuthImageTask = new UploadAuthImageTask();
                        uploadAuthImageTask.execute(filePath);
                    } else {
                        Toast.makeText(baseContext, "请上传证件图片", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        if (intent != null) startActivity(intent);
    }

    public void showCamera() {
        // A new full-screen dialog is built on each call, and its content is given the screen
        // width from AppApplication with wrapped height.
        builder = new Dialog(this, R.style.dialog_fullscreen);
        builder.show();
        viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_photo,
                null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, lp);

        viewDialog.findViewById(R.id.btn_camera).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (checkSDCard()) {
                            builder.dismiss();
                            //激活相机
                            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                            //存放照相后的结果
                            cameraUri = Uri.fromFile(getFile());
                            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                            getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                            //启动相机程序
                            startActivityForResult(getImageByCamera, REQUEST_CAMERA);
                        } else {
                            Toast.makeText(AuthenticationActivity.this, "SD卡不可用!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        viewDialog.findViewById(R.id.btn_photo).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        builder.dismiss();
                        if (checkSDCard()) {
                            Intent intent = null;
                            // From API level 19 the gallery is opened with ACTION_PICK on the
                            // external MediaStore images; older versions use ACTION_GET_CONTENT
                            // limited to image types. Both hand back the chosen URI through
                            // data.getData().
                            if (Build.VERSION.SDK_INT >= 19) {
                                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
                            } else {
                                intent = new Intent(Intent.ACTION_GET_CONTENT);
                                intent.setType(IMAGE_TYPE);
                            }
                            startActivityForResult(intent, REQUEST_ALBUM);
                        } else {
                            Toast.makeText(AuthenticationActivity.this, "SD卡不可用!", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        builder.dismiss();
                    }
                });
    }

    //判断是否有SD卡
    private boolean checkSDCard() {
        String state = Environment.getExternalStorageState();
        // Returns true only for MEDIA_MOUNTED, so a read-only mount or missing storage counts as
        // unavailable.
        return state.equals(Environment.MEDIA_MOUNTED);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result is let through even when data is null, because with EXTRA_OUTPUT the
        // picture is written to cameraUri instead of being returned in the intent.
        if (data != null || requestCode == REQUEST_CAMERA) {
            Uri selectedImage = null;
            if (requestCode == REQUEST_CAMERA) {
                // pathS was set by the getFile call made for cameraUri, so a missing file means no
                // picture was written and nothing on screen changes.
                File file = new File(pathS);
                if (!file.exists()) {
                    return;
                }
                selectedImage = cameraUri;
            } else if (requestCode == REQUEST_ALBUM) {
                selectedImage = data.getData();
            }
            if (selectedImage != null) {
                AssetFileDescriptor fileDescriptor = null;
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                try {
                    fileDescriptor = getContentResolver().openAssetFileDescriptor(selectedImage, "r");
                } catch (FileNotFoundException e) {
                    // An unreadable URI leaves the current picture and saved file untouched.
                    return;
                }
                BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
                // The sample size is the larger of the two ratios of image size to template view
                // size, so the result fits that view both ways. For 1200x900 against a 600x400
                // view the ratios are 2 and 2.25; 2.25 wins and the int cast makes it 2.
                float scaleWidth = options.outWidth * 1.0f / iv_template.getWidth();
                float scaleHeight = options.outHeight * 1.0f / iv_template.getHeight();
                float scale = (scaleWidth > scaleHeight) ? scaleWidth : scaleHeight;
                // An image smaller than the view gives a ratio below 1, which the int cast would
                // turn into 0; clamping keeps inSampleSize at 1 so such images decode at full
                // size.
                if (scale < 1) {
                    scale = 1;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = (int) scale;
                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
                // Saving under "auth" produces the file that tv_next checks for and uploads.
                BitmapUtil.saveAuthBitmap(bitmap, "auth");
                iv_yours.setImageBitmap(bitmap);
                iv_delete.setVisibility(View.VISIBLE);
                try {
                    fileDescriptor.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Builds a new .jpeg path named by the current time in milliseconds under an Images folder on
     * external storage, creating the folder if needed. It also records that path in pathS, which
     * is how the camera branch of onActivityResult finds the file.
     */
    public File getFile() {
        File outDir = new File(Environment.getExternalStorageDirectory()
                + "/" + "Images");
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        long title = System.currentTimeMillis();
        File file = new File(outDir, title + ".jpeg");
        pathS = file.getAbsolutePath();
        return file;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both network tasks are cancelled through AsyncTaskUtil and the saved "auth" image is
        // deleted, so the picture file does not outlive this screen.
        AsyncTaskUtil.cancelTask(authenticationTask);
        AsyncTaskUtil.cancelTask(uploadAuthImageTask);
        BitmapUtil.delSingleBitmap(BitmapUtil.pathAuth, "auth");
        if (bitmap != null) bitmap = null;
    }

    /**
     * Uploads the saved image whose path is the only parameter; on success it hands over to
     * AuthenticationTask without closing the loading dialog, which that task closes.
     */
    class UploadAuthImageTask extends AsyncTask<String, Object, ResultModel<ImageRecordVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ImageRecordVo> doInBackground(String... params) {
            // A null or empty path skips the request and returns null.
            if (params[0] == null || params[0] == "")
                return null;
            return HttpApi.postAuthImage(ImageRecordVo.class, "https://health-app.example/hcn-web/hcn//uploadpic", params[0]);
        }

        @Override
        protected void onPostExecute(ResultModel<ImageRecordVo> result) {
            // Only status 1 with data continues the chain; otherwise the dialog is closed here and
            // the server message is shown through showToast.
            if (result.statue == 1) {
                if (result.data != null) {
                    // The returned fileId is kept as text in avatar, which AuthenticationTask
                    // reads when building its request, so it must be set before that task starts.
                    avatar = String.valueOf(result.data.fileId);
                    authenticationTask = new AuthenticationTask();
                    authenticationTask.execute(et_idcard.getText().toString());
                } else {
                    closeLoadingDialog();
                    result.showToast(AuthenticationActivity.this);
                }
            } else {
                closeLoadingDialog();
                result.showToast(AuthenticationActivity.this);
            }
        }

    }

    /**
     * Posts the verification record to hcn.realNameVerifyService.saveVerifyInfo; the request body
     * is a list holding one map of fields, and params[0] is the ID number sent as idOrNo.
     */
    class AuthenticationTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            if (AppApplication.selectFamilyVo != null) {
                map.put("mpiId", AppApplication.selectFamilyVo.mpiId);
            } else {
                map.put("mpiId", AppApplication.userInfoVo.mpiId);
            }
            // certificateType comes from the locally stored user info whichever person's mpiId was
            // chosen, and the key is left out when no user info is stored.
            if (LocalDataUtil.getInstance().getUserInfoVo() != null)
                map.put("certificateType", LocalDataUtil.getInstance().getUserInfoVo().certificate.certificateType);
            map.put("idOrNo", params[0]);
            map.put("avatar", avatar);

            list.add(map);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest",
                    "hcn.realNameVerifyService", "saveVerifyInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> nullModel) {
            super.onPostExecute(nullModel);
            // On success the pending-review screen opens, a broadcast with the shared auth action
            // announces the change and this screen closes through back(); otherwise the server
            // message is shown. The loading dialog is closed in both cases.
            if (nullModel.statue == 1) {

                Intent intent = new Intent(AuthenticationActivity.this, TemplatIngActivity.class);
                AuthenticationActivity.this.startActivity(intent);

                Intent intent2 = new Intent();
                intent2.setAction("com.dallavan.mhealthp.my.auth");
                AuthenticationActivity.this.sendBroadcast(intent2);

                back();
            } else
                nullModel.showToast(baseContext);
            closeLoadingDialog();
        }
    }


}
