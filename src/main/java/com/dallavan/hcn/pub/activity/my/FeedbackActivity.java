/*
 * Collects user feedback: up to 200 characters of text, a type chosen from three exclusive check
 * boxes, up to three pictures from the camera or gallery, and an optional phone number. Each
 * picked picture is downscaled, shown in the first free slot and saved as a JPEG kept in pathMap
 * under that slot's tag. On submit, UploadAuthImageTask uploads the saved pictures one at a time,
 * each finished upload starting the next and adding the server file ID to fileIDList. Once the IDs
 * match the visible slots, GetTask posts the feedback with them. flagTask stays set while either
 * task runs and blocks a second submit.
 */
package com.dallavan.hcn.pub.activity.my;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar.Action;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.ImageRecordVo;
import com.dallavan.hcn.pub.model.my.QuestionTypeItemsVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DeviceUtil;
import com.dallavan.hcn.pub.util.FilterEmoji;
import com.dallavan.hcn.pub.util.LogUtil;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import zzj.library.PermissionRequest;

/**
 * 用户意见反馈
 */
public class FeedbackActivity extends BaseActivity implements OnClickListener {

    /**
     * Used both by the length filter on the text box and by the remaining-character counter, so
     * changing it changes both.
     */
    private static final int LIMIT = 200;// 最大字符数
    private InputMethodManager imm;
    View mainView;
    EditText et_feedback;
    String feedBack;
    TextView tv_room_to_input;//输入框剩余字符数
    TextView tv_room_to_pic;//图片剩余选择数

    /**
     * Set from the question type screen's result; only its text is shown.
     */
    private QuestionTypeItemsVo questionTypeItemsVo;// 问题类型

    private RelativeLayout rl_question_type;
    private TextView tv_questiontype;
    private RelativeLayout rl_phone_no;

    private ImageView iv_attachment0_pic;
    private ImageView iv_attachment1_pic;
    private ImageView iv_attachment2_pic;
    private ImageView iv_attachment0_shut;
    private ImageView iv_attachment1_shut;
    private ImageView iv_attachment2_shut;
    private ImageView iv_add_attachment;
    private RelativeLayout rl_attachment0;
    private RelativeLayout rl_attachment1;
    private RelativeLayout rl_attachment2;
    private RelativeLayout rl_add_attachment;

    private CheckBox cb_other;
    private CheckBox cb_problem;
    private CheckBox cb_suggest;
    private CheckBox cb_ifshowphone;

    private TextView tv_other;
    private TextView tv_problem;
    private TextView tv_suggest;
    private TextView tv_submit;

    private EditText ed_phonenum;

    /**
     * Maps a slot tag ("0", "1" or "2") to the JPEG saved for that slot; saveBitmap fills it, the
     * close buttons remove from it, and uploads take entries out one at a time and put them back
     * on failure.
     */
    private Map<String, File> pathMap;
    /**
     * Absolute path of the file the camera is told to write to, set by getFile; onActivityResult
     * checks that this file exists before accepting a camera result.
     */
    private String pathS;
    /**
     * Each Uri is also stored as the tag of its slot's close button, so closing a slot removes it
     * here.
     */
    private List<Uri> listUri;//用于判断两次选择的图片是否为同一张图片
    /**
     * Server file IDs returned by the picture uploads, in upload order; GetTask joins them into
     * the avatar field, and their count is compared with the visible slots to decide when to
     * submit.
     */
    private List<Integer> fileIDList;
    /**
     * One full-screen dialog reused for both the camera/gallery picker and the success message;
     * each use replaces its content view.
     */
    private Dialog builder;
    private View viewDialog;
    private String storeHeader;
    private String phonenum;//用户填写的电话号码
    private String feedbacktype;//用户选择的反馈类型
    private Uri cameraUri;//调用相机后的图片Uri

    /**
     * Counts pictures currently in slots; shown as "n/3" in tv_room_to_pic, and onActivityResult
     * hides the add button when that text starts with 3.
     */
    private int picTotal; //上传图像的总数
    private LinearLayout ll_divider;//分隔线

