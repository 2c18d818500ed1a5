/*
 * Loads one family member's record into an editable form and saves it back. onCreate fills the
 * form from the FamilyVo passed as "vo", then GetInfoTask fetches the server copy and runs setView
 * again. Row clicks open picker or input screens. Those screens send their results back as
 * broadcasts, and broadcastReceiver writes them into both the labels and the shared familyVo. The
 * save action checks the labels with validateData and posts familyVo through SaveInfoTask. The
 * receiver is registered in onCreate before any child screen can reply, and onDestroy cancels the
 * three tasks and unregisters it.
 */
package com.dallavan.hcn.pub.activity.my.family;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.NullModel;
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
import com.dallavan.hcn.pub.activity.my.info.MyInfoSettingActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoSexActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.my.AuthenticationQueryVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 家庭成员信息
 */
public class MyFamilyEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Row containers. setClick decides which of them get click listeners, based on
     * familyVo.registered, and setView may disable the certificate rows.
     */
    RelativeLayout rl_nationalitychoose, rl_idcard_type, rl_idcard_no, rl_personname, rl_sexchoose, rl_birthday_choose, rl_phone_no, rl_address, rl_relation_choose;
    /**
     * Value labels. validateData reads their text, so the layout placeholders "请选择" and "请填写" are
     * how an empty field is detected.
     */
    TextView tv_nationality, tv_idcard_type, tv_idcard_no, tv_personname, tv_sex, tv_birthday, tv_phone, tv_address, tv_relationship;

    /**
     * Current picker selections: index is the code sent to the server and itemName is the label.
     * nationalityResult and cardTypeResult stay null until setView finds certificate codes or a
     * picker broadcast arrives, and the id-number branch of the receiver drops its input while
     * either one is null.
     */
    ChoiceItem nationalityResult, relationShipResult, cardTypeResult;

    LayoutInflater mInflater;

    /**
     * Last known birthday as yyyy-MM-dd, used to seed the date picker. When it is empty or does
     * not parse, the picker opens on today.
     */
    String sTime = "";
    /**
     * Date picker state. The month is zero-based, following Calendar and DatePicker.
     */
    public int m_year, m_month, m_day;
    WheelMain wheelMain;

    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The one record that the receiver, setView and all three tasks read and write. setView
     * replaces it wholesale, so a save posts whatever object setView last installed, plus the
     * edits made after that.
     */
    FamilyVo familyVo;

    RelativeLayout layout7;
    TextView text7;

    /**
     * Kept as fields only so that onDestroy can cancel whichever tasks are still running.
     */
    GetInfoTask getInfotask;
    SaveInfoTask saveInfoTask;
    VerifyInfoQueryTask verifyInfoQueryTask;

    private TextView tv_auth_status;
    private RelativeLayout rl_authentication;

    /**
     * Stays null until a verification query succeeds with data. The auth row click treats null as
     * not yet verified.
     */
    private AuthenticationQueryVo authenticationQueryVo;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfamily_edit);
        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The caller must supply this extra, because the next line reads its relation code before
        // setView's null handling runs.
        familyVo = (FamilyVo) getIntent().getSerializableExtra("vo");
        // Built from the record passed in. setView later copies its index back into
        // familyVo.relation, so the server copy never overrides this relation unless the user
        // picks a new one.
        relationShipResult = new ChoiceItem(familyVo.relation, ModelCache.getInstance().getFamilyRelationName(familyVo.relation));
        // findView must run first, because setClick and setView dereference the view fields it
        // assigns. setClick runs only once, with the copy passed in, so a later server record does
        // not change which rows are clickable.
        findView();
        setClick();
        // These actions carry results from the input screen (name, id number, sex, phone,
        // address), the dictionary pickers (nationality, card type, relation) and the trigger that
        // starts the verification query.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hcn.pub.info.setting.action");
        filter.addAction("com.dallavan.mhealthp.my.family.add.relation");
        filter.addAction("com.dallavan.mhealthp.my.info.nationality");
        filter.addAction("com.dallavan.mhealthp.my.info.idcardtype");
        filter.addAction("com.dallavan.mhealthp.my.auth");
        // From API 33 a runtime receiver must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED still receives the broadcasts sent by this app's own screens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, filter);
        }
        // Fills the form from the passed copy right away, so the screen is populated before the
        // network call returns.
        setView(familyVo);
        getInfotask = new GetInfoTask();
        getInfotask.execute();
        // The authentication row stays hidden until a "com.dallavan.mhealthp.my.auth" broadcast
        // triggers the query and setAuthState shows it.
        rl_authentication.setVisibility(View.GONE);
        rl_authentication.setOnClickListener(this);
    }

    /**
     * Dispatches on the intent action. Each branch updates the visible label and the matching
     * familyVo field together, so the form and the record that will be saved stay in step.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hcn.pub.info.setting.action".equals(intent.getAction())) {
                String value = intent.getStringExtra("value");
                // "index" says which field changed: 1 is name, 2 is id number, 3 is sex, 5 is
                // phone and 6 is address. The default of 0 matches no case, so an index-less
                // broadcast is ignored.
                int index = intent.getIntExtra("index", 0);
                switch (index) {
                    case 1:
                        // An empty value is stored as "" and the label goes back to its
                        // placeholder, so validateData will block saving.
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_personname.setText("请填写");
                        } else {
                            tv_personname.setText(value);
                        }
                        familyVo.personName = value;
                        // The new name is also broadcast on "com.dallavan.mhealthp.my.name" so other
                        // listeners can update.
                        Intent inte = new Intent("com.dallavan.mhealthp.my.name");
                        inte.putExtra("name", value);
                        sendBroadcast(inte);
                        break;
                    case 2:
                        // The whole id-number update is dropped until both nationality and card
                        // type are known, because the branch below needs their codes.
                        if (nationalityResult == null || cardTypeResult == null) return;
                        // The certificate is created lazily, because a record may arrive without
                        // one.
                        if (familyVo.certificate == null)
                            familyVo.certificate = new CertificateVo();
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_idcard_no.setText("请填写");
                        } else {
                            tv_idcard_no.setText(value);
                            // When both codes are "01", sex and birthday are derived from the
                            // number through IDCard and overwrite earlier choices. A derived "男"
                            // stores sex "1" and "女" stores "2". Any other text leaves
                            // familyVo.sex unchanged even though the label shows it.
                            if ("01".equals(nationalityResult.index)) {//如果是中国
                                if ("01".equals(cardTypeResult.index)) {//如果是身份证
                                    tv_sex.setText(IDCard.getSex(value));
                                    if ("男".equals(tv_sex.getText().toString()))
                                        familyVo.sex = "1";
                                    else if ("女".equals(tv_sex.getText().toString()))
                                        familyVo.sex = "2";
                                    // The derived birthday also goes into sTime, so the date
                                    // picker opens on it.
                                    sTime = IDCard.getBirthDay(value);
                                    tv_birthday.setText(sTime);
                                    familyVo.dob = sTime;
                                }
                            }
                        }
                        // Stored even when empty, as "", so the record mirrors the placeholder
                        // state.
                        familyVo.certificate.certificateNo = value;
                        break;
                    case 3:
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_sex.setText("请选择");
                        } else {
                            // "1" shows 男 and any other number shows 女. Integer.valueOf throws
                            // NumberFormatException on non-numeric text.
                            tv_sex.setText(Integer.valueOf(value) == 1 ? "男" : "女");
                        }
                        familyVo.sex = value;
                        break;
                    case 5:
                        if (StringUtil.isEmpty(value)) {
                            value = "";
                            tv_phone.setText("请填写");
                        } else {
                            tv_phone.setText(value);
                        }
                        familyVo.phoneNo = value;
                        break;
                    case 6:
                        // value is only the display text; the address parts come as separate
                        // extras. An empty value resets the label only, and the address fields
                        // stored earlier are kept.
                        if (StringUtil.isEmpty(value)) {
                            tv_address.setText("请选择");
                        } else {
                            familyVo.address = intent.getStringExtra("detailadr");
                            familyVo.province = intent.getStringExtra("provinceid");
                            familyVo.district = intent.getStringExtra("districtid");
                            familyVo.city = intent.getStringExtra("cityid");
                            familyVo.street = intent.getStringExtra("streetid");
                            tv_address.setText(value);
                        }
                        break;
                }
            } else if ("com.dallavan.mhealthp.my.info.nationality".equals(intent.getAction())) {
                // A nationality pick updates the certificate source and resets the id-number
                // label, so a new number must be entered before saving. The card type is then
                // forced to match the nationality code.
                nationalityResult = (ChoiceItem) intent.getSerializableExtra("result");
                if (nationalityResult != null) {
                    tv_nationality.setText(nationalityResult.itemName);
                    if (familyVo.certificate == null)
                        familyVo.certificate = new CertificateVo();
                    familyVo.certificate.source = nationalityResult.index;
                    familyVo.certificate.sourceText = nationalityResult.itemName;
                    tv_idcard_no.setText("请填写");
                    // For "01" the type defaults to "01" and the type row stays enabled, so the
                    // user can pick another type. For "02", "03" and "04" the type is fixed and
                    // the row is disabled. For any other code the previous type is kept, but the
                    // row is still disabled.
                    if ("01".equals(nationalityResult.index)) {//如果是中国
                        tv_idcard_type.setText("身份证");
                        cardTypeResult = new ChoiceItem("01", "身份证");
                        familyVo.certificate.certificateType = "01";
                        familyVo.certificate.certificateTypeText = "身份证";
                        findViewById(R.id.right10).setVisibility(View.VISIBLE);
                        rl_idcard_type.setEnabled(true);
                    } else {
                        if ("02".equals(nationalityResult.index)) {//如果是港澳
                            tv_idcard_type.setText("港澳通行证");
                            cardTypeResult = new ChoiceItem("05", "港澳通行证");
                            familyVo.certificate.certificateType = "05";
                            familyVo.certificate.certificateTypeText = "港澳通行证";
                        } else if ("03".equals(nationalityResult.index)) {//如果是台湾
                            tv_idcard_type.setText("台胞证");
                            cardTypeResult = new ChoiceItem("06", "台胞证");
                            familyVo.certificate.certificateTypeText = "台胞证";
                            familyVo.certificate.certificateType = "06";
                        } else if ("04".equals(nationalityResult.index)) {//如果是外籍
                            tv_idcard_type.setText("护照");
                            cardTypeResult = new ChoiceItem("03", "护照");
                            familyVo.certificate.certificateType = "03";
                            familyVo.certificate.certificateTypeText = "护照";
                        }
                        findViewById(R.id.right10).setVisibility(View.INVISIBLE);
                        rl_idcard_type.setEnabled(false);
                    }
                }
            } else if ("com.dallavan.mhealthp.my.info.idcardtype".equals(intent.getAction())) {
                // Reached only from the type picker, which onClick opens only when
                // familyVo.certificate exists with source "01", so certificate is non-null here.
                // Only certificateType changes; certificateTypeText keeps its old value.
                cardTypeResult = (ChoiceItem) intent.getSerializableExtra("result");
                tv_idcard_type.setText(cardTypeResult.itemName);
                familyVo.certificate.certificateType = cardTypeResult.index;

                tv_idcard_no.setText("请填写");
            } else if ("com.dallavan.mhealthp.my.family.add.relation".equals(intent.getAction())) {
                // The relation pick updates both relationShipResult and familyVo.relation, so a
                // later setView keeps this choice.
                relationShipResult = (ChoiceItem) intent.getSerializableExtra("result");
                tv_relationship.setText(relationShipResult.itemName);
                familyVo.relation = relationShipResult.index;
            } else if ("com.dallavan.mhealthp.my.auth".equals(intent.getAction())) {
                // The query uses the mpiId of the signed-in user from AppApplication.userInfoVo,
                // not the family member's mpiId.
                verifyInfoQueryTask = new VerifyInfoQueryTask();
                verifyInfoQueryTask.execute(AppApplication.userInfoVo.mpiId);
            }
        }
    };

    /**
     * Installs vo as the shared record. A null vo gives a blank FamilyVo and leaves every label
     * untouched. A non-null vo rewrites the labels from its fields.
     */
    void setView(FamilyVo vo) {
        familyVo = vo;
        if (familyVo == null) {
            familyVo = new FamilyVo();
        } else {
            // The selections are rebuilt from the stored codes through ModelCache lookups, so the
            // pickers open with the current value preselected.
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
                // Once a certificate number exists, the certificate rows are locked and their
                // arrows hidden. The only exception is the source "01" with type "11" pairing,
                // whose labels turn black and which keeps arrow right10 visible.
                if (!StringUtil.isEmpty(vo.certificate.certificateNo)) {
                    tv_idcard_no.setText(vo.certificate.certificateNo);
                    if ("01".equals(vo.certificate.source) && "11".equals(vo.certificate.certificateType)) {
                        tv_nationality.setTextColor(getResources().getColor(R.color.black_text));
                        tv_idcard_type.setTextColor(getResources().getColor(R.color.black_text));
                        tv_idcard_no.setTextColor(getResources().getColor(R.color.black_text));

                        findViewById(R.id.right10).setVisibility(View.VISIBLE);
                    } else {
                        rl_nationalitychoose.setEnabled(false);
                        rl_idcard_type.setEnabled(false);
                        rl_idcard_no.setEnabled(false);

                        findViewById(R.id.right2).setVisibility(View.INVISIBLE);
                        findViewById(R.id.right9).setVisibility(View.INVISIBLE);
                        findViewById(R.id.right10).setVisibility(View.INVISIBLE);
                    }
                }
            }
            // Labels change only for non-empty values, so missing fields keep their layout
            // placeholder. Sex is the exception: it is always set from getSexValue.
            if (!StringUtil.isEmpty(vo.personName))
                tv_personname.setText(vo.personName);
            tv_sex.setText(vo.getSexValue());
            if (!StringUtil.isEmpty(vo.dob)) {
                String date = vo.dob;
                // Any dob of 10 or more characters is cut to its first 10 and written back to vo.
                // For example, "1990-05-01 00:00:00" becomes "1990-05-01", which is the yyyy-MM-dd
                // form that the picker and JudgeDate expect.
                if (date.length() > 9)
                    vo.dob = date.substring(0, 10);
                tv_birthday.setText(vo.dob);
                sTime = vo.dob;
            }
            if (!StringUtil.isEmpty(vo.phoneNo))
                tv_phone.setText(vo.phoneNo);
            // The relation comes from relationShipResult, not from vo.relation, so it overrides
            // the relation in the fetched record.
            tv_relationship.setText(relationShipResult.itemName);
            familyVo.relation = relationShipResult.index;
        }
    }

    void setClick() {
        // For a registered member, only the relation row gets a listener. The personal fields are
        // greyed and their arrows hidden, so they are effectively read-only here.
        if (familyVo.registered) {
            tv_personname.setTextColor(getResources().getColor(R.color.gray_text));
            tv_sex.setTextColor(getResources().getColor(R.color.gray_text));
            tv_birthday.setTextColor(getResources().getColor(R.color.gray_text));
            tv_phone.setTextColor(getResources().getColor(R.color.gray_text));

            findViewById(R.id.right1).setVisibility(View.INVISIBLE);
            findViewById(R.id.right2).setVisibility(View.INVISIBLE);
            findViewById(R.id.right3).setVisibility(View.INVISIBLE);
            findViewById(R.id.right4).setVisibility(View.INVISIBLE);
            findViewById(R.id.right5).setVisibility(View.INVISIBLE);
            findViewById(R.id.right9).setVisibility(View.INVISIBLE);

            rl_relation_choose.setOnClickListener(this);
            findViewById(R.id.right10).setVisibility(View.INVISIBLE);
        } else {
            // For an unregistered member every row is clickable. setView may still disable the
            // certificate rows, and disabled views do not deliver clicks.
            rl_nationalitychoose.setOnClickListener(this);
            rl_idcard_no.setOnClickListener(this);
            rl_idcard_type.setOnClickListener(this);
            rl_personname.setOnClickListener(this);
            rl_sexchoose.setOnClickListener(this);
            rl_birthday_choose.setOnClickListener(this);
            rl_phone_no.setOnClickListener(this);
            rl_address.setOnClickListener(this);
            rl_relation_choose.setOnClickListener(this);
        }
    }

    @Override
    public void findView() {

        findActionBar();
        actionBar.setTitle("家庭成员信息");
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
        // The save action posts the shared familyVo only after every label check passes.
        actionBar.setRefreshTextView("保存", new BsoftActionBar.Action() {

            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                if (validateData()) {
                    saveInfoTask = new SaveInfoTask();
                    saveInfoTask.execute(familyVo);
                }
            }
        });
        rl_nationalitychoose = (RelativeLayout) findViewById(R.id.rl_nationalitychoose);
        tv_nationality = (TextView) findViewById(R.id.tv_nationality);
        rl_idcard_type = (RelativeLayout) findViewById(R.id.rl_idcard_type);
        tv_idcard_type = (TextView) findViewById(R.id.tv_idcard_type);
        rl_idcard_no = (RelativeLayout) findViewById(R.id.rl_idcard_no);
        tv_idcard_no = (TextView) findViewById(R.id.tv_idcard_no);
        rl_personname = (RelativeLayout) findViewById(R.id.rl_personname);
        tv_personname = (TextView) findViewById(R.id.tv_personname);
        rl_sexchoose = (RelativeLayout) findViewById(R.id.rl_sexchoose);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        rl_birthday_choose = (RelativeLayout) findViewById(R.id.rl_birthday_choose);
        rl_phone_no = (RelativeLayout) findViewById(R.id.rl_phone_no);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        rl_relation_choose = (RelativeLayout) findViewById(R.id.rl_relation_choose);
        tv_relationship = (TextView) findViewById(R.id.tv_relationship);
        rl_authentication = (RelativeLayout) findViewById(R.id.rl_authentication);
        tv_auth_status = (TextView) findViewById(R.id.tv_auth_status);
    }

    /**
     * Checks the labels in on-screen order; the first one still showing its placeholder gets a
     * toast and stops the check. In the endsWith checks the placeholder is the receiver, so they
     * also fail when the label text is any suffix of the placeholder, including an empty label.
     */
    private boolean validateData() {
        if ("请选择".equals(tv_nationality.getText().toString())) {
            Toast.makeText(baseContext, "请选择国籍/地区", Toast.LENGTH_SHORT).show();
            return false;
        }
        if ("请选择".equals(tv_idcard_type.getText().toString())) {
            Toast.makeText(baseContext, "请选择证件类型", Toast.LENGTH_SHORT).show();
            return false;
        }
        if ("请填写".equals(tv_idcard_no.getText().toString())) {
            Toast.makeText(baseContext, "请填写对应证件号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if ("请填写".endsWith(tv_personname.getText().toString())) {
            Toast.makeText(baseContext, "请填写姓名", Toast.LENGTH_SHORT).show();
            return false;
        }
        if ("请选择".endsWith(tv_sex.getText().toString())) {
            Toast.makeText(baseContext, "请选择性别", Toast.LENGTH_SHORT).show();
            return false;
        }
        if ("请选择".endsWith(tv_birthday.getText().toString())) {
            Toast.makeText(baseContext, "请选择生日", Toast.LENGTH_SHORT).show();
            return false;
        }
        if ("请填写".equals(tv_phone.getText().toString())) {
            Toast.makeText(baseContext, "请填写手机号", Toast.LENGTH_SHORT).show();
            return false;
        }
        if ("请选择".endsWith(tv_relationship.getText().toString())) {
            Toast.makeText(baseContext, "请选择关系类型", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Cancelling the tasks keeps their onPostExecute from touching a destroyed activity. Setting
     * the receiver to null makes a second call skip unregisterReceiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getInfotask);
        AsyncTaskUtil.cancelTask(saveInfoTask);
        AsyncTaskUtil.cancelTask(verifyInfoQueryTask);
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // DicActivity gets the options, the current selection and the action it should
            // broadcast its pick under; that action is one of those registered in onCreate.
            case R.id.rl_nationalitychoose:
                intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "国籍/地区");
                intent.putExtra("data", ModelCache.getInstance().getNationalityList());
                intent.putExtra("result", nationalityResult);
                intent.putExtra("action", "com.dallavan.mhealthp.my.info.nationality");
                startActivity(intent);
                break;
            // The type picker opens only when the certificate source is "01". For other sources,
            // or when there is no certificate yet, the click does nothing.
            case R.id.rl_idcard_type:
                if ("请选择".equals(tv_nationality.getText().toString())) {
                    Toast.makeText(baseContext, "请先选择国籍/地区!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (familyVo.certificate != null) {
                    if ("01".equals(familyVo.certificate.source)) {
                        intent = new Intent(baseContext, DicActivity.class);
                        intent.putExtra("title", "证件类型");
                        intent.putExtra("data", ModelCache.getInstance().getMyCardTypeList(familyVo.certificate.source));
                        intent.putExtra("result", cardTypeResult);
                        intent.putExtra("action", "com.dallavan.mhealthp.my.info.idcardtype");
                        startActivity(intent);
                    }
                }
                break;
            // Both codes must be chosen first, because they are passed to the input screen. The
            // current number is passed only when the label is not the placeholder.
            case R.id.rl_idcard_no:
                if ("请选择".equals(tv_nationality.getText().toString())) {
                    Toast.makeText(baseContext, "请先选择国籍/地区!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("请选择".equals(tv_idcard_type.getText().toString())) {
                    Toast.makeText(baseContext, "请先选择证件类型!", Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(baseContext, MyInfoSettingActivity.class);
                intent.putExtra("index", 2);
                intent.putExtra("nationality", nationalityResult.index);
                intent.putExtra("cardtype", cardTypeResult.index);
                if (!"请填写".equals(tv_idcard_no.getText().toString()))
                    intent.putExtra("value", tv_idcard_no.getText().toString());
                startActivity(intent);
                break;
            case R.id.rl_personname:
                intent = new Intent(baseContext, MyInfoSettingActivity.class);
                intent.putExtra("index", 1);
                if (!StringUtil.isEmpty(familyVo.personName)) {
                    intent.putExtra("value", familyVo.personName);
                }
                startActivity(intent);
                break;
            case R.id.rl_sexchoose:
                intent = new Intent(baseContext, MyInfoSexActivity.class);
                // Sex is passed as an int and defaults to 1 when unset. Integer.parseInt throws on
                // a non-numeric stored value.
                if (!StringUtil.isEmpty(familyVo.sex)) {
                    intent.putExtra("sex", Integer.parseInt(familyVo.sex));
                } else {
                    intent.putExtra("sex", 1);
                }
                startActivity(intent);
                break;
            case R.id.rl_birthday_choose:
                showBirthdayPicker();
                break;
            case R.id.rl_phone_no:
                intent = new Intent(baseContext, MyInfoSettingActivity.class);
                intent.putExtra("index", 5);
                if (!StringUtil.isEmpty(familyVo.phoneNo)) {
                    intent.putExtra("value", familyVo.phoneNo);
                }
                startActivity(intent);
                break;
            case R.id.rl_relation_choose:
                intent = new Intent(baseContext, DicActivity.class);
                intent.putExtra("title", "关系选择");
                intent.putExtra("data", ModelCache.getInstance().getFamilyRelationList());
                intent.putExtra("result", relationShipResult);
                intent.putExtra("action", "com.dallavan.mhealthp.my.family.add.relation");
                startActivity(intent);
                break;
            // Without a query result this opens the verification flow. Otherwise verifyState "1",
            // "2" and "0" each open their own result screen with the vo. Any other state does
            // nothing.
            case R.id.rl_authentication:
                if(authenticationQueryVo == null) {
                    intent = new Intent(baseContext, AuthenticationActivity.class);
                    startActivity(intent);
                } else {
                    if(authenticationQueryVo.verifyState.equals("1")) {
                        intent = new Intent(baseContext, TemplateSuccessActivity.class);
                        intent.putExtra("vo", authenticationQueryVo);
                        startActivity(intent);
                    } else if(authenticationQueryVo.verifyState.equals("2")) {
                        intent = new Intent(baseContext, TemplateFailActivity.class);
                        intent.putExtra("vo", authenticationQueryVo);
                        startActivity(intent);
                    } else if(authenticationQueryVo.verifyState.equals("0")) {
                        intent = new Intent(baseContext, TemplatIngActivity.class);
                        intent.putExtra("vo", authenticationQueryVo);
                        startActivity(intent);
                    }
                }
                break;

        }

    }

    private void showBirthdayPicker() {

        final View timepickerview = mInflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview, false);
        wheelMain.screenheight = screenInfo.getHeight();

        // The calendar starts at now and moves to sTime when that is a valid yyyy-MM-dd date. For
        // example, "1990-05-01" gives m_year 1990, m_month 4 and m_day 1.
        final Calendar calendar = Calendar.getInstance();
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

        final DatePickerDialog dp = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                String mm = "", dd = "";
                int i;
                // The picker month is zero-based, so one is added and single digits are
                // zero-padded. For example, monthOfYear 8 gives "09" and monthOfYear 9 gives "10".
                if (monthOfYear <= 8) {
                    i = monthOfYear + 1;
                    mm = "0" + i;
                } else {
                    i = monthOfYear + 1;
                    mm = String.valueOf(i);
                }

                // Days below 10 are padded too, so the 5th becomes "05" and the string matches
                // yyyy-MM-dd.
                if (dayOfMonth <= 9) {
                    dd = "0" + dayOfMonth;
                } else {
                    dd = String.valueOf(dayOfMonth);
                }

                // A date that fails DateUtil.check is dropped silently, and the label,
                // familyVo.dob and the picker state stay as they were.
                if (DateUtil.check(year + "-" + mm + "-" + dd)) {
                    tv_birthday.setText(year + "-" + mm + "-" + dd);
                    sTime = tv_birthday.getText().toString();
                    familyVo.dob = sTime;
                    m_year = year;
                    // Subtracting one turns i back into the zero-based month, so the next time the
                    // picker opens it starts on this date.
                    m_month = i - 1;
                    m_day = dayOfMonth;
                }
            }
        }, m_year, m_month, m_day);
        // The picker is capped at the current time, so no future birthday can be chosen.
        dp.getDatePicker().setMaxDate(new Date().getTime());
        dp.show();
    }

    /**
     * Shows the auth row and sets its status text. A null vo shows 未认证, and verifyState "0", "1"
     * and "2" map to 审核中, 已认证 and 认证失败. Any other state leaves the text unchanged. The stored vo
     * decides where a click on the row goes.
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

    class VerifyInfoQueryTask extends AsyncTask<String, Object, ResultModel<AuthenticationQueryVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<AuthenticationQueryVo> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            list.add((params[0]));
            // Sends the given mpiId as the only argument of verifyInfoQuery and parses the reply
            // into an AuthenticationQueryVo. No loading dialog is shown for this query.
            return HttpApi.parserData(AuthenticationQueryVo.class, "*.jsonRequest",
                    "hcn.realNameVerifyService", "verifyInfoQuery", list);
        }

        @Override
        protected void onPostExecute(ResultModel<AuthenticationQueryVo> result) {
            // A null result is ignored. A failed query shows its toast and
            // leaves the row hidden.
            if (result == null)
                return;
            if (result.statue == 1)
                setAuthState(result.data);
            else
                result.showToast(baseContext);
        }
    }

    /**
     * 信息保存任务
     */
    class SaveInfoTask extends AsyncTask<FamilyVo, Object, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(FamilyVo... params) {
            // Runs on the background thread. The ResultModel it returns carries the status that
            // onPostExecute checks.
            return HttpApi.parserData(NullModel.class, "*.jsonRequest",
                    "hcn.person", "saveFamilyMember", getParms(params[0]));
        }

        /**
         * The request has two arguments: a person map (name, mpiId, sex, dob, phone, avatar, and
         * the certificate number, type and source when a certificate exists), then the relation
         * code. Text labels and address parts in familyVo are not part of this request.
         */
        private ArrayList<Object> getParms(FamilyVo vo) {
            ArrayList<Object> list = new ArrayList<Object>();
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("personName", vo.personName);
            map.put("mpiId", vo.mpiId);
            map.put("sex", vo.sex);
            map.put("dob", vo.dob);
            map.put("phoneNo", vo.phoneNo);
            map.put("avatar", vo.avatar);
            if (vo.certificate != null) {
                HashMap<String, String> certificateMap = new HashMap<String, String>();
                certificateMap.put("certificateNo", vo.certificate.certificateNo);
                certificateMap.put("certificateType", vo.certificate.certificateType);
                certificateMap.put("source", vo.certificate.source);
                map.put("certificate", certificateMap);
            }
            list.add(map);
            list.add(vo.relation);
            return list;
        }

        /**
         * Builds only the certificate number, type and source. The map is empty when the record
         * has no certificate.
         */
        private HashMap<String, String> getCheckParams(FamilyVo vo) {
            HashMap<String, String> certificateMap = new HashMap<String, String>();
            if (vo.certificate != null) {
                certificateMap.put("certificateNo", vo.certificate.certificateNo);
                certificateMap.put("certificateType", vo.certificate.certificateType);
                certificateMap.put("source", vo.certificate.source);
            }
            return certificateMap;
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            // The dialog is closed before anything else, so it goes away even when the result is
            // null, a case that is otherwise ignored.
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    Toast.makeText(baseContext, "修改家庭成员信息成功", Toast.LENGTH_SHORT).show();
                    // On success the edited record is broadcast under the family edit action, so
                    // listeners can refresh without fetching it again.
                    Intent intent = new Intent("com.dallavan.mhealthp.my.family.edit");
                    intent.putExtra("vo", familyVo);
                    sendBroadcast(intent);

                    // The soft keyboard is hidden before back() closes the screen, but only when a
                    // focused view has a window token.
                    if (getCurrentFocus() != null
                            && getCurrentFocus().getWindowToken() != null) {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(getCurrentFocus()
                                        .getWindowToken(), 0);
                    }
                    back();
                } else
                    result.showToast(baseContext);
            }
        }
    }

    /**
     * 家庭成员信息获取任务
     */
    class GetInfoTask extends AsyncTask<Void, Object, ResultModel<FamilyVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<FamilyVo> doInBackground(Void... params) {
            ArrayList<Object> list = new ArrayList<Object>();
            // Fetches by the mpiId of the record passed in onCreate.
            list.add(familyVo.mpiId);
            return HttpApi.parserData(FamilyVo.class, "*.jsonRequest",
                    "hcn.person", "getFamilyMember", list);
        }

        @Override
        protected void onPostExecute(ResultModel<FamilyVo> result) {
            closeLoadingDialog();
            if (result != null) {
                // Only non-null data replaces the form. Otherwise the copy passed in onCreate
                // stays in familyVo, and a failed status just shows its toast.
                if (result.statue == 1) {
                    if (result.data != null)
                        setView(result.data);
                } else {
                    result.showToast(baseContext);
                }
            }
        }
    }
}
