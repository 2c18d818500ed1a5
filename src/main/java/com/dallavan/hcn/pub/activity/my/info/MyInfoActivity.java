/*
 * Edits the signed-in user's profile: identity document, name, sex, birthday, phone, address,
 * height, weight, blood type, marital status, profession and habits. onCreate builds the screen,
 * registers a broadcast receiver and starts GetInfoTask, and setView copies that task's result
 * into the widgets and into userDetailVo. userDetailVo is the shared working record that every
 * later step edits. onClick opens picker screens, and the receiver writes each incoming choice
 * into both the widgets and userDetailVo. Saving runs validateData, then SaveInfoTask, which
 * builds the request from userDetailVo plus several labels and stores the result locally;
 * VerifyInfoQueryTask fills the verification row when an auth broadcast arrives.
 */
package com.dallavan.hcn.pub.activity.my.info;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.xlibs.utils.StringUtils;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.IDCard;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.common.DicActivity;
import com.dallavan.hcn.pub.activity.my.authentication.AuthenticationActivity;
import com.dallavan.hcn.pub.activity.my.authentication.TemplatIngActivity;
import com.dallavan.hcn.pub.activity.my.authentication.TemplateFailActivity;
import com.dallavan.hcn.pub.activity.my.authentication.TemplateSuccessActivity;
import com.dallavan.hcn.pub.api.BaseAsync;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.my.AuthenticationQueryVo;
import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.model.my.PropertiesVo;
import com.dallavan.hcn.pub.model.my.UpdateUserInfoVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.FilterEmojiorNumber;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.view.WheelDialog;
import com.dallavan.hcn.pub.view.wheelview.SureOrCancel;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for every row wired in setClick. The placeholder texts 请选择 (please
 * select) and 请填写 (please fill in) on the labels double as the not-yet-set markers that
 * validateData, onClick and getParms test.
 */
