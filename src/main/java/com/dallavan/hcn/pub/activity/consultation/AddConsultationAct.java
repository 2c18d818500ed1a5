/*
 * Lets a user write a consultation message to the signed doctor for a family member, attach up to
 * four pictures and submit it. onCreate reads the extras, binds views, fills the doctor and member
 * rows, then draws the picture slots. Tapping a slot records it in pickImg and opens PhotoPicker;
 * onActivityResult stores a thumbnail path in that slot, clears its fileId and starts UploadImage,
 * which later writes the server fileId back by matching the path. The arrays imagePath and fileIds
 * and the counter currentImg are shared by all these steps. Submitting runs AddConsultationTask,
 * which sends the text with the non-zero fileIds and, on success, opens the consultation detail
 * screen and finishes.
 */
package com.dallavan.hcn.pub.activity.consultation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.ImageUtils;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.PhotoPicker;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发起咨询
 */
@Deprecated
public class AddConsultationAct extends BaseActivity implements View.OnClickListener {
    //是否试用
    public String countLimit;
    //已用次数
    String used;
    //还剩余次数
    String left;
    //家庭成员
    FamilymenberVo family;
    //医生信息
    QuerySignInfoVo.DocInfoBean docInfoBean;

    /**
     * Source of docInfoBean; onPostExecute also reads the doctor id from it again.
     */
    QuerySignInfoVo querySignInfoVo;

