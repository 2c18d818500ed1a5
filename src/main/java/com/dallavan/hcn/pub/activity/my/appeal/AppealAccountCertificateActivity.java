/*
 * Runs a three-step appeal form for an account or a certificate, chosen by the "type" intent
 * extra. Step one collects and validates personal data into mapParams; for account appeals it also
 * checks both phone accounts with the server before moving on. Step two collects three ID photos,
 * each saved to a local JPEG keyed "0", "1" or "2" in pathMap. Step three checks an SMS code the
 * server returned earlier. Then it uploads the photos one after another, collecting their file
 * IDs, and after the third upload sends everything with SendAppealTask. The btn_next and
 * iv_aggree_appeal view tags act as shared state: 4 means disabled or not agreed, 0 means enabled
 * or agreed.
 */
package com.dallavan.hcn.pub.activity.my.appeal;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.IDCard;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoSexActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.ImageRecordVo;
import com.dallavan.hcn.pub.model.my.appeal.AppealDetailVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DeviceUtil;
import com.dallavan.hcn.pub.util.FilterEmoji;
import com.dallavan.hcn.pub.util.LogUtil;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.dallavan.hcn.pub.util.WindowUtil;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zzj.library.PermissionRequest;

/**
 * Every click listener in the layout points here. Which step is shown is read back from the
 * visibility of ll_step1..ll_step3 rather than kept in a separate field.
 */
public class AppealAccountCertificateActivity extends BaseActivity implements OnClickListener {

    private RelativeLayout rl_step, rl_sex, rl_ifaggree_appeal, rl_origin_account, rl_new_account;
    private LinearLayout ll_step1, ll_step2, ll_step3;
    private ImageView iv_step1, iv_step2, iv_step3, iv_aggree_appeal, iv_face, iv_country, iv_hold_card;
    private TextView tv_sex, tv_appeal_rule, tv_room_to_input, tv_checkcard;
    private TextView tv_oval_step1, tv_oval_step2, tv_oval_step3, tv_step1, tv_step2, tv_step3;
    private TextView tv_phone_step3, tv_face, tv_country, tv_hold_card;
    private EditText et_name, et_card_num, et_appeal_explain, et_origin_account, et_new_account, et_phone_num, et_identifycode;
    private Button btn_next;

    /**
     * Either "account" or anything else, which is treated as a certificate appeal; it picks the
     * title, the hidden fields, the appealType parameter and the success-screen extra.
     */
    private String appealType;

    // 上传图片接口的ID列表
    private List<Integer> fileIDList;
    // 以下是关于摄像头和相册的逻辑处理==========================================================================================
    private int REQUEST_CAMERA = 0, REQUEST_ALBUM = 1;
    /**
     * Photo-source dialog from showCamera(); permissionGranted() dismisses it, so it must exist
     * before the camera permission result arrives.
     */
    private Dialog builder;
    private Dialog builderAccount;
    private View viewDialog;
    /**
     * Absolute path of the camera output file set by getFile(); onActivityResult uses it to
     * confirm the camera actually wrote a picture.
     */
    private String pathS;
    private Uri cameraUri;
    private static final int LIMIT = 500;//最多输入的字数
    private boolean ifPostSuccessPic;//判断是否成功上传了一张图片
    /**
     * Counts successful uploads; reaching 3 triggers the appeal submission.
     */
    private int totalPostPic;//记录一共上传图片的数量
    private int REQUEST_CODE = 10;
    /**
     * The currently chosen URI for each photo slot, kept so a replaced picture can be dropped from
     * listUri.
     */
    private Uri face, country, holdCord;
    /**
     * Keys are the slot tags "0", "1" and "2", so choosing a new picture for a slot overwrites the
     * entry instead of adding one; at most three entries.
     */
    private Map<String, File> pathMap; // 图片名和本地文件MAP
    /**
     * Every URI currently in use, used to reject picking the same picture for two slots.
     */
    private List<Uri> listUri;// 所选择的图片的uri集合
    /**
     * Slot the next picture is for: 0 face side, 1 emblem side, 2 hand-held photo.
     */
    private int whichImageView = 0;

