/*
 * Collects, checks and submits a health card application, prefilled from the logged-in user.
 * Dictionary fields open CDDictionaryActivity with a type number, and the pick comes back through
 * broadcastReceiver into choices and choiceViews, which both use that number as index. The address
 * region is picked level by level in a dialog: each tap appends to regions and loads the children
 * of the tapped code with GetRegionTask. Submit runs validate, builds the map with getApplyParams
 * and sends it with SubmitTask.
 */
package com.dallavan.hcn.pub.activity.my.card;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.IDCard;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.my.CDRegionAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.CardDictionaryCache;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.my.card.CardApplyReturnVo;
import com.dallavan.hcn.pub.model.my.card.CardRegionReturnVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 健康卡申领：填写个人资料（字典项由 CDDictionaryActivity 以广播带回），选现住址区划，同意协议后提交。
 * 申领成功后保存结果并以 "com.dallavan.mhealthp.my.card.applycard.cardInfo" 广播卡号（键 "result"）。
 */
public class CDApplyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Action shared with the dictionary screen for returning picks; broadcastReceiver handles only
     * broadcasts carrying it.
     */
    public static final String DICTIONARY_ACTION = "com.dallavan.mhealthp.my.card.applycard.dictionary";
    // 区划级别：省、市、区县、乡镇街道、村居委会，与卡信息字段的前缀对应
    static final String[] REGION_LEVELS = {"prov", "city", "county", "town", "village"};

    EditText et_name, et_docu_id, et_phone, et_address;
    TextView tv_nationality, tv_docu_type, tv_sex, tv_birth, tv_nation, tv_profession, tv_culture,
            tv_payment, tv_region, tv_consent, tv_instructions;
    CheckBox cb_consent;
    Button btn_submit;

    /**
     * 字典选择的结果，下标与 CDDictionaryActivity 的 type 相同（1 国籍，2 证件类型，3 民族，4 职业，
     * 5 文化程度，6 医疗支付方式，7 性别）
     */
    ChoiceItem[] choices = new ChoiceItem[8];
    /**
     * Parallel to choices: slot 0 stays null and slots 1 to 7 hold the matching TextView, filled
     * in findView.
     */
    TextView[] choiceViews;
    // 已选区划的代码和名称，按级别
    List<CardRegionReturnVo> regions = new ArrayList<CardRegionReturnVo>();

    /**
     * Created once on first use and reused afterwards; GetRegionTask swaps the adapter of its list
     * for each level.
     */
    private Dialog regionDialog;
    private CDRegionAdapter regionAdapter;
    private GetRegionTask getRegionTask;
    private SubmitTask submitTask;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DICTIONARY_ACTION.equals(intent.getAction())) {
                // A missing index defaults to 0, which the range check below rejects, as it does
                // any value outside 1 to 7 or a missing item.
                int index = intent.getIntExtra("index", 0);
                ChoiceItem item = (ChoiceItem) intent.getSerializableExtra("result");
                if (index > 0 && index < choices.length && item != null) {
                    setChoice(index, item);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cdapply);
        findView();
        // findView runs before the receiver and initData because setChoice, which both of them
        // reach, writes into choiceViews.
        registerReceiver(broadcastReceiver, new IntentFilter(DICTIONARY_ACTION));
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle(getTitleText());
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
        et_name = (EditText) findViewById(R.id.et_name);
        et_docu_id = (EditText) findViewById(R.id.et_docu_id);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_address = (EditText) findViewById(R.id.et_address);
        tv_nationality = (TextView) findViewById(R.id.tv_nationality);
        tv_docu_type = (TextView) findViewById(R.id.tv_docu_type);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_birth = (TextView) findViewById(R.id.tv_birth);
        tv_nation = (TextView) findViewById(R.id.tv_nation);
        tv_profession = (TextView) findViewById(R.id.tv_profession);
        tv_culture = (TextView) findViewById(R.id.tv_culture);
        tv_payment = (TextView) findViewById(R.id.tv_payment);
        tv_region = (TextView) findViewById(R.id.tv_region);
        tv_consent = (TextView) findViewById(R.id.tv_consent);
        tv_instructions = (TextView) findViewById(R.id.tv_instructions);
        cb_consent = (CheckBox) findViewById(R.id.cb_consent);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        // The order must follow the type numbers listed on choices, e.g. index 7 is tv_sex, so a
        // pick returned with index 7 lands in the sex field.
        choiceViews = new TextView[]{null, tv_nationality, tv_docu_type, tv_nation, tv_profession,
                tv_culture, tv_payment, tv_sex};
        for (int i = 1; i < choiceViews.length; i++) {
            choiceViews[i].setOnClickListener(this);
        }
        tv_region.setOnClickListener(this);
        tv_consent.setOnClickListener(this);
        tv_instructions.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    /**
     * Package-private so a subclass can give the screen a different title.
     */
    String getTitleText() {
        return "健康卡申领";
    }

    /**
     * 用本人资料预填表单
     */
    void initData() {
        // Without a logged-in user the form stays blank.
        UserInfoVo user = AppApplication.userInfoVo;
        if (user == null) {
            return;
        }
        CardDictionaryCache cache = CardDictionaryCache.getInstance();
        et_name.setText(user.personName);
        et_phone.setText(user.phoneNo);
        if (!StringUtil.isEmpty(user.sex)) {
            // The code from the profile is paired with its display name from the dictionary cache,
            // so the field shows the name while choices keeps the code.
            setChoice(7, new ChoiceItem(user.sex, nameOf(cache.getSexList(), user.sex)));
        }
        if (!StringUtil.isEmpty(user.dob)) {
            // A longer value keeps only its first 10 characters, e.g. a 19-character value becomes
            // 10.
            tv_birth.setText(user.dob.length() > 10 ? user.dob.substring(0, 10) : user.dob);
        }
        if (user.certificate != null) {
            if (!StringUtil.isEmpty(user.certificate.source)) {
                setChoice(1, new ChoiceItem(user.certificate.source,
                        nameOf(cache.getNationalityList(), user.certificate.source)));
            }
            if (!StringUtil.isEmpty(user.certificate.certificateType)) {
                setChoice(2, new ChoiceItem(user.certificate.certificateType,
                        nameOf(cache.getDocumentTypeList(), user.certificate.certificateType)));
            }
            et_docu_id.setText(user.certificate.certificateNo);
        }
    }

    /**
     * Looks up the display name for index in the given list through ModelCache.
     */
    static String nameOf(ArrayList<ChoiceItem> list, String index) {
        return ModelCache.getInstance().getDisplayName(index, list);
    }

    void setChoice(int index, ChoiceItem item) {
        choices[index] = item;
        choiceViews[index].setText(item.itemName);
    }

    @Override
    public void onClick(View v) {
        // Dictionary fields are matched by view identity first, and the loop returns early, so
        // only the other views reach the switch.
        for (int i = 1; i < choiceViews.length; i++) {
            if (v == choiceViews[i]) {
                Intent intent = new Intent(baseContext, CDDictionaryActivity.class);
                intent.putExtra("type", i);
                startActivity(intent);
                return;
            }
        }
        switch (v.getId()) {
            case R.id.tv_region:
                // Starting a region pick discards the earlier levels, so the user always chooses
                // again from the top level.
                regions.clear();
                showRegionDialog();
                // An empty parent code requests the top level.
                loadRegions("");
                break;
            case R.id.tv_consent:
                startActivity(new Intent(baseContext, CDConsentActivity.class));
                break;
            case R.id.tv_instructions:
                startActivity(new Intent(baseContext, CDInstructionsActivity.class));
                break;
            case R.id.btn_submit:
                // A SubmitTask starts only after every required field passes.
                if (validate()) {
                    submitTask = new SubmitTask();
                    submitTask.execute(getApplyParams());
                }
                break;
        }
    }

    /**
     * 依次检查必填项，遇到第一个空项提示并返回 false
     */
    boolean validate() {
        // Checks run in form order and stop at the first failure, so one tap shows at most one
        // toast.
        String docuId = et_docu_id.getText().toString().trim();
        if (StringUtil.isEmpty(et_name.getText().toString().trim())) {
            showToast("请填写姓名");
        } else if (choices[1] == null) {
            showToast("请选择国籍/地区");
        } else if (choices[2] == null) {
            showToast("请选择证件类型");
        } else if (StringUtil.isEmpty(docuId)) {
            showToast("请填写证件号码");
        } else if ("01".equals(choices[2].index) && !"".equals(IDCard.IDCardValidate(docuId))) {
            showToast(IDCard.IDCardValidate(docuId));
        } else if (choices[7] == null) {
            showToast("请选择性别");
        } else if (choices[3] == null) {
            showToast("请选择民族");
        } else if (StringUtil.isEmpty(et_phone.getText().toString().trim())) {
            showToast("请填写手机号码");
        } else if (regions.isEmpty()) {
            showToast("请选择现住址");
        } else if (!cb_consent.isChecked()) {
            showToast("请阅读并同意健康卡开通协议");
        } else {
            return true;
        }
        return false;
    }

    /**
     * 表单内容，键与卡信息的字段相同；现住址区划用带 "2" 的字段
     */
    HashMap<String, Object> getApplyParams() {
        // Keys match the card information field names; choices 4 to 6 are optional and go in as
        // null when unset.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("name", et_name.getText().toString().trim());
        map.put("nationality", choices[1].index);
        map.put("docuType", choices[2].index);
        map.put("docuId", et_docu_id.getText().toString().trim());
        map.put("sex", choices[7] != null ? choices[7].index : null);
        String birth = tv_birth.getText().toString();
        // With type "01", a birth field that is not exactly 10 characters is replaced by
        // IDCard.getBirthDay from the document number, so an empty field still sends a birth date.
        if ("01".equals(choices[2].index) && birth.length() != 10) {
            birth = IDCard.getBirthDay(et_docu_id.getText().toString().trim());
        }
        map.put("birth", birth);
        map.put("nation", choices[3] != null ? choices[3].index : null);
        map.put("profession", choices[4] != null ? choices[4].index : null);
        map.put("educationLevel", choices[5] != null ? choices[5].index : null);
        map.put("payType", choices[6] != null ? choices[6].index : null);
        map.put("phone", et_phone.getText().toString().trim());
        // Level i maps to REGION_LEVELS[i] plus "code2" and "name2", e.g. two chosen levels give
        // provcode2, provname2, citycode2 and cityname2; selection stops at five levels, the size
        // of REGION_LEVELS.
        for (int i = 0; i < regions.size(); i++) {
            map.put(REGION_LEVELS[i] + "code2", regions.get(i).code);
            map.put(REGION_LEVELS[i] + "name2", regions.get(i).name);
        }
        map.put("address2", et_address.getText().toString().trim());
        return map;
    }

    void showRegionDialog() {
        // The view and the item listener are built only once; later calls just show the same
        // dialog again.
        if (regionDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_cd_region, null);
            ListView lv_region = (ListView) view.findViewById(R.id.lv_region);
            regionAdapter = new CDRegionAdapter(this, new ArrayList<CardRegionReturnVo>());
            lv_region.setAdapter(regionAdapter);
            lv_region.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads regionAdapter at tap time, so it follows the adapter GetRegionTask
                    // installed for the current level.
                    CardRegionReturnVo region = (CardRegionReturnVo) regionAdapter.getItem(position);
                    regions.add(region);
                    showRegionText();
                    // Below five levels the next level is loaded with the tapped code as parent;
                    // the fifth pick closes the dialog.
                    if (regions.size() < REGION_LEVELS.length) {
                        loadRegions(region.code);
                    } else {
                        regionDialog.dismiss();
                    }
                }
            });
            regionDialog = new Dialog(this, R.style.alertDialogTheme);
            regionDialog.setContentView(view);
        }
        regionDialog.show();
    }

    void showRegionText() {
        // Concatenates the names of all chosen levels with no separator.
        StringBuilder text = new StringBuilder();
        for (CardRegionReturnVo region : regions) {
            text.append(region.name);
        }
        tv_region.setText(text.toString());
    }

    /**
     * 取下一级区划；没有下一级时结束选择
     */
    void loadRegions(String parentCode) {
        // Cancels a level request still in flight, so an older response cannot replace the list
        // for the newer level.
        AsyncTaskUtil.cancelTask(getRegionTask);
        getRegionTask = new GetRegionTask();
        getRegionTask.execute(parentCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getRegionTask);
        AsyncTaskUtil.cancelTask(submitTask);
        if (regionDialog != null) {
            regionDialog.dismiss();
        }
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(broadcastReceiver);
    }

    class GetRegionTask extends AsyncTask<String, Void, ResultModel<ArrayList<CardRegionReturnVo>>> {
        @Override
        protected ResultModel<ArrayList<CardRegionReturnVo>> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            // The parent code is the only argument to getRegionList.
            list.add(params[0]);
            return HttpApi.parserArray(CardRegionReturnVo.class, "*.jsonRequest",
                    "hcn.healthpaycardService", "getRegionList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<CardRegionReturnVo>> result) {
            // A successful non-empty result replaces the dialog's adapter with the new level.
            if (result != null && result.statue == 1 && result.list != null && result.list.size() > 0) {
                regionAdapter = new CDRegionAdapter(CDApplyActivity.this, result.list);
                ((ListView) regionDialog.findViewById(R.id.lv_region)).setAdapter(regionAdapter);
            } else {
                // A failed call shows the server message; a successful empty list, meaning no
                // lower level, or a null result closes the dialog without a message and keeps the
                // levels already chosen.
                if (result != null && result.statue != 1) {
                    result.showToast(baseContext);
                }
                regionDialog.dismiss();
            }
        }
    }

    class SubmitTask extends AsyncTask<HashMap<String, Object>, Void, ResultModel<CardApplyReturnVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<CardApplyReturnVo> doInBackground(HashMap<String, Object>... params) {
            List<Object> list = new ArrayList<Object>();
            // The whole parameter map is sent as the single argument to applyHealthCard.
            list.add(params[0]);
            return HttpApi.parserData(CardApplyReturnVo.class, "*.jsonRequest",
                    "hcn.healthpaycardService", "applyHealthCard", list);
        }

        @Override
        protected void onPostExecute(ResultModel<CardApplyReturnVo> result) {
            closeLoadingDialog();
            // A null result only hides the loading dialog.
            if (result == null) {
                return;
            }
            // Success needs statue 1 and a non-empty healthCardId; the result is stored in
            // AppApplication and LocalDataUtil before the broadcast goes out.
            if (result.statue == 1 && result.data != null && !StringUtil.isEmpty(result.data.healthCardId)) {
                AppApplication.cardApplyReturnVo = result.data;
                LocalDataUtil.getInstance().setCardApplyReturn(result.data);
                Intent intent = new Intent("com.dallavan.mhealthp.my.card.applycard.cardInfo");
                // setPackage limits delivery of the card number to receivers inside this app.
                intent.setPackage(getPackageName());
                intent.putExtra("result", result.data.healthCardId);
                sendBroadcast(intent);
                Toast.makeText(baseContext, "健康卡申领成功", Toast.LENGTH_SHORT).show();
                back();
            } else if (result.statue == 1) {
                Toast.makeText(baseContext, result.data != null && !StringUtil.isEmpty(result.data.reason)
                        ? result.data.reason : "健康卡申领失败", Toast.LENGTH_SHORT).show();
            } else {
                result.showToast(baseContext);
            }
        }
    }
}