    RoundImageView head;
    TextView tvName, tvTeamName, tvJobTitle, tvAddress, tvNameJM, tvMsgNum, tvImgNum, tvTips, tvSubmit;
    RoundImageView headJM;
    EditText etMsg;
    ImageView img1, img2, img3, img4;
    ImageView img1_x, img2_x, img3_x, img4_x;
    ImageView[] images, images_x;
    //咨询内容
    String msg;
    /**
     * Index of the last filled picture slot, -1 when there is none; slots 0 to currentImg hold
     * pictures, and setImages and doImageDelete depend on that.
     */
    int currentImg = -1;
    //点击选择图片的位置
    int pickImg = -1;
    //图片本地路径
    String[] imagePath = new String[4];
    //图片fileId
    int[] fileIds = new int[4];
    /**
     * Holds the latest submit task so onDestroy can hand it to AsyncTaskUtil.cancelTask.
     */
    AddConsultationTask addConsultationTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntentData must run before findView, which reads used, left and countLimit; findView
        // must run before setData and setImages, which write into the bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_consultation);
        getIntentData();
        findView();
        setData();
        setImages();
    }

    private void getIntentData() {
        // The caller must pass these extras: with no extras bundle the getString calls throw, and
        // countLimit must not be null because findView calls equals on it.
        Bundle bundle = getIntent().getExtras();
        used = bundle.getString("used");
        left = bundle.getString("left");
        countLimit = bundle.getString("countLimit");
        family = (FamilymenberVo) bundle.getSerializable("family");
        querySignInfoVo=(QuerySignInfoVo) bundle.getSerializable("querySignInfoVo");
    }

    private void setData() {
        if (querySignInfoVo!=null&&querySignInfoVo.getDocInfo() != null) {
            docInfoBean = querySignInfoVo.getDocInfo();
            // The avatar URL is the upload base with the doctor's avatar file id appended; the
            // drawable is the placeholder image.
            BitmapUtil.showNetWorkImage(baseContext, head, "https://app.hcn.example/hcn-web/upload/" + docInfoBean.getAvatarFileId(), R.drawable.avatar_none_doctor);
            tvName.setText(docInfoBean.getName());
            tvTeamName.setText(docInfoBean.getTeamName());
            tvJobTitle.setText(docInfoBean.getJobTitle());
            tvAddress.setText(docInfoBean.getOrgName());
        }
        // Without a family member the name and avatar keep their layout defaults.
        if (family != null) {
            tvNameJM.setText(family.getPersonName());
            BitmapUtil.showNetWorkImage(baseContext, headJM, "https://app.hcn.example/hcn-web/upload/" + family.getAvatar(), R.drawable.consultation_head);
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
        // The text action on the right opens the history screen with the same family member and
        // doctor.
        actionBar.setRefreshTextView("历史咨询", new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("family", family);
                bundle.putSerializable("docInfoBean", docInfoBean);
                IntentHelper.openClass(AddConsultationAct.this, ConsultationHistoryAct.class, bundle);
            }
        });
        tvTips = (TextView) findViewById(R.id.tips);
        // The counts are shown as passed in, so used "2" and left "3" read as two used and three
        // left.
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // msg mirrors the field for the submit task, and the counter shows the length over
                // 500, so 12 characters read "12/500".
                int length = s.length();
                msg = s.toString();
                tvMsgNum.setText(length + "" + "/500");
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
        // These arrays line up with imagePath and fileIds, so slot i always uses images[i] and
        // images_x[i].
        images = new ImageView[]{img1, img2, img3, img4};
        images_x = new ImageView[]{img1_x, img2_x, img3_x, img4_x};
        // The usage tip shows only when countLimit is exactly "1".
        if (countLimit.equals("1")) {
            tvTips.setVisibility(View.VISIBLE);
        } else {
            tvTips.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // Trimming and then removing every newline means a message made only of spaces and
                // line breaks counts as empty and is refused.
                if (StringUtil.isEmpty(etMsg.getText().toString().trim().replaceAll("\n", ""))) {
                    showToast("咨询内容不能为空");
                } else {
                    // A new task is made on each submit, since an AsyncTask instance can be
                    // executed only once.
                    addConsultationTask = new AddConsultationTask();
                    addConsultationTask.execute();
                }
                break;
            case R.id.img1:
                pickImg = 0;
                // For the first slot the picker opens only once camera permission is granted;
                // otherwise permission is requested with code 7, and onRequestPermissionsResult
                // opens the picker if it is granted.
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    PhotoPicker.chooseAlertDialog(this);
                } else {
                    String[] perms = {Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(this, perms, 7);
                }

                break;
            case R.id.img1_x:
                // Each x button removes the picture in its slot and shifts the later pictures down
                // one place.
                doImageDelete(0);
                break;
            case R.id.img2:
                pickImg = 1;
                PhotoPicker.chooseAlertDialog(this);
                break;
            case R.id.img2_x:
                doImageDelete(1);
                break;
            case R.id.img3:
                pickImg = 2;
                PhotoPicker.chooseAlertDialog(this);
                break;
            case R.id.img3_x:
                doImageDelete(2);
                break;
            case R.id.img4:
                pickImg = 3;
                PhotoPicker.chooseAlertDialog(this);
                break;
            case R.id.img4_x:
                doImageDelete(3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(addConsultationTask);
    }

    /**
     * Shows a loading dialog, sends the consultation as one map argument in a list, then closes
     * the dialog and either opens the detail screen or shows the failure.
     */
    private class AddConsultationTask extends AsyncTask<Void, Void, ResultModel<AddConsultationResultBean>> {

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<AddConsultationResultBean> doInBackground(Void... params) {
            // The request arguments are a list holding a single map.
            List<Object> list = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<String, Object>();

            //咨询医生ID
            map.put("doctorId", docInfoBean.getDoctorId());
            //就诊人id
            map.put("memberId", family.getMpiId());
            map.put("mpiId", LocalDataUtil.getInstance().getUserInfoVo().mpiId);
            String pictureFileIdString = "";
            // A zero fileId means "no uploaded picture", and slots fill from 0 upward. If no slot
            // has an uploaded picture, no picture is attached and an empty string is sent.
            if (fileIds[0] == 0 && fileIds[1] == 0 && fileIds[2] == 0 && fileIds[3] == 0) {
                map.put("pictureFileIdString", pictureFileIdString);
            } else {
                // Each non-zero fileId is added followed by a comma and the last comma is cut off,
                // so fileIds {12, 0, 34, 0} give "12,34,", which is sent as "12,34".
                for (int i = 0; i < fileIds.length; i++) {
                    if (fileIds[i] != 0) {
                        pictureFileIdString += fileIds[i];
                        pictureFileIdString += ",";
                    }
                }
                if (pictureFileIdString.length() > 0) {
                    map.put("pictureFileIdString", pictureFileIdString.substring(0, pictureFileIdString.length() - 1));
                } else {
                    map.put("pictureFileIdString", "");
                }
            }
            // The text is trimmed, stripped of newlines and URL-encoded with the one-argument
            // URLEncoder.encode, which uses the platform default charset, so "a b" becomes "a+b".
            map.put("serviceDesc", URLEncoder.encode(msg.trim().replaceAll("\n", "")));
            list.add(map);
            // Calls the pubTheme method of pcn.imChatService and parses the reply into
            // AddConsultationResultBean.
            return HttpApi2.parserData(AddConsultationResultBean.class, "*.jsonRequest", "pcn.imChatService", "pubTheme", list);
        }

        @Override
        protected void onPostExecute(ResultModel<AddConsultationResultBean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // Only statue 1 is taken as success; any other value shows the message carried by
                // the result.
                if (result.statue == 1) {
                    AddConsultationResultBean bean = result.data;
                    // Builds the record for the new consultation: the server's eId becomes
                    // serviceRecordId, the doctor is the target, and the member's birth date and
                    // sex come from family.
                    ConsultationBean item = new ConsultationBean();
                    item.serviceRecordId = bean.eId;
                    item.targetId = querySignInfoVo.getDocInfo().getDoctorId();
                    item.targetType = "031";
                    item.status = "01";
                    item.dob = family.getDob();
                    item.sex = family.getSex();
                    item.refRecordId = -1L;
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("consultionbean", item);
                    bundle.putSerializable("family", family);
                    bundle.putSerializable("docInfoBean", docInfoBean);
                    // The detail screen receives the record, the member, the doctor and gotype 1;
                    // finish removes this form from the back stack.
                    bundle.putInt("gotype",1);
                    IntentHelper.openClass(AddConsultationAct.this, ConsultationInfoAct.class, bundle);
                    finish();
                } else {
                    result.showToast(baseContext);
                }
            } else {
                // A null result means no parsed reply, so only a generic failure toast is shown.
                Toast.makeText(baseContext, "发起咨询失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 7 matches the camera permission request made in onClick for the first slot.
        if (requestCode == 7) {
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PhotoPicker.chooseAlertDialog(this);
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // A camera result is taken whatever the result code; an album one only with RESULT_OK.
            if (requestCode == PhotoPicker.REQUEST_CAMERA || ((requestCode == PhotoPicker.REQUEST_ALBUM) && (resultCode == RESULT_OK))) {
            // The picked image is turned into a thumbnail first; an empty path leaves every slot
            // unchanged.
            String newPath = ImageUtils.getThumbnails(PhotoPicker.getPickerImagePath(this, requestCode, data), "", 1);
            if (!TextUtils.isEmpty(newPath)) {
                // pickImg was set to the tapped slot in onClick before the picker opened, so
                // the new picture lands in that slot.
                if (pickImg > currentImg) {
                    // currentImg only grows when the tapped slot lies past the last filled one, so
                    // with currentImg 1 tapping slot 2 makes it 2, while tapping slot 0 keeps 1
                    // and replaces that picture.
                    currentImg = pickImg;
                }
                imagePath[pickImg] = newPath;
                // Clearing the fileId keeps a replaced picture's old id out of a submit until the
                // new upload finishes.
                fileIds[pickImg] = 0;
                UploadImage uploadImage = new UploadImage();
                // The upload runs in the background while setImages draws the new thumbnail at
                // once.
                uploadImage.execute(newPath);
                setImages();
            }
        }
    }

    private void setImages() {
        // Filled slots get a 70 dp thumbnail loaded from the file and a visible delete button.
        for (int i = 0; i <= currentImg; i++) {
            File file = new File(imagePath[i]);
            Picasso.with(getBaseContext()).load(file).resize(DensityUtil.dip2px(this, 70), DensityUtil.dip2px(this, 70)).into(images[i]);
            images[i].setVisibility(View.VISIBLE);
            images_x[i].setVisibility(View.VISIBLE);
        }
        // The slot after the last filled one becomes the add button without a delete button; with
        // currentImg 1, slots 0 and 1 show pictures, slot 2 the add button, slot 3 is hidden and
        // the counter reads "2/4". With all four filled no add slot appears.
        if (currentImg < 3) {
            images[currentImg + 1].setVisibility(View.VISIBLE);
            Picasso.with(getBaseContext()).load(R.drawable.add_picture).resize(DensityUtil.dip2px(this, 70), DensityUtil.dip2px(this, 70)).into(images[currentImg + 1]);
            images_x[currentImg + 1].setVisibility(View.GONE);
        }
        // Every slot after the add slot is hidden along with its delete button.
        for (int i = currentImg + 2; i < 4; i++) {
            if (i < 4) {
                images[i].setVisibility(View.GONE);
                images_x[i].setVisibility(View.GONE);
            }
        }
        tvImgNum.setText(currentImg + 1 + "/4");
    }

    /**
     * Shifts later paths and fileIds down one place, clears the last fileId and shrinks
     * currentImg; with currentImg 2 and paths [a, b, c], deleting 0 leaves [b, c] in use, the
     * fileIds of b and c moved down, and currentImg 1.
     */
    private void doImageDelete(int index) {
        for (int i = index; i < currentImg; i++) {
            imagePath[i] = imagePath[i + 1];
            fileIds[i] = fileIds[i + 1];
        }
        fileIds[currentImg] = 0;
        currentImg--;
        setImages();
    }

    /**
     * Uploads one picture; path is kept so onPostExecute can find which slot the result belongs
     * to.
     */
    class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {
        String path;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(String... params) {
            path = params[0];
            if (params[0] != null && params[0] != "") {
                // A null path skips the upload and returns null, which onPostExecute reports with
                // the failure toast.
                return HttpApi.postImage(ImageUpdataBean.class, "https://app.hcn.example/hcn-web/hcn//uploadpic", params[0]);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> result) {
            if (result != null) {
                if (result.statue == 1) {
                    ImageUpdataBean bean = result.data;
                    // The returned fileId goes into the slot that still holds the uploaded path
                    // when the upload finishes.
                    for (int i = 0; i <= currentImg; i++) {
                        if (path != null && path.equals(imagePath[i])) {
                            fileIds[i] = bean.fileId;
                        }
                    }
                } else {
                    // A server-side failure also offers a retry through the dialog, while a null
                    // result only shows the toast.
                    showFailedDialog(path);
                    Toast.makeText(AddConsultationAct.this,"上传失败",Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(AddConsultationAct.this,"上传失败",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The dialog offers to retry the upload of the failed picture. Choosing cancel removes that
     * picture, and it cannot be closed any other way.
     */
    private void showFailedDialog(final String path) {
        showDialog(baseContext, null, "图片上传失败，是否重新上传", "重新上传", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry needs a fresh task, because an AsyncTask cannot be executed twice.
                UploadImage uploadImage = new UploadImage();
                // This uploads the failed picture's path again.
                uploadImage.execute(path);
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slots are searched from the last to the first, and only the first match is
                // deleted, so one picture is removed even if the same path fills two slots.
                for (int i = currentImg; i >= 0; i--) {
                    if (path.equals(imagePath[i])) {
                        doImageDelete(i);
                        break;
                    }
                }
                dialog.dismiss();
            }
        }, false);
    }
}