    private UploadAuthImageTask uploadAuthImageTask;
    /**
     * Holds the file ID of the last successful upload as text; the request body is built from
     * fileIDList.
     */
    private String avatar = "";

    /**
     * The three request codes must stay distinct, since onActivityResult tells the question type,
     * camera and album results apart only by them.
     */
    private int REQUEST_CODE = 10;//问题类型
    private int REQUEST_CAMERA = 0;//相机
    private int REQUEST_ALBUM = 1;//相册

    /**
     * True from the start of an upload or submit task until it ends or an upload fails; submit and
     * the question type row do nothing while it is set.
     */
    private boolean flagTask = false;
    /**
     * Kept so onDestroy can cancel the submit task.
     */
    GetTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findView();
        setClick();
    }

    void setClick() {
        // Touching the background hides the keyboard; returning false lets the touch still reach
        // the view's normal handling.
        mainView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imm.hideSoftInputFromWindow(et_feedback.getWindowToken(), 0);
                return false;
            }
        });

    }

    /**
     * Binds the views, sets up the action bar, and creates the collections and the dialog;
     * onCreate runs it before setClick, which needs imm and mainView set here.
     */
    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("意见反馈");
        actionBar.setBackAction(new Action() {

            @Override
            public void performAction(View view) {
                // The keyboard is hidden before back() so it does not stay open after leaving.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_feedback.getWindowToken(), 0); //强制隐藏键盘
                back();

            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // The right-hand action opens the list of this user's earlier feedback.
        actionBar.setRefreshTextView("我的反馈", new Action() {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(FeedbackActivity.this, MyFeedbacksActivity.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mainView = findViewById(R.id.mainView);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        imm.showSoftInput(et_feedback, 0);
        et_feedback.requestFocus();
        tv_room_to_input = (TextView) findViewById(R.id.tv_room_to_input);
        tv_room_to_pic = (TextView) findViewById(R.id.tv_room_to_pic);
        // The length filter caps the text at LIMIT characters, so the watcher below only sees
        // lengths from 0 to LIMIT.
        et_feedback.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LIMIT)});

        tv_room_to_input.setText("" + LIMIT + "/" + LIMIT + "");
        // picTotal is still 0 here, so the counter starts at "0/3".
        tv_room_to_pic.setText(picTotal + "/" + 3);

        et_feedback.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the remaining characters, e.g. 37 typed gives "163/200"; at exactly 200
                // the second branch shows "0/200".
                int len = s.length();
                if (len < LIMIT) {
                    tv_room_to_input.setText(LIMIT - s.length() + "/" + LIMIT + "");
                }
                if (len == LIMIT) {
                    tv_room_to_input.setText("" + 0 + "/" + LIMIT + "");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        rl_question_type = (RelativeLayout) findViewById(R.id.rl_question_type);
        rl_phone_no = (RelativeLayout) findViewById(R.id.rl_phone_no);
        tv_questiontype = (TextView) findViewById(R.id.tv_questiontype);
        rl_question_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a task runs the type screen is not opened; its choice comes back in
                // onActivityResult under REQUEST_CODE.
                if (!flagTask) {
                    Intent intent = new Intent(FeedbackActivity.this, QuestionTypeActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                }
            }
        });

        iv_attachment0_pic = (ImageView) findViewById(R.id.iv_attachment0_pic);
        // The tags "0", "1" and "2" name the slots: saveBitmap uses them as file names and pathMap
        // keys, and each close button removes the entry with its picture's tag.
        iv_attachment0_pic.setTag("0");
        iv_attachment0_pic.setOnClickListener(this);

        iv_attachment1_pic = (ImageView) findViewById(R.id.iv_attachment1_pic);
        iv_attachment1_pic.setTag("1");
        iv_attachment1_pic.setOnClickListener(this);

        iv_attachment2_pic = (ImageView) findViewById(R.id.iv_attachment2_pic);
        iv_attachment2_pic.setTag("2");
        iv_attachment2_pic.setOnClickListener(this);

        iv_add_attachment = (ImageView) findViewById(R.id.iv_add_attachment);
        iv_add_attachment.setOnClickListener(this);

        iv_attachment0_shut = (ImageView) findViewById(R.id.iv_attachment0_shut);
        iv_attachment0_shut.setOnClickListener(this);

        iv_attachment1_shut = (ImageView) findViewById(R.id.iv_attachment1_shut);
        iv_attachment1_shut.setOnClickListener(this);

        iv_attachment2_shut = (ImageView) findViewById(R.id.iv_attachment2_shut);
        iv_attachment2_shut.setOnClickListener(this);

        rl_attachment0 = (RelativeLayout) findViewById(R.id.rl_attachment0);
        rl_attachment0.setOnClickListener(this);
        rl_attachment1 = (RelativeLayout) findViewById(R.id.rl_attachment1);
        rl_attachment1.setOnClickListener(this);
        rl_attachment2 = (RelativeLayout) findViewById(R.id.rl_attachment2);
        rl_attachment2.setOnClickListener(this);
        rl_add_attachment = (RelativeLayout) findViewById(R.id.rl_add_attchment);
        rl_add_attachment.setOnClickListener(this);

        cb_other = (CheckBox) findViewById(R.id.cb_other);
        cb_other.setOnClickListener(this);
        cb_problem = (CheckBox) findViewById(R.id.cb_problem);
        cb_problem.setOnClickListener(this);
        cb_suggest = (CheckBox) findViewById(R.id.cb_suggest);
        cb_suggest.setOnClickListener(this);
        cb_ifshowphone = (CheckBox) findViewById(R.id.cb_ifshowphone);
        cb_ifshowphone.setOnClickListener(this);
        ll_divider = (LinearLayout) findViewById(R.id.ll_divider);

        tv_other = (TextView) findViewById(R.id.tv_other);
        tv_other.setOnClickListener(this);
        tv_problem = (TextView) findViewById(R.id.tv_problem);
        tv_problem.setOnClickListener(this);
        tv_suggest = (TextView) findViewById(R.id.tv_suggest);
        tv_suggest.setOnClickListener(this);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);

        ed_phonenum = (EditText) findViewById(R.id.ed_phonenum);
        // The phone is prefilled from the app's stored number, capped at 11 characters, and passed
        // through FilterEmoji.
        ed_phonenum.setText(AppApplication.phone);
        ed_phonenum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        ed_phonenum.addTextChangedListener(new FilterEmoji(ed_phonenum, this));

        pathMap = new HashMap<String, File>();
        fileIDList = new ArrayList<Integer>();
        listUri = new ArrayList<Uri>();
        // "01" is the suggestion type; GetTask recomputes it from the check boxes before sending.
        feedbacktype = "01";//默认选择第一个问题反馈类型
        builder = new Dialog(this, R.style.dialog_fullscreen);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit://提交
                submit();
                break;
            case R.id.cb_suggest://建议
            case R.id.tv_suggest:
                // The three check boxes act as one radio group: clicking a box or its label checks
                // only that one and darkens only its label; GetTask maps suggestion to 01, problem
                // to 02 and other to 03.
                cb_other.setChecked(false);
                cb_suggest.setChecked(true);
                cb_problem.setChecked(false);
                //修改字体颜色
                tv_other.setTextColor(getResources().getColor(R.color.gray_text));
                tv_suggest.setTextColor(getResources().getColor(R.color.black_text));
                tv_problem.setTextColor(getResources().getColor(R.color.gray_text));
                break;
            case R.id.cb_problem://问题
            case R.id.tv_problem:
                cb_other.setChecked(false);
                cb_suggest.setChecked(false);
                cb_problem.setChecked(true);
                //修改字体颜色
                tv_other.setTextColor(getResources().getColor(R.color.gray_text));
                tv_suggest.setTextColor(getResources().getColor(R.color.gray_text));
                tv_problem.setTextColor(getResources().getColor(R.color.black_text));
                break;
            case R.id.cb_other://其他
            case R.id.tv_other:
                cb_other.setChecked(true);
                cb_suggest.setChecked(false);
                cb_problem.setChecked(false);
                //修改字体颜色
                tv_other.setTextColor(getResources().getColor(R.color.black_text));
                tv_suggest.setTextColor(getResources().getColor(R.color.gray_text));
                tv_problem.setTextColor(getResources().getColor(R.color.gray_text));
                break;
            case R.id.iv_attachment0_shut:
                // Closing a slot hides it, shows the add button again, drops the slot's saved file
                // from pathMap by the picture's tag and lowers the count; the close button's tag
                // is the Uri, so listUri.remove takes the remove(Object) overload and frees that
                // picture to be chosen again.
                rl_attachment0.setVisibility(View.GONE);
                rl_add_attachment.setVisibility(View.VISIBLE);
                iv_attachment0_pic.setImageBitmap(null);
                pathMap.remove(String.valueOf(iv_attachment0_pic.getTag()));
                tv_room_to_pic.setText((--picTotal) + "/" + 3);
                listUri.remove(iv_attachment0_shut.getTag());
                break;
            case R.id.iv_attachment1_shut:
                rl_attachment1.setVisibility(View.GONE);
                rl_add_attachment.setVisibility(View.VISIBLE);
                iv_attachment1_pic.setImageBitmap(null);
                pathMap.remove(String.valueOf(iv_attachment1_pic.getTag()));
                tv_room_to_pic.setText((--picTotal) + "/" + 3);
                listUri.remove(iv_attachment1_shut.getTag());
                break;
            case R.id.iv_attachment2_shut:
                rl_attachment2.setVisibility(View.GONE);
                rl_add_attachment.setVisibility(View.VISIBLE);
                iv_attachment2_pic.setImageBitmap(null);
                pathMap.remove(String.valueOf(iv_attachment2_pic.getTag()));
                tv_room_to_pic.setText((--picTotal) + "/" + 3);
                listUri.remove(iv_attachment2_shut.getTag());
                break;
            case R.id.rl_add_attchment://添加图片
            case R.id.iv_add_attachment:
                showCamera();
                break;
            case R.id.cb_ifshowphone:
                // The phone row and its divider follow the check box; submit only requires a
                // number while it is checked.
                if (cb_ifshowphone.isChecked()) {
                    rl_phone_no.setVisibility(View.VISIBLE);
                    ll_divider.setVisibility(View.VISIBLE);
                } else {
                    rl_phone_no.setVisibility(View.GONE);
                    ll_divider.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    private void submit() {
        if (!flagTask) {
            // Checks run in order: text not empty, then a phone number if the box is checked; only
            // after both is anything uploaded or sent.
            if (StringUtil.isEmpty(et_feedback.getText().toString())) {
                et_feedback.requestFocus();
                Toast.makeText(baseContext, " 反馈信息为空，请输入", Toast.LENGTH_SHORT).show();
            } else {
                if(cb_ifshowphone.isChecked()){
                    String phoneNum = ed_phonenum.getText().toString();
                    if(phoneNum==null||"".equals(phoneNum)){
                        Toast.makeText(baseContext, " 手机号为空，请输入", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                //判断是否有照片待上传
                Iterator<Entry<String, File>> iter = pathMap.entrySet().iterator();
                if (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    Object val = entry.getValue();
                    File file = (File) val;
                    if (!(file == null) && file.exists()) {
                        uploadAuthImageTask = new UploadAuthImageTask();
                        uploadAuthImageTask.fileKey = String.valueOf(entry.getKey());
                        uploadAuthImageTask.uploadFile = file;
                        uploadAuthImageTask.execute(new String[]{file.getAbsolutePath()});
                    }
                    // values().remove removes the first entry whose value equals this file, taking
                    // it out of the queue so the next upload picks a different entry.
                    pathMap.values().remove(file);
                } else {
                    task = new GetTask();
                    // The text is URL-encoded, the same as on the path that runs after the
                    // uploads; the list of my feedbacks decodes it.
                    task.execute(URLEncoder.encode(et_feedback.getText().toString().trim()));
                }
            }
        }
    }

    /**
     * 清除ImageView对象中的Bitmap
     */
    private void recycleImageViewBitmap(ImageView img) {
        // Only detaches the bitmap from the view, and skips a view that is already GONE, so
        // callers must run it before hiding the slot.
        if (img != null && img.getVisibility() != View.GONE) {

            Drawable drawable = img.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bd = (BitmapDrawable) drawable;
                Bitmap bitmap = bd.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    img.setImageBitmap(null);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The question type screen returns the chosen QuestionTypeItemsVo as the "vo" extra, and
        // its text is shown.
        if (requestCode == REQUEST_CODE && data != null) {
            questionTypeItemsVo = (QuestionTypeItemsVo) data.getSerializableExtra("vo");
            tv_questiontype.setText(questionTypeItemsVo.text);
        }
        // A camera result can arrive without data because the picture is written to the
        // EXTRA_OUTPUT file, so only non-camera results need data.
        if (data == null && requestCode != REQUEST_CAMERA) {
            return;
        }

        Uri uri = null;
        // The camera result is accepted only if the file from getFile exists, so a capture that
        // wrote nothing is ignored.
        if (requestCode == REQUEST_CAMERA) {
            //图片存在
            File file = new File(pathS);
            if (!file.exists()) return;
            uri = cameraUri;
        } else if (requestCode == REQUEST_ALBUM) {
            uri = data.getData();
        }

        if (uri != null) {
            // Uri equality rejects picking the same picture twice; the Uri is added before
            // decoding and taken back out if it cannot be opened.
            if (listUri.contains(uri)) {
                Toast.makeText(this, "请不要选择两张一样的图片", Toast.LENGTH_SHORT).show();
            } else {
                listUri.add(uri);
                AssetFileDescriptor assetFileDescriptor = null;

                BitmapFactory.Options options = new BitmapFactory.Options();
                //设置为true,不把图片读进内存中，但是会给outWidth、outHeight赋值获得imgWidth、imgHeight
                options.inJustDecodeBounds = true;
                try {
                    assetFileDescriptor = getContentResolver().openAssetFileDescriptor(uri, "r");
                } catch (FileNotFoundException e) {
                    listUri.remove(uri);
                    return;
                }
                ImageView iv = new ImageView(FeedbackActivity.this);
                // The first GONE slot, in order 0, 1, 2, receives the picture, and its close
                // button gets the Uri as tag.
                if (rl_attachment0.getVisibility() == View.GONE) {
                    rl_attachment0.setVisibility(View.VISIBLE);
                    iv_attachment0_shut.setTag(uri);
                    iv = iv_attachment0_pic;
                } else if (rl_attachment1.getVisibility() == View.GONE) {
                    rl_attachment1.setVisibility(View.VISIBLE);
                    iv_attachment1_shut.setTag(uri);
                    iv = iv_attachment1_pic;
                } else if (rl_attachment2.getVisibility() == View.GONE) {
                    rl_attachment2.setVisibility(View.VISIBLE);
                    iv_attachment2_shut.setTag(uri);
                    iv = iv_attachment2_pic;
                }

                LogUtil.d("ASD", BitmapFactory.decodeFileDescriptor(assetFileDescriptor.getFileDescriptor()).getByteCount() + "getByteCount");
                LogUtil.d("ASD", BitmapFactory.decodeFileDescriptor(assetFileDescriptor.getFileDescriptor()).getWidth() + "getWidth");
                LogUtil.d("ASD", BitmapFactory.decodeFileDescriptor(assetFileDescriptor.getFileDescriptor()).getHeight() + "getHeight");
                BitmapFactory.decodeFileDescriptor(assetFileDescriptor.getFileDescriptor(), null, options);

                // Sample size comes from the larger ratio of image size to the add button's size,
                // at least 1. Example: a 3000x4000 photo and a 150x150 button give ratios 20 and
                // 26.7, so inSampleSize 26; BitmapFactory rounds sample sizes down to a power of
                // two, so 16 here.
                float scaleWidth = options.outWidth * 1.0f / (iv_add_attachment.getWidth());
                float scaleHeight = options.outHeight * 1.0f / (iv_add_attachment.getHeight());
                float scale = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
                if (scale < 1) {
                    scale = 1;
                }
                options.inJustDecodeBounds = false;
                //实现缩放的效果
                options.inSampleSize = (int) scale;

                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(assetFileDescriptor.getFileDescriptor(), null, options);
                iv.setScaleType(ScaleType.FIT_XY);
                iv.setImageBitmap(bitmap);
                // The picture is saved under the slot's tag, so pathMap gets or replaces the entry
                // for that slot.
                saveBitmap(bitmap, String.valueOf(iv.getTag()));
                LogUtil.d("ASD", ((BitmapDrawable) iv.getDrawable()).getBitmap().getByteCount() + "");
                // After the increment the counter text is read back; at "3/3" the add button is
                // hidden, otherwise shown.
                tv_room_to_pic.setText((++picTotal) + "/" + 3);
                String[] total = tv_room_to_pic.getText().toString().split("/");
                if ("3".equals(total[0])) {
                    rl_add_attachment.setVisibility(View.GONE);
                } else {
                    rl_add_attachment.setVisibility(View.VISIBLE);
                }
                // Close errors are ignored, since the bitmap is already decoded and saved.
                try {
                    assetFileDescriptor.close();
                } catch (IOException e) {

                }
            }
        }
    }


    /**
     * 提交反馈给服务端任务
     */
    class GetTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        /**
         * Read from the check box on the UI thread in onPreExecute, because doInBackground runs
         * off it.
         */
        private boolean ifshowphone;//是否显示手机号

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            flagTask = true;
            phonenum = ed_phonenum.getText().toString();
            ifshowphone = cb_ifshowphone.isChecked();
            if (cb_other.isChecked()) {
                feedbacktype = "03";
            }
            if (cb_suggest.isChecked()) {
                feedbacktype = "01";
            }
            if (cb_problem.isChecked()) {
                feedbacktype = "02";
            }

        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            // The request body is a list with a single map holding classify, content, optional
            // avatar, optional phoneNo and the device uuid, sent to the hcn.feedback service's
            // addFeedback method.
            ArrayList<Object> list = new ArrayList<Object>();
            Map<String, String> map = new HashMap<>();
            map.put("classify", feedbacktype);
            // Newlines become the two characters backslash and n.
            map.put("content", params[0].replace("\n", "\\n"));

            // IDs are joined with commas and no trailing comma, e.g. [5, 9, 12] gives "5,9,12";
            // with no uploads the avatar key is left out.
            if (fileIDList != null && fileIDList.size() > 0) {
                String avatars = "";
                for (int i = 0; i < fileIDList.size(); i++) {
                    if (i == fileIDList.size() - 1) {//最后一张图片不加逗号
                        avatars = avatars + String.valueOf(fileIDList.get(i));
                    } else {
                        avatars = avatars + String.valueOf(fileIDList.get(i)) + ",";
                    }
                }
                map.put("avatar", avatars);
            }
            if (ifshowphone) {
                map.put("phoneNo", phonenum);
            }
            //设备唯一标识
            map.put("uuid", DeviceUtil.getDeviceInfo(AppApplication.getAppContext()).uuid);
            list.add(map);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.feedback", "addFeedback", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            // Closes the loading dialog opened by the upload task; a null result only clears
            // flagTask.
            closeLoadingDialog();
            if (!(result == null)) {
                // statue 1 means success: text, counters, ID list and slots are reset, and unless
                // the activity is finishing the success dialog is shown; any other status shows
                // the server's message via showToast.
                if (result.statue == 1) {
                    et_feedback.setText("");
                    tv_room_to_input.setText("200/200");

                    picTotal = 0;
                    fileIDList.clear();
                    tv_room_to_pic.setText("0/3");
                    // recycleImageViewBitmap checks visibility, so it runs before each slot is set
                    // to GONE.
                    recycleImageViewBitmap(iv_attachment0_pic);
                    rl_attachment0.setVisibility(View.GONE);
                    recycleImageViewBitmap(iv_attachment1_pic);
                    rl_attachment1.setVisibility(View.GONE);
                    recycleImageViewBitmap(iv_attachment2_pic);
                    rl_attachment2.setVisibility(View.GONE);
                    rl_add_attachment.setVisibility(View.VISIBLE);
                    imm.hideSoftInputFromWindow(et_feedback.getWindowToken(), 0); //强制隐藏键盘
                    if (!isFinishing()) {
                        showSubmitSucess();
                    }
                } else {
                    result.showToast(baseContext);
                }
            }
            flagTask = false;
        }
    }


    //弹出拍照/相册选择框
    public void showCamera() {
        // The picker layout is inflated again on each call. Camera requests permissions under code
        // 12 and continues in permissionGranted, which dismisses the dialog; the album button
        // dismisses it and opens an image picker.
        builder.show();
        viewDialog = LayoutInflater.from(FeedbackActivity.this).inflate(R.layout.dialog_photo, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, lp);
        viewDialog.findViewById(R.id.btn_camera).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionRequest.requestPermissions(FeedbackActivity.this, 12, Manifest.permission.CAMERA, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });
        viewDialog.findViewById(R.id.btn_photo).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();
                if (checkSDCard()) {
                    Intent intent;
                    // API 19 and later pick from MediaStore images with ACTION_PICK; older
                    // versions use ACTION_GET_CONTENT with an image type.
                    if (Build.VERSION.SDK_INT >= 19) {
                        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    } else {
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                    }
                    startActivityForResult(intent, REQUEST_ALBUM);
                } else {
                    Toast.makeText(FeedbackActivity.this, "SD卡不可用!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }

    /**
     * 判断sdcard是否被挂载
     */
    private boolean checkSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Creates the Images folder on external storage if needed and returns a file named by the
     * current time in milliseconds with a .jpeg suffix. It also stores the path in pathS, so it
     * must run before the camera is launched and before its result is handled.
     */
    public File getFile() {
        File mFile;
        File file = new File(Environment.getExternalStorageDirectory() + "/Images");
        if (!file.exists()) {
            file.mkdirs();// 创建文件夹
        }

        // 指定的文件夹存在，直接保存图片
        long title = System.currentTimeMillis();
        mFile = new File(file, title + ".jpeg");

        pathS = mFile.getAbsolutePath();// 获取文件路径
        return mFile;
    }

    /**
     * 保存bitmap
     */
    private void saveBitmap(Bitmap bm, String fileName) {
        // The file is BitmapUtil.pathRoot plus the name plus ".jpg", so the name is a slot tag and
        // pathRoot needs a trailing separator; an old file of that name is deleted first, then the
        // bitmap is written as JPEG at quality 90 and recorded in pathMap.
        if (bm == null) return;

        String path = BitmapUtil.pathRoot;
        File f = new File(path);
        if (!f.exists()) {
            f.mkdir();
        }

        f = new File(path + fileName + ".jpg");
        if (f.exists()) {
            f.delete();
        }
        try {
            LogUtil.d("ASD", f.getAbsolutePath());
            FileOutputStream fos = new FileOutputStream(f);
            //质量压缩，90表示图片质量
            bm.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        pathMap.put(fileName, f);
    }

    /**
     * 展示提交后的结果
     */
    private void showSubmitSucess() {
        // Reuses builder, so the picker content is replaced by the success view; its button hides
        // both keyboards, closes the dialog and leaves the screen.
        View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_feedback_success, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        viewDialog.findViewById(R.id.btn_see).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                imm.hideSoftInputFromWindow(et_feedback.getWindowToken(), 0); //强制隐藏键盘
                imm.hideSoftInputFromWindow(ed_phonenum.getWindowToken(), 0); //强制隐藏键盘
                builder.dismiss();
                back();
            }
        });
        builder.setContentView(viewDialog, lp);
        builder.show();
    }

    /**
     * Runs once code 12 is granted: if external storage is mounted, the picker closes and the
     * camera is asked to write to a new file from getFile; the result returns under
     * REQUEST_CAMERA.
     */
    @PermissionGranted(12)
    public void permissionGranted() {
        //拍照
        if (checkSDCard()) {
            builder.dismiss();
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            cameraUri = Uri.fromFile(getFile());
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            startActivityForResult(getImageByCamera, REQUEST_CAMERA);
        } else {
            Toast.makeText(FeedbackActivity.this, "SD卡不可用!", Toast.LENGTH_SHORT).show();
        }
    }

    @PermissionDenied(12)
    public void permissionDenied() {
        // A denial shows the base activity's permission prompt with this screen's label.
        showPermissionRequest("意见反馈访问手机");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are handed to the permission library; the proxy class for this activity maps
        // code 12 to permissionGranted or permissionDenied.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 上传反馈图片任务
     */
    class UploadAuthImageTask extends AsyncTask<String, Object, ResultModel<ImageRecordVo>> {
        private String fileKey;
        private File uploadFile;

        /**
         * Puts the file taken for this upload back into pathMap under its slot key, so a later
         * submit uploads it again.
         */
        private void restoreFile() {
            if (fileKey != null && uploadFile != null) {
                pathMap.put(fileKey, uploadFile);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // flagTask and the loading dialog stay on across the whole chain of uploads until
            // GetTask finishes or an upload fails.
            showLoadingDialog();
            flagTask = true;
        }

        @Override
        protected ResultModel<ImageRecordVo> doInBackground(String... params) {
            if (params[0] != null && params[0] != "") {
                return HttpApi.postAuthImage(ImageRecordVo.class, "https://feedback-host.example/hcn-web/hcn//uploadpic", params[0]);
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResultModel<ImageRecordVo> result) {
            if (result.statue == 1) {
                if (result.data != null) {
                    avatar = String.valueOf(result.data.fileId);

                    fileIDList.add(result.data.fileId);
                    //递归处理下一张图片
                    Iterator<Entry<String, File>> iter = pathMap.entrySet().iterator();
                    if (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry) iter.next();
                        Object val = entry.getValue();
                        File file = (File) val;
                        if (!(file == null) && file.exists()) {
                            uploadAuthImageTask = new UploadAuthImageTask();
                            uploadAuthImageTask.fileKey = String.valueOf(entry.getKey());
                            uploadAuthImageTask.uploadFile = file;
                            uploadAuthImageTask.execute(new String[]{file.getAbsolutePath()});
                        }
                        pathMap.values().remove(file);
                    }
                } else {
                    // On failure the file goes back, flagTask is cleared and the dialog closed so
                    // the user can submit again.
                    restoreFile();
                    flagTask = false;
                    closeLoadingDialog();
                    result.showToast(FeedbackActivity.this);
                }
            } else {
                restoreFile();
                flagTask = false;
                closeLoadingDialog();
                result.showToast(FeedbackActivity.this);
            }
            // The feedback is sent once the number of collected IDs equals the number of visible
            // slots, e.g. two pictures shown and two IDs collected.
            int picNum = 0;
            if (rl_attachment0.getVisibility() == View.VISIBLE) {
                picNum++;
            }
            if (rl_attachment1.getVisibility() == View.VISIBLE) {
                picNum++;
            }
            if (rl_attachment2.getVisibility() == View.VISIBLE) {
                picNum++;
            }
            if (picNum == fileIDList.size()) {
                task = new GetTask();
                task.execute(URLEncoder.encode(et_feedback.getText().toString().trim()));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the submit task through AsyncTaskUtil when the screen is destroyed.
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

}