public class MyInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 个人信息编辑结果码
     */
    public static final int RESULT_INFO_OK = 100;
    TextView tv_phone, tv_auth_status;
    RelativeLayout rl_nationalitychoose, rl_idcard_type, rl_authentication;
    RelativeLayout rl_idcard_no, rl_phone_no, rl_sexchoose, rl_birthday_choose,
            rl_personname, rl_address;
    TextView tv_nationality, tv_idcard_type, tv_idcard_no, tv_birthday, tv_sex, tv_address,
            tv_personname;
    EditText et_personname;
    TextView text7;
    RelativeLayout layout7;
    /**
     * Current nationality and document-type choices: index holds the code (for example 01) and
     * itemName the display text. Both are sent to DicActivity as the preselected item, and
     * receiver case 2 accepts an ID number only when both are non-null.
     */
    ChoiceItem cardTypeResult, nationalityResult;
    private RelativeLayout rl_height, rl_weight, rl_bloodtype, rl_marriage, rl_work, rl_habit;
    private TextView tv_height, tv_weight, tv_bloodtype, tv_marriage, tv_work, tv_habit;
    private ImageView iv_height, iv_weight, iv_bloodtype, iv_marriage, iv_work, iv_habit;
    LayoutInflater mInflater;
    /**
     * Year, zero-based month and day last used by the birthday picker; showBirthdayPicker refills
     * them from sTime before showing the dialog, and a confirmed date overwrites them.
     */
    public int m_year;
    public int m_month;
    public int m_day;
    /**
     * Birthday as yyyy-MM-dd text, set from the server record, from a parsed ID number or from the
     * picker; showBirthdayPicker starts from it when JudgeDate accepts it.
     */
    String sTime = "";
    WheelMain wheelMain;
    /**
     * Parses sTime in showBirthdayPicker and uses the same yyyy-MM-dd form that the picker
     * callback writes.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Working copy of the profile that the receiver, onClick and the save path all read and write.
     * setView replaces it with the server record, and it is created empty when loading fails or
     * the device is offline.
     */
    UserInfoVo userDetailVo;
    /**
     * Last verification query result. Null means no record, which both setAuthState and the
     * authentication row click treat as not verified.
     */
    private AuthenticationQueryVo authenticationQueryVo;
    VerifyInfoQueryTask verifyInfoQueryTask;
    SaveInfoTask saveInfoTask;
    GetInfoTask getInfotask;

    /**
     * Habit codes under the keys exerciseHabits, drinkingHabits, smokingHabits and dietHabits.
     * setView rebuilds it or receiver case 10 replaces it wholesale, and it is merged into the
     * save request only while tv_habit reads 已填选 (filled in).
     */
    private HashMap<String, String> habitMap;

    private InputMethodManager imm;

    /**
     * Registered in onCreate for four actions and unregistered in onDestroy. Being registered
     * without a handler, it runs on the main thread, so it updates views and userDetailVo
     * directly.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Results for single fields share one action, and the index extra names the field: 1
            // name, 2 ID number, 3 sex, 6 address, 7 blood type, 8 marriage, 9 work, 10 habits. A
            // missing index reads as 0 and falls to default.
            if ("com.dallavan.hcn.pub.info.setting.action".equals(intent.getAction())) {
                String value = intent.getStringExtra("value");
                int index = intent.getIntExtra("index", 0);
                switch (index) {
                    case 1:
                        // An empty name is stored as the empty string rather than null. The new
                        // name is then rebroadcast under com.dallavan.mhealthp.my.name.
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            et_personname.setText("");
                        } else {
                            et_personname.setText(value);
                        }
                        userDetailVo.personName = value;
                        Intent inte = new Intent("com.dallavan.mhealthp.my.name");
                        inte.putExtra("name", value);
                        sendBroadcast(inte);
                        break;
                    case 2:
                        // The ID number is dropped until both nationality and document type are
                        // known. The certificate object is created on demand so the number has
                        // somewhere to go.
                        if (nationalityResult != null && cardTypeResult != null) {
                            if (userDetailVo.certificate == null)
                                userDetailVo.certificate = new CertificateVo();
                            if (StringUtil.isEmpty(value)) {
                                value = "";
                                tv_idcard_no.setText("请填写");
                            } else {
                                tv_idcard_no.setText(CommonUtil.getCardStr(value));
                                // IDCard parses the number only for source 01 with document type
                                // 01. Sex text 男 becomes code 1 and 女 becomes code 2, and the
                                // derived birthday replaces sTime, the label and userDetailVo.dob,
                                // so those two fields need no separate pick.
                                if ("01".equals(nationalityResult.index)
                                        && "01".equals(cardTypeResult.index)) {
                                    tv_sex.setText(IDCard.getSex(value));
                                    if ("男".equals(tv_sex.getText().toString())) {
                                        userDetailVo.sex = "1";
                                    } else if ("女".equals(tv_sex.getText().toString())) {
                                        userDetailVo.sex = "2";
                                    }
                                    sTime = IDCard.getBirthDay(value);
                                    tv_birthday.setText(sTime);
                                    userDetailVo.dob = sTime;
                                }
                            }
                            // Stored even when empty, so clearing the number also clears it in the
                            // record.
                            userDetailVo.certificate.certificateNo = value;
                        }
                        break;
                    case 3:
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_sex.setText("请选择");
                        } else {
                            // Code 1 shows 男 (male) and any other number shows 女 (female); the raw
                            // code string is what goes into userDetailVo.sex.
                            tv_sex.setText(Integer.valueOf(value) == 1 ? "男" : "女");
                        }
                        userDetailVo.sex = value;
                        break;
                    case 6:
                        // An empty value only resets the label, and the stored address fields keep
                        // their old values. Otherwise the ids and detail text come from separate
                        // extras, and value is used only as the display string.
                        if (StringUtil.isEmpty(value)) {
                            tv_address.setText("请选择");
                            tv_address.setTextColor(getResources().getColor(R.color.gray_text));
                        } else {
                            userDetailVo.address = intent.getStringExtra("detailadr");
                            userDetailVo.province = intent.getStringExtra("provinceid");
                            userDetailVo.district = intent.getStringExtra("districtid");
                            userDetailVo.city = intent.getStringExtra("cityid");
                            userDetailVo.street = intent.getStringExtra("streetid");
                            userDetailVo.streetText = intent.getStringExtra("streetText");
                            tv_address.setText(value);
                            tv_address.setTextColor(getResources().getColor(R.color.black_text));
                        }

                        break;
                    case 7:
                        if (!TextUtils.isEmpty(value)) {
                            // Text after the first comma is dropped. getValueStirng2Int later
                            // turns this label back into a code, so the displayed text has to
                            // match one of its cases for the field to be saved with a code.
                            tv_bloodtype.setText(value.split(",")[0]);
                            tv_bloodtype.setTextColor(getResources().getColor(R.color.black_text));
                        }
                        break;

                    case 8:
                        if (!TextUtils.isEmpty(value)) {
                            tv_marriage.setText(value.split(",")[0]);
                            tv_marriage.setTextColor(getResources().getColor(R.color.black_text));
                        }
                        break;
                    case 9:
                        if (!TextUtils.isEmpty(value)) {
                            tv_work.setText(value.split(",")[0]);
                            tv_work.setTextColor(getResources().getColor(R.color.black_text));
                        }
                        break;

                    case 10:
                        // The map is replaced by the extra, which may be null. The label reads 已填选
                        // when at least one of the four habit keys is non-empty; otherwise it
                        // reads 请选择.
                        habitMap = (HashMap<String, String>) intent
                                .getSerializableExtra("map");
                        if (habitMap != null &&
                                (!TextUtils.isEmpty(habitMap.get("dietHabits"))
                                        || !TextUtils.isEmpty(habitMap.get("smokingHabits"))
                                        || !TextUtils.isEmpty(habitMap.get("drinkingHabits"))
                                        || !TextUtils.isEmpty(habitMap.get("exerciseHabits")))) {
                            tv_habit.setText("已填选");
                            tv_habit.setTextColor(getResources().getColor(R.color.black_text));
                        } else {
                            tv_habit.setText("请选择");
                        }
                        break;
                    default:
                        break;
                }
            } else if ("com.dallavan.mhealthp.my.info.nationality".equals(intent.getAction())) {
                // Choosing a nationality resets the document type and puts 请填写 back on the ID
                // number label, so validateData asks for the number again. The stored
                // certificateNo itself keeps its previous value.
                nationalityResult = (ChoiceItem) intent.getSerializableExtra("result");
                if (nationalityResult != null) {
                    tv_nationality.setText(nationalityResult.itemName);
                    if (userDetailVo.certificate == null)
                        userDetailVo.certificate = new CertificateVo();
                    userDetailVo.certificate.source = nationalityResult.index;
                    userDetailVo.certificate.sourceText = nationalityResult.itemName;
                    tv_idcard_no.setText("请填写");
                    if ("01".equals(nationalityResult.index)) {//国籍地区：中国
                        tv_idcard_type.setText("居民身份证");
                        cardTypeResult = new ChoiceItem("01", "居民身份证");
                        userDetailVo.certificate.certificateType = "01";
                        userDetailVo.certificate.certificateTypeText = "居民身份证";
                        findViewById(R.id.right10).setVisibility(View.VISIBLE);
                        rl_idcard_type.setEnabled(true);
                    } else {//国籍地区：其他地区（中国地区除外）
                        if ("02".equals(nationalityResult.index)) { //其他地区 ——> 香港
                            tv_idcard_type.setText("港澳通行证");
                            cardTypeResult = new ChoiceItem("06", "港澳通行证");
                            userDetailVo.certificate.certificateType = "06";
                            userDetailVo.certificate.certificateTypeText = "港澳通行证";
                        } else if ("03".equals(nationalityResult.index)) { //其他地区 ——> 台湾
                            tv_idcard_type.setText("台胞证");
                            cardTypeResult = new ChoiceItem("07", "台胞证");
                            userDetailVo.certificate.certificateTypeText = "台胞证";
                            userDetailVo.certificate.certificateType = "07";
                        } else if ("04".equals(nationalityResult.index)) { //其他地区——> 其他地区（中国地区除外）
                            tv_idcard_type.setText("护照");
                            cardTypeResult = new ChoiceItem("03", "护照");
                            userDetailVo.certificate.certificateType = "03";
                            userDetailVo.certificate.certificateTypeText = "护照";
                        }
                        // Sources 02, 03 and 04 each map to one fixed document type, so for these
                        // sources the type row is disabled and its arrow hidden. onClick also
                        // opens the type picker only for source 01.
                        findViewById(R.id.right10).setVisibility(View.INVISIBLE);
                        rl_idcard_type.setEnabled(false);

                    }

                }
            } else if ("com.dallavan.mhealthp.my.info.idcardtype".equals(intent.getAction())) {
                // Picking a type under source 01 replaces cardTypeResult and puts the placeholder
                // back on the ID number, so the number must be entered again for the new type.
                cardTypeResult = (ChoiceItem) intent.getSerializableExtra("result");
                tv_idcard_type.setText(cardTypeResult.itemName);
                userDetailVo.certificate.certificateType = cardTypeResult.index;
                tv_idcard_no.setText("请填写");
            } else if ("com.dallavan.mhealthp.my.auth".equals(intent.getAction())) {
                // 认证开通
                verifyInfoQueryTask = new VerifyInfoQueryTask();
                // The status query uses the global mpiId as its only parameter, and its result
                // reaches setAuthState in onPostExecute.
                verifyInfoQueryTask.execute(AppApplication.userInfoVo.mpiId);

            }

        }
    };

    /**
     * Order matters here: option lists and views are set up first because setView, setClick and
     * the receiver all use them. Registration and loading come after that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_myinfo);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        habitMap = new HashMap<>();

        // Height options run from 100 to 230 and weight options from 20 to 150, 131 strings each,
        // because the loops stop before 231 and 151.
        stringListHeight = new ArrayList<>();
        stringListWeight = new ArrayList<>();
        for (int i = 100; i < 231; i++) {
            stringListHeight.add(String.valueOf(i));
        }
        for (int i = 20; i < 151; i++) {
            stringListWeight.add(String.valueOf(i));
        }
        findView();
        setClick();
        // With a known phone number, a record with an empty certificate exists from the start and
        // the phone row loses its arrow. Otherwise userDetailVo is assigned later, by GetInfoTask
        // or by the offline branch below.
        if (!StringUtil.isEmpty(AppApplication.phone)) {
            if (userDetailVo == null)
                userDetailVo = new UserInfoVo();
            userDetailVo.phoneNo = AppApplication.phone;
            userDetailVo.certificate = new CertificateVo();
            tv_phone.setText(AppApplication.phone);
            findViewById(R.id.right5).setVisibility(View.INVISIBLE);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hcn.pub.info.setting.action");
        filter.addAction("com.dallavan.mhealthp.my.info.nationality");
        filter.addAction("com.dallavan.mhealthp.my.info.idcardtype");
        filter.addAction("com.dallavan.mhealthp.my.auth");
        // Android 13 (API 33) and later take an export flag at registration. NOT_EXPORTED limits
        // the receiver to broadcasts from this app; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }

        // The verification row stays hidden until setAuthState runs.
        rl_authentication.setVisibility(View.GONE);
        rl_authentication.setOnClickListener(this);
        // Offline, no server record is fetched, so the form starts from the record created by the
        // phone block above, or from an empty one.
        if (CommonUtil.isNetworkAvailable(this)) {
            getInfotask = new GetInfoTask();
            getInfotask.execute();
        } else if (userDetailVo == null) {
            userDetailVo = new UserInfoVo();
        }
        // Starts as an empty record so the habit screen has a non-null fallback; GetInfoTask
        // replaces it with the server record when one arrives.
        otherUserInfo = new UserInfoVo();
    }

    /**
     * Copies a server record into the widgets and makes it the working record. When a certificate
     * number exists, the identity rows stay editable only for source 01 with type 11; any other
     * combination locks nationality, type and number and hides their arrows. Empty height and
     * weight get sex-based defaults (170 and 70 for sex 1, otherwise 160 and 50) when a sex value
     * exists, and getParms will send these because it reads the labels.
     */
    void setView(UserInfoVo vo) {

        userDetailVo = vo;
        if (vo.certificate != null) {
            if (!StringUtil.isEmpty(vo.certificate.source)) {
                String sourceText = ModelCache.getInstance().getNationalityStr(vo.certificate.source);
                nationalityResult = new ChoiceItem(vo.certificate.source, sourceText);
                tv_nationality.setText(sourceText);
            }
            if (!StringUtil.isEmpty(vo.certificate.certificateType)) {
                String certificateTypeText = ModelCache.getInstance().getMyCardTypeStr1(vo.certificate.certificateType);
                cardTypeResult = new ChoiceItem(vo.certificate.certificateType, certificateTypeText);
                tv_idcard_type.setText(certificateTypeText);
            }
            if (!StringUtil.isEmpty(vo.certificate.certificateNo)) {
                tv_idcard_no.setText(CommonUtil.getCardStr(vo.certificate.certificateNo));
                if ("01".equals(vo.certificate.source) && "11".equals(vo.certificate.certificateType)) {
                    tv_nationality.setTextColor(getResources().getColor(R.color.black_text));
                    tv_idcard_type.setTextColor(getResources().getColor(R.color.black_text));
                    tv_idcard_no.setTextColor(getResources().getColor(R.color.black_text));
                    findViewById(R.id.right10).setVisibility(View.VISIBLE);
                } else {
                    rl_nationalitychoose.setEnabled(false);
                    rl_idcard_type.setEnabled(false);
                    rl_idcard_no.setEnabled(false);
                    tv_nationality.setTextColor(getResources().getColor(R.color.gray_text));
                    tv_idcard_type.setTextColor(getResources().getColor(R.color.gray_text));
                    tv_idcard_no.setTextColor(getResources().getColor(R.color.gray_text));
                    findViewById(R.id.right2).setVisibility(View.INVISIBLE);
                    findViewById(R.id.right9).setVisibility(View.INVISIBLE);
                    findViewById(R.id.right10).setVisibility(View.INVISIBLE);
                }
            }
        }
        // A non-empty name puts the cursor at its end and announces the loaded profile with the
        // info broadcast.
        if (!StringUtil.isEmpty(vo.personName)) {
            et_personname.setText(vo.personName);
            et_personname.setSelection(vo.personName.length());
            sendBroadcast(new Intent("com.dallavan.hcn.pub.info.action"));
        }
        tv_sex.setText(vo.getSexValue());//性别

        if (TextUtils.isEmpty(vo.height)) {
            if (!TextUtils.isEmpty(vo.getSexValue())) {
                tv_height.setText("1".equals(vo.sex) ? "170" : "160");
                tv_height.setTextColor(getResources().getColor(R.color.black_text));
            }
        } else {
            tv_height.setText(vo.height);//身高
            tv_height.setTextColor(getResources().getColor(R.color.black_text));

        }
        if (TextUtils.isEmpty(vo.weight)) {
            if (!TextUtils.isEmpty(vo.getSexValue())) {
                tv_weight.setText("1".equals(vo.sex) ? "70" : "50");
                tv_weight.setTextColor(getResources().getColor(R.color.black_text));
            }
        } else {
            tv_weight.setText(vo.weight);//体重
            tv_weight.setTextColor(getResources().getColor(R.color.black_text));
        }

        if (!TextUtils.isEmpty(vo.bloodType)) {
            tv_bloodtype.setText(getValueInt2String(vo.bloodType));//血型
            tv_bloodtype.setTextColor(getResources().getColor(R.color.black_text));
        }

        if (!TextUtils.isEmpty(vo.maritalStatus)) {
            tv_marriage.setText(getValueInt2String(vo.maritalStatus));//婚姻状况
            tv_marriage.setTextColor(getResources().getColor(R.color.black_text));
        }

        // Codes 21 and 90 are decoded here because getValueInt2String maps them to the marital
        // texts 初婚 and 未说明的婚姻状况, which share those codes with professions.
        if (!TextUtils.isEmpty(vo.profession)) {
            if ("21".equals(vo.profession)) {
                tv_work.setText("企业管理人员");
            } else if ("90".equals(vo.profession)) {
                tv_work.setText("其他");
            } else {
                tv_work.setText(getValueInt2String(vo.profession));//职业状态
            }

            tv_work.setTextColor(getResources().getColor(R.color.black_text));
        }

        if (TextUtils.isEmpty(vo.exerciseHabits)
                && TextUtils.isEmpty(vo.drinkingHabits)
                && TextUtils.isEmpty(vo.smokingHabits)
                && TextUtils.isEmpty(vo.dietHabits)) {
            tv_habit.setText("请选择");
            tv_habit.setTextColor(getResources().getColor(R.color.gray_text));// 生活习惯
        } else {
            tv_habit.setText("已填选");
            tv_habit.setTextColor(getResources().getColor(R.color.black_text));// 生活习惯
        }
        // The map is rebuilt so it holds only the non-empty habits; a record with only smoking
        // habits, for example, gives a one-entry map.
        habitMap.clear();

        if (!TextUtils.isEmpty(vo.exerciseHabits)) {
            habitMap.put("exerciseHabits", vo.exerciseHabits);
        }
        if (!TextUtils.isEmpty(vo.drinkingHabits)) {
            habitMap.put("drinkingHabits", vo.drinkingHabits);
        }
        if (!TextUtils.isEmpty(vo.smokingHabits)) {
            habitMap.put("smokingHabits", vo.smokingHabits);
        }
        if (!TextUtils.isEmpty(vo.dietHabits)) {
            habitMap.put("dietHabits", vo.dietHabits);
        }


        // A longer date is cut to its first ten characters, so "1990-03-05 00:00:00" becomes
        // "1990-03-05". The cut value is written back into the record and into sTime.
        if (!StringUtil.isEmpty(vo.dob)) {
            String date = vo.dob;
            if (date.length() > 9)
                vo.dob = date.substring(0, 10);
            tv_birthday.setText(vo.dob);//出生年月日
            sTime = vo.dob;
        }
        // The record's own phone wins. Otherwise the global phone fills the gap and is written
        // into the record so that it gets saved.
        if (!StringUtil.isEmpty(vo.phoneNo)) {
            tv_phone.setText(CommonUtil.getPhoneStr(vo.phoneNo));
            findViewById(R.id.right5).setVisibility(View.INVISIBLE);
        } else if (!StringUtil.isEmpty(AppApplication.phone)) {
            vo.phoneNo = AppApplication.phone;
            tv_phone.setText(CommonUtil.getPhoneStr(vo.phoneNo));
            findViewById(R.id.right5).setVisibility(View.INVISIBLE);
        }
        // Shows the four area names joined with no separator.
        tv_address.setText(vo.provinceText + vo.cityText + vo.districtText + vo.streetText);// 家庭住址
        tv_address.setTextColor(getResources().getColor(R.color.black_text));
    }

    /**
     * Height and weight listen on their TextViews rather than their rows, so onClick's switch
     * matches the TextView ids for those two.
     */
    void setClick() {
        rl_nationalitychoose.setOnClickListener(this);
        rl_idcard_no.setOnClickListener(this);
        rl_idcard_type.setOnClickListener(this);
        rl_authentication.setOnClickListener(this);
        rl_sexchoose.setOnClickListener(this);
        rl_birthday_choose.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_bloodtype.setOnClickListener(this);
        rl_marriage.setOnClickListener(this);
        rl_work.setOnClickListener(this);
        rl_habit.setOnClickListener(this);
        tv_height.setOnClickListener(this);
        tv_weight.setOnClickListener(this);
    }

    /**
     * Keeps the query result and reveals the row. State 0 shows 审核中 (under review), 1 shows 已认证
     * (verified) and 2 shows 认证失败 (failed); any other state leaves the previous text.
     */
    private void setAuthState(AuthenticationQueryVo vo) {
        authenticationQueryVo = vo;
        rl_authentication.setVisibility(View.VISIBLE);
        if (vo == null) {
            tv_auth_status.setText("未认证");
        } else {
            if (vo.verifyState.equals("0")) {
                tv_auth_status.setText("审核中");
            } else if (vo.verifyState.equals("1")) {
                tv_auth_status.setText("已认证");
            } else if (vo.verifyState.equals("2")) {
                tv_auth_status.setText("认证失败");
            }
        }
    }

    @Override
    public void findView() {
        // Sets up the action bar before looking up views. The 保存 (save) action validates first;
        // when no mpiId is known globally, it asks for confirmation because the certificate can no
        // longer be changed after submitting.
        findActionBar();
        actionBar.setTitle("完善信息");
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
        actionBar.setRefreshTextView("保存", new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                if (validateData()) {
                    MobclickAgent.onEvent(baseContext, "perfectSelfInfo");
                    if (AppApplication.userInfoVo == null || AppApplication.userInfoVo.mpiId.equals("")) {
                        showDialog("信息确认", "确认提交后,证件信息将无法更改！\n是否提交？", "确定", "取消", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        saveInfoTask = new SaveInfoTask();
                                        // Both save paths pass false as the second argument, which
                                        // SaveInfoTask reads as isFirstEdit.
                                        saveInfoTask.execute(userDetailVo, false);
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                    } else {
                        saveInfoTask = new SaveInfoTask();
                        saveInfoTask.execute(userDetailVo, false);
                    }

                }
            }
        });
        rl_nationalitychoose = (RelativeLayout) findViewById(R.id.rl_nationalitychoose);
        tv_nationality = (TextView) findViewById(R.id.tv_nationality);

        rl_idcard_type = (RelativeLayout) findViewById(R.id.rl_idcard_type);
        rl_authentication = (RelativeLayout) findViewById(R.id.rl_authentication);
        tv_idcard_type = (TextView) findViewById(R.id.tv_idcard_type);
        rl_idcard_no = (RelativeLayout) findViewById(R.id.rl_idcard_no);
        tv_idcard_no = (TextView) findViewById(R.id.tv_idcard_no);


        rl_personname = (RelativeLayout) findViewById(R.id.rl_personname);
        rl_sexchoose = (RelativeLayout) findViewById(R.id.rl_sexchoose);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        rl_birthday_choose = (RelativeLayout) findViewById(R.id.rl_birthday_choose);
        rl_phone_no = (RelativeLayout) findViewById(R.id.rl_phone_no);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_auth_status = (TextView) findViewById(R.id.tv_auth_status);
        et_personname = (EditText) findViewById(R.id.et_personname);

        rl_height = (RelativeLayout) findViewById(R.id.rl_height);
        tv_height = (TextView) findViewById(R.id.tv_height);
        iv_height = (ImageView) findViewById(R.id.iv_height);

        rl_weight = (RelativeLayout) findViewById(R.id.rl_weight);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        iv_weight = (ImageView) findViewById(R.id.iv_weight);

        rl_bloodtype = (RelativeLayout) findViewById(R.id.rl_bloodtype);
        tv_bloodtype = (TextView) findViewById(R.id.tv_bloodtype);
        iv_bloodtype = (ImageView) findViewById(R.id.iv_bloodtype);

        rl_marriage = (RelativeLayout) findViewById(R.id.rl_marriage);
        tv_marriage = (TextView) findViewById(R.id.tv_marriage);
        iv_marriage = (ImageView) findViewById(R.id.iv_marriage);

        rl_work = (RelativeLayout) findViewById(R.id.rl_work);
        tv_work = (TextView) findViewById(R.id.tv_work);
        iv_work = (ImageView) findViewById(R.id.iv_work);

        rl_habit = (RelativeLayout) findViewById(R.id.rl_habit);
        tv_habit = (TextView) findViewById(R.id.tv_habit);
        iv_habit = (ImageView) findViewById(R.id.iv_habit);

        // The filter watches every edit of the name field.
        et_personname.addTextChangedListener(new FilterEmojiorNumber(et_personname, this));
    }

    /**
     * Checks fields in screen order and stops at the first one still showing a placeholder, or at
     * an empty name, with a toast naming it. Only when all checks pass is the typed name copied
     * into userDetailVo, so the save request carries what is on screen.
     */
    private boolean validateData() {
        boolean flag = false;
        if ("请选择".equals(tv_nationality.getText().toString())) {
            Toast.makeText(baseContext, "请选择国籍/地区", Toast.LENGTH_SHORT).show();
        } else if ("请选择".equals(tv_idcard_type.getText().toString())) {
            Toast.makeText(baseContext, "请选择证件类型", Toast.LENGTH_SHORT).show();
        } else if ("请填写".equals(tv_idcard_no.getText().toString())) {
            Toast.makeText(baseContext, "请填写对应证件号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(et_personname.getText().toString())) {
            Toast.makeText(baseContext, "请填写姓名", Toast.LENGTH_SHORT).show();
        } else if ("请选择".equals(tv_sex.getText().toString())) {
            Toast.makeText(baseContext, "请选择性别", Toast.LENGTH_SHORT).show();
        } else if ("请选择".equals(tv_birthday.getText().toString())) {
            Toast.makeText(baseContext, "请选择生日", Toast.LENGTH_SHORT).show();
        } else {
            userDetailVo.personName = et_personname.getText().toString();
            flag = true;
        }
        return flag;
    }

    /**
     * Releases what onCreate and onClick started: pending load and save tasks, an open wheel
     * dialog and the receiver, which is nulled so the unregister runs only once. The keyboard is
     * hidden last.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getInfotask);
        AsyncTaskUtil.cancelTask(saveInfoTask);
        if (wheelDialog != null) {
            wheelDialog.dismiss();
        }
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        imm.hideSoftInputFromWindow(et_personname.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_address:
                // Index 6 matches the receiver's address branch, and the whole record goes along
                // as vo.
                Intent intent = new Intent(baseContext, MyInfoAddarssActivity.class);
                intent.putExtra("vo", userDetailVo);
                intent.putExtra("index", 6);
                startActivity(intent);
                break;

            case R.id.tv_height://身高
                // The wheel opens at the shown height, or at 170 when the label is empty or still
                // 请选择. A confirmed pick only updates the label, which getParms reads at save time.
                String currentIndexHeight = tv_height.getText().toString();
                if (!TextUtils.isEmpty(currentIndexHeight)) {
                    if ("请选择".equals(currentIndexHeight)) {
                        wheelDialog = new WheelDialog(this, stringListHeight, 170);
                    } else {
                        wheelDialog = new WheelDialog(this, stringListHeight, Integer.parseInt(currentIndexHeight));
                    }

                } else {
                    wheelDialog = new WheelDialog(this, stringListHeight, 170);
                }
                wheelDialog.setSureOrCancel(new SureOrCancel() {

                    @Override
                    public void sure(int sIP) {
                        tv_height.setText(String.valueOf(sIP));
                    }

                    @Override
                    public void cancel() {
                    }
                });
                wheelDialog.showDialog();
                break;
            case R.id.tv_weight://体重
                // Same flow as height, with 70 as the fallback start value.
                String currentIndexWeight = tv_weight.getText().toString();
                if (!TextUtils.isEmpty(currentIndexWeight)) {
                    if ("请选择".equals(currentIndexWeight)) {
                        wheelDialog = new WheelDialog(this, stringListWeight, 70);
                    } else {
                        wheelDialog = new WheelDialog(this, stringListWeight, Integer.parseInt(currentIndexWeight));
                    }

                } else {
                    wheelDialog = new WheelDialog(this, stringListWeight, 70);
                }
                wheelDialog.setSureOrCancel(new SureOrCancel() {

                    @Override
                    public void sure(int sIP) {
                        tv_weight.setText(String.valueOf(sIP));
                    }

                    @Override
                    public void cancel() {
                    }
                });
                wheelDialog.showDialog();

                break;
            case R.id.rl_nationalitychoose:
                // Passes the action string that the receiver filters on, together with the current
                // choice as preselection.
                Intent nationality = new Intent(baseContext, DicActivity.class);
                nationality.putExtra("title", "国籍/地区");
                nationality.putExtra("data", ModelCache.getInstance().getNationalityList());
                nationality.putExtra("result", nationalityResult);
                nationality.putExtra("action", "com.dallavan.mhealthp.my.info.nationality");
                startActivity(nationality);
                break;
            case R.id.rl_idcard_type:
                if ("请选择".equals(tv_nationality.getText().toString())) {
                    Toast.makeText(baseContext, "请先选择国籍/地区!", Toast.LENGTH_SHORT).show();
                } else {
                    // The type picker opens only for source 01. For other sources the type was
                    // fixed when the nationality was chosen, so the click does nothing.
                    if (userDetailVo.certificate != null && "01".equals(userDetailVo.certificate.source)) {//国籍地区：中国
                        Intent chooseIdcardType = new Intent(baseContext, DicActivity.class);
                        chooseIdcardType.putExtra("title", "证件类型");
                        chooseIdcardType.putExtra("data", ModelCache.getInstance().getMyCardTypeList(userDetailVo.certificate.source));
                        chooseIdcardType.putExtra("result", cardTypeResult);
                        chooseIdcardType.putExtra("action", "com.dallavan.mhealthp.my.info.idcardtype");
                        startActivity(chooseIdcardType);
                    }

                }
                break;
            case R.id.rl_idcard_no:
                if ("请选择".equals(tv_nationality.getText().toString())) {
                    Toast.makeText(baseContext, "请先选择国籍/地区!", Toast.LENGTH_SHORT).show();
                } else if ("请选择".equals(tv_idcard_type.getText().toString())) {
                    Toast.makeText(baseContext, "请先选择证件类型!", Toast.LENGTH_SHORT).show();
                } else {
                    // Index 2 matches the receiver's ID-number branch. The nationality and type
                    // codes passed here are the ones that branch checks before parsing.
                    Intent idcard = new Intent(baseContext, MyInfoSettingActivity.class);
                    idcard.putExtra("index", 2);
                    idcard.putExtra("nationality", nationalityResult.index);
                    idcard.putExtra("cardtype", cardTypeResult.index);
                    idcard.putExtra("certificateno", userDetailVo.certificate.certificateNo);
                    startActivity(idcard);
                }
                break;

            case R.id.rl_sexchoose:
                Intent sex = new Intent(baseContext, MyInfoSexActivity.class);
                // Sends the record's sex code, or 1 when none is stored.
                if (!StringUtil.isEmpty(userDetailVo.sex)) {
                    sex.putExtra("sex", Integer.parseInt(userDetailVo.sex));
                } else {
                    sex.putExtra("sex", 1);
                }
                startActivity(sex);
                break;
            case R.id.rl_birthday_choose:
                showBirthdayPicker();
                break;
            case R.id.rl_authentication:
                // Routes by verification state: no record opens AuthenticationActivity, 1 the
                // success page, 2 the failure page and 0 the in-progress page; any other state
                // does nothing.
                if (authenticationQueryVo == null) {
                    Intent authentication = new Intent(baseContext, AuthenticationActivity.class);
                    startActivity(authentication);
                } else {
                    if (authenticationQueryVo.verifyState.equals("1")) {
                        Intent success = new Intent(baseContext, TemplateSuccessActivity.class);
                        success.putExtra("vo", authenticationQueryVo);
                        startActivity(success);
                    } else if (authenticationQueryVo.verifyState.equals("2")) {
                        Intent fail = new Intent(baseContext, TemplateFailActivity.class);
                        fail.putExtra("vo", authenticationQueryVo);
                        startActivity(fail);
                    } else if (authenticationQueryVo.verifyState.equals("0")) {
                        Intent ing = new Intent(baseContext, TemplatIngActivity.class);
                        ing.putExtra("vo", authenticationQueryVo);
                        startActivity(ing);
                    }
                }
                break;
            case R.id.rl_bloodtype://血型
                Intent intentBloodType = new Intent(baseContext, MyInfoBloodTypeActivity.class);
                // The label is turned back into its code. A placeholder maps to null, so no
                // preselection extra is sent.
                String bloodType = tv_bloodtype.getText().toString().trim();
                if (!TextUtils.isEmpty(getValueStirng2Int(bloodType))) {
                    intentBloodType.putExtra("bloodtype", getValueStirng2Int(bloodType));
                }
                startActivity(intentBloodType);
                break;

            case R.id.rl_marriage://婚姻状况
                Intent intentMarriageCodition = new Intent(baseContext, MyInfoMarriageConditionActivity.class);
                String marryType = tv_marriage.getText().toString().trim();
                if (!TextUtils.isEmpty(getValueStirng2Int(marryType))) {
                    intentMarriageCodition.putExtra("marrytype", getValueStirng2Int(marryType));
                }
                startActivity(intentMarriageCodition);
                break;
            case R.id.rl_work://职业
                Intent intentWork = new Intent(baseContext, MyInfoWorkActivity.class);
                String workType = tv_work.getText().toString().trim();
                if (!TextUtils.isEmpty(getValueStirng2Int(workType))) {
                    intentWork.putExtra("worktype", getValueStirng2Int(workType));
                }
                startActivity(intentWork);
                break;
            case R.id.rl_habit://选择习惯
                Intent intentHabit = new Intent(baseContext, MyInfoHabitActivity.class);
                String habit = tv_habit.getText().toString().trim();
                // Existing habits are passed only when the label reads 已填选. If habitMap was
                // replaced by a null extra, the server record in otherUserInfo is sent instead.
                if ("已填选".equals(habit)) {
                    if (habitMap != null) {
                        UserInfoVo uVo = new UserInfoVo();
                        uVo.exerciseHabits = habitMap.get("exerciseHabits");
                        uVo.drinkingHabits = habitMap.get("drinkingHabits");
                        uVo.smokingHabits = habitMap.get("smokingHabits");
                        uVo.dietHabits = habitMap.get("dietHabits");
                        intentHabit.putExtra("habit", uVo);
                    } else {
                        intentHabit.putExtra("habit", otherUserInfo);
                    }
                }
                startActivity(intentHabit);
                break;

        }
    }

    /**
     * Server record from GetInfoTask, or an empty record until then; used only as the habit
     * screen's fallback.
     */
    private UserInfoVo otherUserInfo;

    /**
     * Maps a display label for blood type, marital status or profession to its code. Unknown text,
     * including the placeholders, gives null; both 未说明的婚姻状况 and 其他 give 90.
     */
    private String getValueStirng2Int(String stringData) {
        String value = null;
        switch (stringData) {
            case "A型":
                value = "1";
                break;
            case "B型":
                value = "2";
                break;
            case "O型":
                value = "3";
                break;
            case "AB型":
                value = "4";
                break;
            case "未知血型":
                value = "5";
                break;
            case "未婚":
                value = "10";
                break;
            case "已婚":
                value = "20";
                break;
            case "初婚":
                value = "21";
                break;
            case "再婚":
                value = "22";
                break;
            case "复婚":
                value = "23";
                break;
            case "丧偶":
                value = "30";
                break;
            case "离婚":
                value = "40";
                break;
            case "未说明的婚姻状况":
                value = "90";
                break;
            case "国家公务员":
                value = "11";
                break;
            case "专业技术人员":
                value = "13";
                break;
            case "职员":
                value = "17";
                break;
            case "企业管理人员":
                value = "21";
                break;
            case "工人":
                value = "24";
                break;
            case "农民":
                value = "27";
                break;
            case "学生":
                value = "31";
                break;
            case "现役军人":
                value = "37";
                break;
            case "自由职业者":
                value = "51";
                break;
            case "个体经营者":
                value = "54";
                break;
            case "无业人员":
                value = "70";
                break;
            case "退(离)休人员":
                value = "80";
                break;
            case "其他":
                value = "90";
                break;
        }
        return value;
    }

    /**
     * Reverse lookup shared by the three fields. Codes 21 and 90 resolve to marital labels, which
     * is why setView decodes profession 21 and 90 itself. An unknown code gives null.
     */
    private String getValueInt2String(String intData) {
        String value = null;
        switch (intData) {
            case "1":
                value = "A型";
                break;
            case "2":
                value = "B型";
                break;
            case "3":
                value = "O型";
                break;
            case "4":
                value = "AB型";
                break;
            case "5":
                value = "未知血型";
                break;
            case "10":
                value = "未婚";
                break;
            case "20":
                value = "已婚";
                break;
            case "21":
                value = "初婚";
                break;
            case "22":
                value = "再婚";
                break;
            case "23":
                value = "复婚";
                break;
            case "30":
                value = "丧偶";
                break;
            case "40":
                value = "离婚";
                break;
            case "90":
                value = "未说明的婚姻状况";
                break;
            case "11":
                value = "国家公务员";
                break;
            case "13":
                value = "专业技术人员";
                break;
            case "17":
                value = "职员";
                break;
            case "24":
                value = "工人";
                break;
            case "27":
                value = "农民";
                break;
            case "31":
                value = "学生";
                break;
            case "37":
                value = "现役军人";
                break;
            case "51":
                value = "自由职业者";
                break;
            case "54":
                value = "个体经营者";
                break;
            case "70":
                value = "无业人员";
                break;
            case "80":
                value = "退(离)休人员";
                break;
        }
        return value;
    }

    /**
     * Opens a DatePickerDialog at the stored birthday, or at today when sTime is not a valid
     * yyyy-MM-dd date. The max date is set to now, so future dates cannot be picked.
     */
    private void showBirthdayPicker() {
        View timepickerview = mInflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview, false);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        // A parse failure is only logged, leaving the calendar at today.
        if (JudgeDate.isDate(sTime, "yyyy-MM-dd")) {
            try {
                calendar.setTime(dateFormat.parse(sTime));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dp = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String mm;
                        String dd;
                        // DatePicker months are zero-based, so monthOfYear 2 becomes "03" and 9
                        // becomes "10". Days under 10 get a leading zero, which gives, for
                        // example, 1990-03-05.
                        if (monthOfYear <= 8) {
                            mm = "0" + (monthOfYear + 1);
                        } else {
                            mm = String.valueOf(monthOfYear + 1);
                        }

                        if (dayOfMonth <= 9) {
                            dd = "0" + dayOfMonth;
                        } else {
                            dd = String.valueOf(dayOfMonth);
                        }

                        // Only a date that DateUtil accepts updates the label, sTime, the record
                        // and the stored picker position.
                        if (DateUtil.check(year + "-" + mm + "-" + dd)) {
                            tv_birthday.setText(year + "-" + mm + "-" + dd);
                            sTime = tv_birthday.getText().toString();
                            userDetailVo.dob = sTime;
                            m_year = year;
                            m_month = monthOfYear;
                            m_day = dayOfMonth;
                        }
                    }
                }, m_year, m_month, m_day);
        dp.getDatePicker().setMaxDate(new Date().getTime());
        dp.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(baseContext);
    }

    /**
     * Sends the profile to hcn.person saveSelfInfo behind a loading dialog. It takes the record
     * and a Boolean flag, and the request mixes record fields with the current labels for height,
     * weight, profession, blood type, marital status and habits.
     */
    private class SaveInfoTask extends AsyncTask<Object, Object, ResultModel<UpdateUserInfoVo>> {

        /**
         * Set from the second execute argument in doInBackground and read in onPostExecute to
         * choose the finishing path.
         */
        boolean isFirstEdit;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<UpdateUserInfoVo> doInBackground(Object... param) {
            UserInfoVo vo = (UserInfoVo) param[0];
            isFirstEdit = (Boolean) param[1];
            return HttpApi.parserData(UpdateUserInfoVo.class, "*.jsonRequest",
                    "hcn.person", "saveSelfInfo", getParms(vo));
        }

        /**
         * Builds a one-element list holding the request map. Area ids are sent only when
         * non-empty, and the certificate goes as a nested map of number, type and source. Labels
         * still showing 请选择 are skipped; the rest are sent, coded through getValueStirng2Int where
         * needed, so 已婚 is sent as 20.
         */
        private ArrayList<Object> getParms(UserInfoVo vo) {
            ArrayList<Object> list = new ArrayList<Object>();

            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("personName", vo.personName);
            map.put("mpiId", vo.mpiId);
            map.put("sex", vo.sex);
            map.put("dob", vo.dob);
            if (!StringUtils.isEmpty(vo.phoneNo)) {
                map.put("phoneNo", vo.phoneNo);
            } else if (!StringUtils.isEmpty(AppApplication.phone)) {
                // The fallback phone is also written into userDetailVo, so the record stored after
                // success carries it.
                userDetailVo.phoneNo = AppApplication.phone;
                map.put("phoneNo", AppApplication.phone);
            }
            map.put("avatar", vo.avatar);
            if (!StringUtil.isEmpty(vo.province))
                map.put("province", vo.province);
            if (!StringUtil.isEmpty(vo.city))
                map.put("city", vo.city);
            if (!StringUtil.isEmpty(vo.district))
                map.put("district", vo.district);
            if (!StringUtil.isEmpty(vo.street))
                map.put("street", vo.street);
            map.put("address", vo.address);

            if (vo.certificate != null) {
                HashMap<String, String> certificate = new HashMap<String, String>();
                certificate.put("certificateNo", vo.certificate.certificateNo);
                certificate.put("certificateType",
                        vo.certificate.certificateType);
                certificate.put("source", vo.certificate.source);
                map.put("certificate", certificate);
            }
            if (!TextUtils.isEmpty(tv_height.getText().toString().trim()) && !"请选择".equals(tv_height.getText().toString().trim()))
                map.put("height", tv_height.getText().toString().trim());
            if (!TextUtils.isEmpty(tv_weight.getText().toString().trim()) && !"请选择".equals(tv_weight.getText().toString().trim()))
                map.put("weight", tv_weight.getText().toString().trim());
            if (!TextUtils.isEmpty(tv_work.getText().toString()) && !"请选择".equals(tv_work.getText().toString()))
                map.put("profession", getValueStirng2Int(tv_work.getText().toString()));
            if (!TextUtils.isEmpty(tv_bloodtype.getText().toString()) && !"请选择".equals(tv_bloodtype.getText().toString()))
                map.put("bloodType", getValueStirng2Int(tv_bloodtype.getText().toString()));
            if (!TextUtils.isEmpty(tv_marriage.getText().toString()) && !"请选择".equals(tv_marriage.getText().toString()))
                map.put("maritalStatus", getValueStirng2Int(tv_marriage.getText().toString()));
            if (habitMap != null && "已填选".equals(tv_habit.getText().toString())) {
                map.putAll(habitMap);
            }

            list.add(map);

            return list;
        }

        /**
         * On status 1, the returned mpiId goes into the record and a returned health card becomes
         * the sole entry of the local card list. The record is saved locally before either
         * finishing branch. A failure status shows the server message, and a null result only
         * closes the dialog, leaving the screen open.
         */
        @Override
        protected void onPostExecute(ResultModel<UpdateUserInfoVo> result) {
            if (result != null) {
                if (result.statue == 1) {
                    userDetailVo.mpiId = result.data.mpiId;
                    if (result.data.healthCard != null) {
                        CardVo cardVo = result.data.healthCard;
                        List<CardVo> cardVoList = new ArrayList<>();
                        cardVoList.add(cardVo);
                        LocalDataUtil.getInstance().setCardVoList(cardVoList);
                    }
                    LocalDataUtil.getInstance().setUserInfo(userDetailVo);
                    // Hides the keyboard before the screen is left.
                    imm.hideSoftInputFromWindow(tv_height.getWindowToken(), 0);
                    if (isFirstEdit) {
                        //首次编辑，完善个人信息(实名认证)
                        BaseAsync.GetAppInfoByDeviceTask(new BaseAsync.OnPostExecuteAdapter() {
                            @Override
                            public void onSuccess(Object... params) {
                                sendBroadcast(new Intent("com.dallavan.hcn.pub.info.action"));
                                closeLoadingDialog();
                                showToast("实名认证成功");
                                back();
                            }

                            @Override
                            public void onFaild() {
                                // On failure, the global properties are marked as authenticated
                                // and saved, then the success steps run with no arguments.
                                PropertiesVo vo = AppApplication.propertiesVo;
                                vo.authentication = true;
                                LocalDataUtil.getInstance().setProperties(vo);
                                onSuccess();
                            }

                        });
                    } else {
                        //非首次编辑，更新个人信息
                        Toast.makeText(baseContext, "保存信息成功", Toast.LENGTH_SHORT)
                                .show();
                        // Announces the saved profile before the screen closes with
                        // RESULT_INFO_OK.
                        sendBroadcast(new Intent("com.dallavan.hcn.pub.info.action"));

                        closeLoadingDialog();
                        setResult(RESULT_INFO_OK);
                        back();
                    }
                } else {
                    closeLoadingDialog();
                    result.showToast(baseContext);
                }
            } else {
                closeLoadingDialog();
            }
        }
    }

    /**
     * Queries hcn.realNameVerifyService verifyInfoQuery with the mpiId as the only parameter and
     * shows no loading dialog. A status-1 result with null data shows 未认证 (not verified) through
     * setAuthState.
     */
    class VerifyInfoQueryTask extends AsyncTask<String, Object, ResultModel<AuthenticationQueryVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<AuthenticationQueryVo> doInBackground(String... param) {
            List<Object> list = new ArrayList<Object>();
            list.add(param[0]);
            return HttpApi.parserData(AuthenticationQueryVo.class,
                    "*.jsonRequest", "hcn.realNameVerifyService",
                    "verifyInfoQuery", list);
        }

        /**
         * A null result is ignored, as in the other tasks.
         */
        @Override
        protected void onPostExecute(ResultModel<AuthenticationQueryVo> result) {
            if (result == null) {
                return;
            }
            if (result.statue == 1) {
                setAuthState(result.data);
            } else {
                result.showToast(baseContext);
            }
        }
    }

    /**
     * The dialog most recently opened for height or weight, kept so onDestroy can dismiss it.
     */
    private WheelDialog wheelDialog;
    /**
     * Option lists built in onCreate and handed to each new WheelDialog.
     */
    private List<String> stringListHeight;
    private List<String> stringListWeight;


    /**
     * Loads the profile through hcn.person getSelfInfo with no parameters. Success with data fills
     * the screen, keeps the record as otherUserInfo and saves it locally. Every other outcome,
     * including a server error with its toast, leaves an empty record so later edits have a
     * target.
     */
    class GetInfoTask extends AsyncTask<Void, Object, ResultModel<UserInfoVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<UserInfoVo> doInBackground(Void... param) {
            return HttpApi.parserData(UserInfoVo.class, "*.jsonRequest",
                    "hcn.person", "getSelfInfo", null);
        }

        @Override
        protected void onPostExecute(ResultModel<UserInfoVo> result) {
            // The dialog closes before any branch, so it comes down whatever the outcome.
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null) {
                        setView(result.data);
                        otherUserInfo = result.data;
                        LocalDataUtil.getInstance().setUserInfo(result.data);
                    } else {
                        userDetailVo = new UserInfoVo();
                    }
                } else {
                    result.showToast(baseContext);
                    userDetailVo = new UserInfoVo();
                }

            } else {
                userDetailVo = new UserInfoVo();
            }

        }
    }
}