    /**
     * Request parameters gathered across the steps and sent as the single argument of
     * saveAppealInfo.
     */
    private Map<String, String> mapParams;
    /**
     * When true, CheckTask asks for the code with one purpose string; otherwise with "register".
     * It is set once the user reaches step two.
     */
    private boolean ifAccountRegister = false;//判断是否注册
    private CheckTask checkTask;
    private CountDownTimer countDownTimer;
    /**
     * Verification code returned by the server; step three compares the typed code against it
     * locally.
     */
    private String identifyCode;
    /**
     * Two-element {x, y} window positions of the step icons, filled by the runnable after layout.
     */
    private int[] step1Location, step2Location, step3Location;//步骤1的2,3图片位置
    private InputMethodManager imm;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal_account_certificate);
        findView();
        initID();
        initData();
    }

    private void initID() {
        rl_step = (RelativeLayout) findViewById(R.id.rl_step);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        rl_ifaggree_appeal = (RelativeLayout) findViewById(R.id.rl_ifaggree_appeal);
        rl_origin_account = (RelativeLayout) findViewById(R.id.rl_origin_account);
        rl_new_account = (RelativeLayout) findViewById(R.id.rl_new_account);

        ll_step1 = (LinearLayout) findViewById(R.id.ll_step1);
        ll_step2 = (LinearLayout) findViewById(R.id.ll_step2);
        ll_step3 = (LinearLayout) findViewById(R.id.ll_step3);

        iv_step1 = (ImageView) findViewById(R.id.iv_step1);
        iv_step2 = (ImageView) findViewById(R.id.iv_step2);
        iv_step3 = (ImageView) findViewById(R.id.iv_step3);

        iv_aggree_appeal = (ImageView) findViewById(R.id.iv_aggree_appeal);

        iv_face = (ImageView) findViewById(R.id.iv_face);
        iv_country = (ImageView) findViewById(R.id.iv_country);
        iv_hold_card = (ImageView) findViewById(R.id.iv_hold_card);

        tv_step1 = (TextView) findViewById(R.id.tv_step1);
        tv_step2 = (TextView) findViewById(R.id.tv_step2);
        tv_step3 = (TextView) findViewById(R.id.tv_step3);

        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_appeal_rule = (TextView) findViewById(R.id.tv_appeal_rule);
        tv_room_to_input = (TextView) findViewById(R.id.tv_room_to_input);

        tv_checkcard = (TextView) findViewById(R.id.tv_checkcard);

        tv_oval_step1 = (TextView) findViewById(R.id.tv_oval_step1);
        tv_oval_step2 = (TextView) findViewById(R.id.tv_oval_step2);
        tv_oval_step3 = (TextView) findViewById(R.id.tv_oval_step3);

        tv_face = (TextView) findViewById(R.id.tv_face);
        tv_country = (TextView) findViewById(R.id.tv_country);
        tv_hold_card = (TextView) findViewById(R.id.tv_hold_card);

        et_appeal_explain = (EditText) findViewById(R.id.et_appeal_explain);
        et_name = (EditText) findViewById(R.id.et_name);
        et_card_num = (EditText) findViewById(R.id.et_card_num);
        et_origin_account = (EditText) findViewById(R.id.et_origin_account);
        et_new_account = (EditText) findViewById(R.id.et_new_account);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        tv_phone_step3 = (TextView) findViewById(R.id.tv_phone_step3);
        et_identifycode = (EditText) findViewById(R.id.et_identifycode);

        btn_next = (Button) findViewById(R.id.btn_next);

        btn_next.setOnClickListener(this);
        tv_appeal_rule.setOnClickListener(this);
        rl_ifaggree_appeal.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        tv_checkcard.setOnClickListener(this);
        iv_face.setOnClickListener(this);
        iv_country.setOnClickListener(this);
        iv_hold_card.setOnClickListener(this);
        //默认
        ll_step1.setVisibility(View.VISIBLE);
        ll_step2.setVisibility(View.GONE);
        ll_step3.setVisibility(View.GONE);
        //默认的颜色
        tv_step1.setVisibility(View.INVISIBLE);
        tv_step2.setVisibility(View.INVISIBLE);
        tv_step3.setVisibility(View.INVISIBLE);
        tv_step1.setTextColor(getResources().getColor(R.color.money_color));
        tv_step2.setTextColor(getResources().getColor(R.color.gray_text));
        tv_step3.setTextColor(getResources().getColor(R.color.gray_text));

    }

    private void initData() {

        listUri = new ArrayList<Uri>();
        pathMap = new HashMap<String, File>();
        mapParams = new HashMap<String, String>();
        fileIDList = new ArrayList<Integer>();
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Any value other than "account", including a missing extra, gives the certificate flow.
        appealType = getIntent().getStringExtra("type");

        // 从传入的申诉详情中提取数据
        AppealDetailVo appealDetailVo = (AppealDetailVo) getIntent().getSerializableExtra("appealdetail");
        if (appealDetailVo != null) {
            et_name.setText(appealDetailVo.personName);
            et_card_num.setText(appealDetailVo.certificateNo);
            et_origin_account.setText(appealDetailVo.oldAccountNo);
            et_new_account.setText(appealDetailVo.newAccountNo);
            et_phone_num.setText(appealDetailVo.contactNo);
            if (("1").equals(appealDetailVo.sex)) {
                tv_sex.setText("男");
                mapParams.put("sex", "1");
            } else {
                tv_sex.setText("女");
                mapParams.put("sex", "2");
            }
            tv_sex.setTextColor(getResources().getColor(R.color.black_text));
        }

        // The certificate flow hides both account fields, and step one then never reads them.
        if ("account".equals(appealType)) {
            actionBar.setTitle("账号申诉");
        } else {
            actionBar.setTitle("证件申诉");
            rl_origin_account.setVisibility(View.GONE);
            rl_new_account.setVisibility(View.GONE);
        }

        // Tag 4 means the rules are not agreed and the button is inactive; the agree toggle and
        // the code watcher switch these to 0.
        iv_aggree_appeal.setTag(4);
        btn_next.setTag(4);
        // An empty tag marks a photo slot as still empty; onActivityResult replaces it with the
        // slot number, which step two checks.
        iv_face.setTag("");
        iv_country.setTag("");
        iv_hold_card.setTag("");

        // Overrides any contact number from the previous appeal with the current login phone.
        et_phone_num.setText(AppApplication.phone);

        step1Location = new int[2];
        step2Location = new int[2];
        step3Location = new int[2];
        // Posting to a view defers the label placement until after the first layout pass, when
        // widths and window positions are known.
        iv_step1.post(runnable);

        tv_room_to_input.setText("0/" + LIMIT);
        // The length filter caps input at 500, so the counter never has to show more than 500/500.
        et_appeal_explain.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LIMIT)});
        et_appeal_explain.addTextChangedListener(new FilterEmoji(et_appeal_explain, this));
        et_appeal_explain.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: 37 characters shows "37/500"; at exactly 500 the second branch shows
                // "500/500".
                int length = s.length();
                if (length < LIMIT) {
                    tv_room_to_input.setText(s.length() + "/" + LIMIT);
                }
                if (length == LIMIT) {
                    tv_room_to_input.setText(LIMIT + "/" + LIMIT);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 注册广播，在相关功能页面修改或提交数据之后接收广播
        IntentFilter intentBroad = new IntentFilter();
        intentBroad.addAction("com.dallavan.hcn.pub.info.setting.action");
        // Stays registered until onDestroy() unregisters it; it receives the sex chosen on
        // MyInfoSexActivity.
        registerReceiver(broadcastReceiver, intentBroad);

        et_identifycode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-blank code turns the submit button green with tag 0; clearing the code
                // turns it back to grey with tag 4.
                String identifyS = et_identifycode.getText().toString().trim();
                if (TextUtils.isEmpty(identifyS) || identifyS.length() == 0) {
                    btn_next.setBackgroundResource(R.drawable.gray_oval);
                    btn_next.setTag(4);
                } else {
                    btn_next.setBackgroundResource(R.drawable.btn_green);
                    btn_next.setTag(0);
                }
            }
        });


    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setBackAction(new BsoftActionBar.Action() {

            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
    }

    /**
     * 注册广播接收者，接收性别选择的结果
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getAction();
            // Values other than "1" or "2" leave the sex text and mapParams unchanged, but the
            // text colour still switches to black.
            String value = intent.getStringExtra("value");
            switch (type) {
                case "com.dallavan.hcn.pub.info.setting.action":// 性别选择的返回数据
                    if ("1".equals(value)) {
                        tv_sex.setText("男");
                        mapParams.put("sex", "1");
                    } else if ("2".equals(value)) {
                        tv_sex.setText("女");
                        mapParams.put("sex", "2");
                    }
                    tv_sex.setTextColor(getResources().getColor(R.color.black_text));
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // Passes the current choice as an int extra 1 or 2 so the chooser can preselect it;
            // the result comes back through broadcastReceiver, not onActivityResult.
            case R.id.rl_sex:
                intent = new Intent(this, MyInfoSexActivity.class);
                String sex = tv_sex.getText().toString();
                if (!TextUtils.isEmpty(sex) || !"请选择".equals(sex)) {
                    if ("男".equals(sex)) {
                        intent.putExtra("sex", 1);
                    } else if ("女".equals(sex)) {
                        intent.putExtra("sex", 2);
                    }
                    tv_sex.setTextColor(getResources().getColor(R.color.black_text));
                }
                break;
            case R.id.rl_ifaggree_appeal:// 是否阅读并同意申诉规则
                // Toggles agreement; reaching the submit logic later requires tag 0 here.
                if ((int) iv_aggree_appeal.getTag() == 4) {
                    iv_aggree_appeal.setImageResource(R.drawable.btn_checked_n);
                    btn_next.setBackgroundResource(R.drawable.btn_green);
                    iv_aggree_appeal.setTag(0);
                    btn_next.setTag(0);
                } else {
                    iv_aggree_appeal.setImageResource(R.drawable.btn_checked_p);
                    btn_next.setBackgroundResource(R.drawable.gray_oval);
                    iv_aggree_appeal.setTag(4);
                    btn_next.setTag(4);
                }
                break;
            case R.id.tv_appeal_rule://「申诉规则」
                intent = new Intent(this, AppealRuleActivity.class);
                break;
            // Each photo view records its slot before opening the dialog, because the result in
            // onActivityResult only knows the slot through whichImageView.
            case R.id.iv_face: //人像面
                whichImageView = 0;
                showCamera();
                break;
            case R.id.iv_country://国徽面
                whichImageView = 1;
                showCamera();
                break;
            case R.id.iv_hold_card://手持证件照
                whichImageView = 2;
                showCamera();
                break;

            // The first tap validates the step-three phone, then setClick() builds the countdown
            // and replaces this listener. So a CheckTask always runs after countDownTimer exists,
            // which its onPostExecute relies on.
            case R.id.tv_checkcard://获取验证码
                if (TextUtils.isEmpty(tv_phone_step3.getText().toString())) {
                    tv_phone_step3.requestFocus();
                    ToastSingle.showToast(this, "手机号不能为空，请输入");
                } else if (!StringUtil.isMobilPhoneNumber(tv_phone_step3.getText().toString())) {
                    tv_phone_step3.requestFocus();
                    ToastSingle.showToast(this, "手机号不符合规则，请重新输入");
                } else {
                    setClick();
                    checkTask = new CheckTask();
                    checkTask.execute(tv_phone_step3.getText().toString());
                }
                break;
            case R.id.btn_next:// 下一步
                // Uppercases the number first, so a lowercase check letter is stored and validated
                // uppercase.
                et_card_num.setText(et_card_num.getText().toString().toUpperCase());

                if ((int) iv_aggree_appeal.getTag() == 4) {
                    ToastSingle.showToast(this, "请阅读《申诉规则》，并点击我已阅读并同意,进行下一步");
                    return;
                }

                if (ll_step1.getVisibility() == View.VISIBLE) {// 步骤一
                    ll_step2.setVisibility(View.GONE);
                    ll_step3.setVisibility(View.GONE);

                    if (TextUtils.isEmpty(et_name.getText().toString().trim())) {
                        ToastSingle.showToast(this, "请输入姓名");
                        return;
                    } else {
                        mapParams.put("personName", et_name.getText().toString().trim());
                    }

                    // Sex is only ever put in mapParams by the prefill or the chooser broadcast,
                    // so an untouched selector fails here.
                    if (TextUtils.isEmpty(mapParams.get("sex")) || "请选择".equals(mapParams.get("sex"))) {
                        ToastSingle.showToast(this, "请选择性别");
                        return;
                    }

                    if (TextUtils.isEmpty(et_card_num.getText().toString())) {
                        ToastSingle.showToast(this, "请输入身份证号");
                        return;
                    }
                    // In a certificate appeal the number must differ from the certificate already
                    // on the logged-in account.
                    if (!("account").equals(appealType)) {// 证件申诉的时候
                        if (AppApplication.userInfoVo != null && AppApplication.userInfoVo.certificate != null && AppApplication.userInfoVo.certificate.certificateNo.equals(et_card_num.getText().toString().trim())) {
                            ToastSingle.showToast(this, "申诉证件号码与当前账号的证件号码相同");
                            return;
                        }
                    }

                    // IDCardValidate returns an error message, or an empty one when the number is
                    // valid.
                    String msg = IDCard.IDCardValidate(et_card_num.getText().toString().trim());
                    if (!TextUtils.isEmpty(msg)) {
                        et_card_num.requestFocus();
                        ToastSingle.showToast(this, msg);
                        return;
                    } else {
                        mapParams.put("certificateType", "01");
                        mapParams.put("certificateNo", et_card_num.getText().toString().trim());
                    }

                    if (identifyPhone(et_phone_num, "联系电话")) {
                        mapParams.put("contactNo", et_phone_num.getText().toString().trim());
                    } else {
                        return;
                    }

                    if (!TextUtils.isEmpty(et_appeal_explain.getText().toString().trim())) {
                        // Newlines are turned into a literal backslash followed by n, so "a⏎b" is
                        // sent as the four characters a\nb.
                        mapParams.put("appealDesc", et_appeal_explain.getText().toString().trim().replace("\n", "\\n"));
                    }


                    // The account flow does not change steps here. It validates the original
                    // account and the login-account rule, then checks the original account on the
                    // server; IdentifyPhoneNumTask then checks the new account and advances to
                    // step two.
                    if (("account").equals(appealType)) {
                        mapParams.put("appealType", "01");


                        if (identifyPhone(et_origin_account, "原登录账号")) {
                            if (ifLoginEqualsNewOrigin()) {
                                if (et_origin_account.getText().toString().trim().equals(et_new_account.getText().toString().trim())) {
                                    ToastSingle.showToast(this, "原登录账号与新登录账号不能相同");
                                    return;
                                } else {
                                    identifyPhoneNumTaskOrigin = new IdentifyPhoneNumTask();
                                    identifyPhoneNumTaskOrigin.execute(et_origin_account.getText().toString().trim(), "origin");
                                }
                            }
                        }

                    } else {
                        // A certificate appeal skips the server checks and moves straight to step
                        // two; the SMS code in step three goes to the login phone.
                        mapParams.put("appealType", "02");

                        // 先获取手机号
                        tv_phone_step3.setText(AppApplication.phone);
                        ifAccountRegister = true;
                        ll_step1.setVisibility(View.GONE);
                        ll_step2.setVisibility(View.VISIBLE);
                        ll_step3.setVisibility(View.GONE);
                        iv_step1.setImageResource(R.drawable.tick);
                        tv_oval_step1.setVisibility(View.GONE);
                        iv_step2.setImageResource(R.drawable.orange_solid_oval);
                        iv_step3.setImageResource(R.drawable.gray_solid_oval);
                        btn_next.setBackgroundResource(R.drawable.gray_oval);
                        //改变字体颜色
                        tv_step1.setTextColor(getResources().getColor(R.color.money_color));
                        tv_step2.setTextColor(getResources().getColor(R.color.money_color));
                        tv_step3.setTextColor(getResources().getColor(R.color.gray_text));
                    }

                } else if (ll_step2.getVisibility() == View.VISIBLE) {// 步骤二
                    // Tags are "" until a picture is chosen for that slot, so each check names the
                    // first missing photo.
                    if (TextUtils.isEmpty(String.valueOf(iv_face.getTag()))) {
                        LogUtil.d("ASD", String.valueOf(iv_face.getTag()));
                        ToastSingle.showToast(this, "请添加人像面");
                    } else if (TextUtils.isEmpty(String.valueOf(iv_country.getTag()))) {
                        ToastSingle.showToast(this, "请添加国徽面");
                    } else if (TextUtils.isEmpty(String.valueOf(iv_hold_card.getTag()))) {
                        ToastSingle.showToast(this, "请添加上传手持证件照");
                    } else {
                        ll_step2.setVisibility(View.GONE);
                        ll_step3.setVisibility(View.VISIBLE);
                        ll_step1.setVisibility(View.GONE);
                        iv_step2.setImageResource(R.drawable.tick);
                        tv_oval_step2.setVisibility(View.GONE);
                        iv_step3.setImageResource(R.drawable.orange_solid_oval);
                        // Tag 4 until a verification code is typed; the code watcher turns it back
                        // to 0.
                        btn_next.setTag(4);
                        //改变字体颜色
                        tv_step1.setTextColor(getResources().getColor(R.color.money_color));
                        tv_step2.setTextColor(getResources().getColor(R.color.money_color));
                        tv_step3.setTextColor(getResources().getColor(R.color.money_color));

                        btn_next.setText("提交申诉");
                        // Only the account flow sets newAccountNo, so there the code goes to the
                        // new account instead of the login phone.
                        if (!TextUtils.isEmpty(mapParams.get("newAccountNo"))) {
                            tv_phone_step3.setText(mapParams.get("newAccountNo"));
                        }
                    }
                }
                // This is not chained with else, so it also runs in the same click that just
                // revealed step three.
                if (ll_step3.getVisibility() == View.VISIBLE) {

                    if (StringUtil.isEmpty(tv_phone_step3.getText().toString())) {
                        tv_phone_step3.requestFocus();
                        ToastSingle.showToast(this, "手机号不能为空，请输入");
                        return;
                    }
                    if (!StringUtil.isMobilPhoneNumber(tv_phone_step3.getText().toString())) {
                        tv_phone_step3.requestFocus();
                        ToastSingle.showToast(this, "手机号不符合规则，请重新输入");
                        return;
                    }
                    if (TextUtils.isEmpty(identifyCode)) {
                        ToastSingle.showToast(this, "请先获取验证码");
                        return;
                    }
                    if (!identifyCode.equals(et_identifycode.getText().toString().trim())) {
                        ToastSingle.showToast(this, "验证码输入错误");
                        return;
                    }

                    // 以下为输入正确，上传图片
                    if (pathMap.entrySet().iterator().hasNext()) {
                        File file = pathMap.entrySet().iterator().next().getValue();
                        if (file != null && file.exists()) {
                            uploadAuthImageTask = new UploadAuthImageTask();
                            uploadAuthImageTask.execute(file.getAbsolutePath());
                        } else {
                            pathMap.values().remove(file);
                        }
                    }


                }


                break;

            default:
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Passes when no login phone is known. Otherwise the original or the new account must equal
     * the login phone, for example login 138…1 with original 138…1 and new 139…2.
     */
    private boolean ifLoginEqualsNewOrigin() {
        boolean isValid = true;
        if (!TextUtils.isEmpty(AppApplication.phone)) {// 当前登录账号不为空的时候
            if (!AppApplication.phone.equals(et_origin_account.getText().toString()) && !AppApplication.phone.equals(et_new_account.getText().toString())) {
                ToastSingle.showToast(this, "新登录账号与原登录账号中须有一个为当前登录账号");
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Returns true only for a non-empty number that StringUtil accepts; on failure it focuses the
     * field and shows "<label> cannot be empty" or "<label> does not match".
     */
    private boolean identifyPhone(EditText editText, String toast) {
        boolean isValid = false;
        if (TextUtils.isEmpty(editText.getText().toString())) {
            editText.requestFocus();
            ToastSingle.showToast(this, toast + "不能为空，请输入");
        } else if (!StringUtil.isMobilPhoneNumber(editText.getText().toString())) {
            editText.requestFocus();
            ToastSingle.showToast(this, toast + "不符合规则，请重新输入");
        } else {
            isValid = true;
        }

        return isValid;
    }


    // 获取验证码的倒计时方法
    private void setClick() {
        // Sixty seconds with a 1 ms interval. The label shows (time + 15) / 1000, so a tick at
        // 59,990 ms left reads 60,005 / 1000 = 60 seconds.
        countDownTimer = new CountDownTimer(60 * 1000, 1) {
            @Override
            public void onTick(long time) {
                long second = (time + 15) / 1000;
                tv_checkcard.setText("(" + second + "秒)");
            }

            @Override
            public void onFinish() {
                resetCheckcard();
            }
        };
        // Later taps resend the code without rebuilding the timer and also log an analytics event.
        // CheckTask's onPreExecute disables the view until resetCheckcard() runs.
        tv_checkcard.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (StringUtil.isEmpty(tv_phone_step3.getText().toString())) {
                    tv_phone_step3.requestFocus();
                    ToastSingle.showToast(AppealAccountCertificateActivity.this, "手机号不能为空，请输入");
                } else if (!StringUtil.isMobilPhoneNumber(tv_phone_step3.getText().toString())) {
                    tv_phone_step3.requestFocus();
                    ToastSingle.showToast(AppealAccountCertificateActivity.this, "手机号不符合规则，请重新输入");
                } else {
                    // 友盟统计事件
                    MobclickAgent.onEvent(baseContext, "register");
                    checkTask = new CheckTask();
                    checkTask.execute(tv_phone_step3.getText().toString());
                }

            }
        });
    }

    /**
     * Called when the countdown ends or a code request fails; it cancels any running countdown and
     * makes the button tappable again.
     */
    private void resetCheckcard() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        tv_checkcard.setText("获取验证码");
        tv_checkcard.setEnabled(true);
        tv_checkcard.setBackgroundResource(R.drawable.btn_yellow);
    }

    /**
     * 添加摄像头或者从相册中选取照片
     */
    public void showCamera() {
        // Full-screen dialog style with its content sized to the screen width; it is shown only
        // while the activity is not finishing.
        builder = new Dialog(AppealAccountCertificateActivity.this, R.style.dialog_fullscreen);
        viewDialog = LayoutInflater.from(AppealAccountCertificateActivity.this).inflate(R.layout.dialog_photo, null);
        LayoutParams lp = new LayoutParams(AppApplication.getWidthPixels(), LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, lp);
        if (!this.isFinishing())
            builder.show();

        viewDialog.findViewById(R.id.btn_camera).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Request code 12 must match the proxy and the
                // @PermissionGranted/@PermissionDenied handlers, which open the camera or explain
                // the denial.
                PermissionRequest.requestPermissions(AppealAccountCertificateActivity.this, 12, Manifest.permission.CAMERA);
            }
        });

        viewDialog.findViewById(R.id.btn_photo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                builder.dismiss();

                if (checkSDCard()) {
                    Intent intent;
                    // Before KitKat a generic GET_CONTENT image chooser is used; from KitKat on
                    // the media-store picker. Both deliver a content URI in data.getData().
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                    } else {
                        intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                    }

                    startActivityForResult(intent, REQUEST_ALBUM);
                } else {
                    Toast.makeText(AppealAccountCertificateActivity.this, "SD卡不可用!", Toast.LENGTH_SHORT).show();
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

    public File getFile() {
        // Camera shots go to an Images folder on external storage, named by the current time in
        // milliseconds plus ".jpeg"; the path is kept in pathS for the existence check after
        // capture.
        File file = new File(Environment.getExternalStorageDirectory() + "/Images");
        if (!file.exists()) {
            file.mkdirs();
        }
        long title = System.currentTimeMillis();
        File mFile = new File(file, title + ".jpeg");
        pathS = mFile.getAbsolutePath();
        return mFile;
    }

    private boolean checkSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera result is handled even with null data, because the picture is written to the
        // EXTRA_OUTPUT URI and its presence is checked through pathS instead.
        if (data != null || requestCode == REQUEST_CAMERA) {
            Uri selectedImage = null;
            if (requestCode == REQUEST_CAMERA) {
                if (!new File(pathS).exists()) {
                    return;
                }
                selectedImage = cameraUri;

            } else if (requestCode == REQUEST_ALBUM) {
                selectedImage = data.getData();

            }
            if (selectedImage != null) {


                // Compares URIs, so picking the same picture for two slots is rejected, while
                // re-picking a slot's own picture is accepted only after its old URI is removed.
                if (listUri.contains(selectedImage)) {
                    ToastSingle.showToast(this, "请不要选择两张一样的图片");
                } else {
                    listUri.add(selectedImage);

                    AssetFileDescriptor fileDescriptor = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    try {
                        // Opening the URI is how unreadable picks are detected; on failure the URI
                        // is taken back out of listUri so it does not block a later pick.
                        fileDescriptor = getContentResolver().openAssetFileDescriptor(selectedImage, "r");
                    } catch (FileNotFoundException e) {
                    }
                    if (fileDescriptor == null) {
                        listUri.remove(selectedImage);
                        return;
                    }

                    ImageView imageView = new ImageView(this);
                    if (whichImageView == 0) {// 人像面
                        // Replacing a slot's picture removes the old URI from listUri, so it can
                        // be chosen again for another slot.
                        if (face != null && !selectedImage.toString().equals(face.toString())) {
                            if (listUri.contains(face)) {
                                listUri.remove(face);
                            }
                        }
                        face = selectedImage;
                        iv_face.setTag("0");
                        tv_face.setText("已添加人像面");
                        imageView = iv_face;
                    } else if (whichImageView == 1) {// 国徽面
                        if (country != null && !selectedImage.toString().equals(country.toString())) {
                            if (listUri.contains(country)) {
                                listUri.remove(country);
                            }
                        }
                        country = selectedImage;
                        iv_country.setTag("1");
                        tv_country.setText("已添加国徽面");
                        imageView = iv_country;
                    } else if (whichImageView == 2) {// 手持证件照
                        if (holdCord != null && !selectedImage.toString().equals(holdCord.toString())) {
                            if (listUri.contains(holdCord)) {
                                listUri.remove(holdCord);
                            }
                        }
                        holdCord = selectedImage;
                        iv_hold_card.setTag("2");
                        tv_hold_card.setText("已上传手持证件照");
                        imageView = iv_hold_card;
                    }

                    // The first decode reads only the bounds. All slots scale against iv_face's
                    // size, for example a 3000×4000 picture on a 300×200 view gives max(10, 20) =
                    // 20 as inSampleSize, and pictures smaller than the view keep scale 1.
                    BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
                    float scaleWidth = (float) options.outWidth * 1.0f / iv_face.getWidth();
                    float scaleHeight = (float) options.outHeight * 1.0f / iv_face.getHeight();
                    float scale = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
                    if (scale < 1.0f)
                        scale = 1.0f;

                    options.inJustDecodeBounds = false;
                    options.inSampleSize = (int) scale;
                    Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor.getFileDescriptor(), null, options);
                    imageView.setScaleType(ScaleType.FIT_XY);
                    imageView.setImageBitmap(bitmap);
                    // The slot tag "0", "1" or "2" becomes the file name and pathMap key, so each
                    // slot keeps one file.
                    saveBitmap(bitmap, String.valueOf(imageView.getTag()));

                    try {
                        fileDescriptor.close();
                    } catch (IOException e) {
                    }
                }


            }
        }


    }

    /**
     * 保存图片到本地
     *
     * @param bm
     * @param fileName
     */
    private void saveBitmap(Bitmap bm, String fileName) {
        // Writes the bitmap as JPEG at quality 90 under BitmapUtil.pathRoot, deleting any earlier
        // file for the slot, then records it in pathMap. Once all three slots have files the
        // button turns green.
        if (bm != null) {
            String path = BitmapUtil.pathRoot;
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdir();
            }

            File f = new File(path + fileName + ".jpg");
            if (f.exists()) {
                f.delete();
            }
            try {
                LogUtil.d("ASD", f.getAbsolutePath());
                FileOutputStream out = new FileOutputStream(f);
                bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            pathMap.put(fileName, f);
            if (pathMap.size() == 3) {
                btn_next.setBackgroundResource(R.drawable.btn_green);
            }
        }
    }


    // 提交申诉
    class SendAppealTask extends AsyncTask<Void, Object, ResultModel<NullModel>> {
        private String barCode = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!AppealAccountCertificateActivity.this.isFinishing())
                showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            // 如果有上传文件id，则把文件id转换成String 传入接口
            if (null != fileIDList && fileIDList.size() > 0) {
                // Joins the IDs with commas and no trailing comma, for example [11, 12, 13] gives
                // "11,12,13".
                String fileIDString = "";
                for (int i = 0; i < fileIDList.size(); i++) {
                    if (i != fileIDList.size() - 1) {
                        fileIDString = fileIDString + String.valueOf(fileIDList.get(i)) + ",";
                    } else {
                        fileIDString = fileIDString + String.valueOf(fileIDList.get(i));
                    }
                }
                mapParams.put("certificatePicture", fileIDString);
            }
            // The device UUID is added on every submit, and the whole map is sent as the one
            // argument of saveAppealInfo.
            mapParams.put("uuid", DeviceUtil.getDeviceInfo(AppApplication.getAppContext()).uuid);
            list.add(mapParams);

            return HttpApi.parserData(NullModel.class, "*.jsonRequest",
                    "hcn.appealService", "saveAppealInfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            closeLoadingDialog();

            if (result != null) {
                // Status 1 is success: open the success screen with the appeal type and close this
                // form. Other statuses show the server's message, and a null result gives a
                // generic failure toast.
                if (result.statue == 1) {
                    ToastSingle.showToast(AppealAccountCertificateActivity.this, "申诉提交成功");
                    Intent intent = new Intent(AppealAccountCertificateActivity.this, AppealSubmitSuccessActivity.class);
                    if (("account").equals(appealType)) {
                        intent.putExtra("type", "account");
                    } else {
                        intent.putExtra("type", "certificate");
                    }
                    startActivity(intent);
                    finish();
                } else {
                    result.showToast(AppealAccountCertificateActivity.this);
                }

            }else{
                ToastSingle.showToast(AppealAccountCertificateActivity.this, "申诉提交失败");
            }
        }
    }

    private SendAppealTask sendAppealTask;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in initData().
        unregisterReceiver(broadcastReceiver);
        //手动解除图片的占用
        iv_hold_card.setImageBitmap(null);
        iv_face.setImageBitmap(null);
        iv_country.setImageBitmap(null);

        AsyncTaskUtil.cancelTask(sendAppealTask);
        AsyncTaskUtil.cancelTask(uploadAuthImageTask);

        // 以下是关闭键盘
        WindowUtil.hideSoftKeyboard(et_name, this);
        WindowUtil.hideSoftKeyboard(et_card_num, this);
        WindowUtil.hideSoftKeyboard(et_origin_account, this);
        WindowUtil.hideSoftKeyboard(et_new_account, this);
        WindowUtil.hideSoftKeyboard(et_identifycode, this);
        WindowUtil.hideSoftKeyboard(et_phone_num, this);
    }

    /**
     * Requests a verification code for the phone passed as params[0]. The fourth argument depends
     * on ifAccountRegister, and on success the returned code is stored for step three's local
     * comparison.
     */
    class CheckTask extends AsyncTask<String, Object, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            tv_checkcard.setBackgroundResource(R.drawable.yellow_corners_p);
            tv_checkcard.setEnabled(false);
            tv_checkcard.setText("获取中...");
        }

        @Override
        protected ResultModel<String> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            list.add("hcn.wuzhong");
            list.add("patient");
            list.add(params[0]);
            if (ifAccountRegister) {
                list.add("zhongshan");
            } else {
                list.add("register");
            }
            return HttpApi.parserData(String.class, "*.jsonRequest",
                    "hcn.smsService", "getIdentifyingCode", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {

            if (result != null) {
                if (result.statue == 1) {
                    // Starts the countdown built by setClick(); the button stays disabled until it
                    // finishes. On failure the button is re-enabled at once.
                    countDownTimer.start();
                    identifyCode = result.data;
                    ToastSingle.showToast(AppealAccountCertificateActivity.this, "已成功发送短信");
                } else {
                    result.showToast(AppealAccountCertificateActivity.this);
                    resetCheckcard();
                }
            } else {
                ToastSingle.showToast(AppealAccountCertificateActivity.this, "请检查你的手机号");
                resetCheckcard();
            }
        }

    }

    /**
     * Checks an account phone on the server. params[1] is "origin" or "new", and onPostExecute
     * uses it to continue the account-flow chain: the original account is checked first, then the
     * new account, then step two.
     */
    class IdentifyPhoneNumTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        private String barCode = null;
        private String accountType = null;//parm[1]为原账号还是新账号

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!AppealAccountCertificateActivity.this.isFinishing())
                showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(params[0]);//手机号
            accountType = params[1];
            return HttpApi.parserData(NullModel.class, "*.jsonRequest",
                    "hcn.appealService", "checkDemographicinfo", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    // With status 1, null data means the account has no certificate information.
                    // The original account then gets an explanatory dialog and the flow stops; the
                    // new account is accepted and the form moves to step two.
                    if (result.data == null) {
                        if ("origin".equals(accountType)) {
                            showNewAccountHasDone("原登录账号暂未完善证件信息，您可以直接通过新登录账号直接维护您的证件信息");
                        } else if ("new".equals(accountType)) {
                            // Setting this makes the step-three code request use the same purpose
                            // string as the certificate flow.
                            ifAccountRegister = true;
                            mapParams.put("newAccountNo", et_new_account.getText().toString().trim());

                            ll_step1.setVisibility(View.GONE);
                            ll_step2.setVisibility(View.VISIBLE);
                            ll_step3.setVisibility(View.GONE);
                            iv_step1.setImageResource(R.drawable.tick);
                            tv_oval_step1.setVisibility(View.GONE);
                            iv_step2.setImageResource(R.drawable.orange_solid_oval);
                            iv_step3.setImageResource(R.drawable.gray_solid_oval);
                            btn_next.setBackgroundResource(R.drawable.gray_oval);
                            //改变字体颜色
                            tv_step1.setTextColor(getResources().getColor(R.color.money_color));
                            tv_step2.setTextColor(getResources().getColor(R.color.money_color));
                            tv_step3.setTextColor(getResources().getColor(R.color.gray_text));

                            //新注册的账号合法的时候
                            imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);//隐藏键盘
                        }

                    } else if ("origin".equals(accountType)) {
                        mapParams.put("oldAccountNo", et_origin_account.getText().toString().trim());
                        if (identifyPhone(et_new_account, "新登录账号")) {
                            if (ifLoginEqualsNewOrigin()) {
                                if (et_origin_account.getText().toString().trim().equals(et_new_account.getText().toString().trim())) {
                                    ToastSingle.showToast(AppealAccountCertificateActivity.this, "原登录账号与新登录账号不能相同");
                                } else {
                                    identifyPhoneNumTaskNew = new IdentifyPhoneNumTask();
                                    identifyPhoneNumTaskNew.execute(et_new_account.getText().toString().trim(), "new");
                                }
                            }
                        }
                    } else if ("new".equals(accountType)) {
                        showNewAccountHasDone("新登录账号已经维护过证件信息，请登录新登录账号，通过[证件申诉]的方式进行申诉。");
                    }

                } else if (result.statue == 3 || "用户ID不存在".equals(result.message)) {
                    if ("origin".equals(accountType)) {
                        ToastSingle.showToast(AppealAccountCertificateActivity.this, "请检查原登录账号是否填写正确");
                    } else if ("new".equals(accountType)) {
                        showNewAccountHasDone("新登录账号手机未注册，如果想要更改手机号请通过[我的]-[设置]-[手机绑定]的方式进行修改");
                    }

                } else {
                    ToastSingle.showToast(AppealAccountCertificateActivity.this, result.message);
                }
            } else {
                ToastSingle.showToast(AppealAccountCertificateActivity.this, "网络加载错误");
            }
        }
    }

    private IdentifyPhoneNumTask identifyPhoneNumTaskOrigin;
    private IdentifyPhoneNumTask identifyPhoneNumTaskNew;


    /**
     * Shows a dialog with the given message and one confirm button that dismisses it; the content
     * is set after show(), which is skipped when the activity is finishing.
     */
    private void showNewAccountHasDone(String expalin) {
        builderAccount = new Dialog(baseContext, R.style.dialog_fullscreen);
        if (!isFinishing())
            builderAccount.show();
        View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_new_account_has_done, null);
        ((TextView) viewDialog.findViewById(R.id.tv_message_type)).setText(expalin);
        LayoutParams lp = new LayoutParams(AppApplication.getWidthPixels(), LayoutParams.WRAP_CONTENT);
        viewDialog.findViewById(R.id.btn_sure).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                builderAccount.dismiss();
            }
        });
        builderAccount.setContentView(viewDialog, lp);
    }


    private UploadAuthImageTask uploadAuthImageTask;

    /**
     * Uploads one saved photo per run and chains itself through pathMap. Each success appends the
     * returned file ID, removes the uploaded entry and starts the next file, so the three files go
     * up in the map's iteration order.
     */
    class UploadAuthImageTask extends AsyncTask<String, Object, ResultModel<ImageRecordVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!AppealAccountCertificateActivity.this.isFinishing())
                showLoadingDialog();
            ifPostSuccessPic = true;
        }

        @Override
        protected ResultModel<ImageRecordVo> doInBackground(String... params) {
            ResultModel<ImageRecordVo> resultMo = null;
            if (params[0] != null && params[0] != "") {
                resultMo = HttpApi.postAuthImage(ImageRecordVo.class, "https://app.health-portal.example/hcn-web/hcn//uploadpic", params[0]);
            }
            return resultMo;
        }

        @Override
        protected void onPostExecute(ResultModel<ImageRecordVo> result) {
            if (result != null && result.statue == 1) {// 1代表成功
                if (result.data != null) {
                    fileIDList.add(result.data.fileId);
                    // Removes the entry that was just uploaded; this matches the file sent only
                    // because the map's first entry does not change while the upload runs.
                    pathMap.remove(pathMap.keySet().iterator().next());
                    if (pathMap.entrySet().iterator().hasNext()) {
                        File file = pathMap.entrySet().iterator().next().getValue();
                        if (file != null && file.exists()) {
                            uploadAuthImageTask = new UploadAuthImageTask();
                            uploadAuthImageTask.execute(file.getAbsolutePath());
                        } else {
                            pathMap.values().remove(file);
                        }
                    }
                    totalPostPic++;// 记录一张图片的返回
                    // The loading dialog stays open across the chained uploads and is closed only
                    // after the third success, just before submission.
                    if (totalPostPic == 3) {
                        closeLoadingDialog();
                        sendAppealTask = new SendAppealTask();
                        sendAppealTask.execute();
                    }
                } else {
                    // A failure stops the chain. The entries not yet uploaded stay in pathMap, and
                    // IDs already collected stay in fileIDList.
                    ifPostSuccessPic = false;
                    closeLoadingDialog();
                    result.showToast(AppealAccountCertificateActivity.this);
                }
            } else {
                ifPostSuccessPic = false;
                closeLoadingDialog();
                if (result != null) {
                    result.showToast(AppealAccountCertificateActivity.this);
                } else {
                    ToastSingle.showToast(AppealAccountCertificateActivity.this, "网络加载错误");
                }
            }


        }
    }

    /**
     * 获取步骤一的三个图标的位置
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            iv_step1.getLocationInWindow(step1Location);
            iv_step2.getLocationInWindow(step2Location);
            iv_step3.getLocationInWindow(step3Location);

            int width = tv_step1.getWidth();
            int width3 = tv_step3.getWidth();


            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_step1.getLayoutParams();
            layoutParams.setMargins(step1Location[0] + iv_step1.getWidth() / 2 - width / 2, 0, 0, 0);
            tv_step1.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) tv_step2.getLayoutParams();
            // The middle label is centred using tv_step1's width, not its own.
            layoutParams2.setMargins(step2Location[0] + iv_step2.getWidth() / 2 - width / 2, 0, 0, 0);
            tv_step2.setLayoutParams(layoutParams2);

            RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) tv_step3.getLayoutParams();
            layoutParams3.setMargins(step3Location[0] + iv_step3.getWidth() / 2 - width3 / 2, 0, 0, 0);
            tv_step3.setLayoutParams(layoutParams3);

            //设置文字显现
            tv_step1.setVisibility(View.VISIBLE);
            tv_step2.setVisibility(View.VISIBLE);
            tv_step3.setVisibility(View.VISIBLE);

        }
    };

    /**
     * 调起相机
     */
    @PermissionGranted(12)
    public void permissionGranted() {
        if (checkSDCard()) {
            builder.dismiss();
            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The capture goes to a new timestamped file from getFile(), which also sets pathS,
            // and onActivityResult reads it back through cameraUri.
            cameraUri = Uri.fromFile(getFile());
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            startActivityForResult(getImageByCamera, REQUEST_CAMERA);
        } else {
            Toast.makeText(AppealAccountCertificateActivity.this, "SD卡不可用!", Toast.LENGTH_SHORT).show();
        }
    }

    @PermissionDenied(12)
    public void permissionDenied() {
        // The camera-denied path shows the base activity's permission prompt for the camera.
        showPermissionRequest("相机");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the result to PermissionRequest first so the code-12 handlers run before the
        // default handling.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
