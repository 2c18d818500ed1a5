/*
 * Shows the booking chosen on earlier screens, lets the user pick a patient and a card in
 * sub-screens, and submits the booking in ConfirmTask. Hospital, department, doctor, time unit and
 * plan arrive as serializable extras. deptVo and appointNumVo are read without null checks, so
 * both must be supplied, while the plan and the region may be absent. Patient and card choices
 * come back through onActivityResult, and choosing a patient always clears the card. A successful
 * submission records history, broadcasts CONFIRM_ACTION, opens the appointment history and
 * finishes.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.AppointChooseCardActivity;
import com.dallavan.hcn.pub.activity.app.appoint.AppointRuleActivity;
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointNum;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumList;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumVo;
import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认预约：核对医院、科室、医生与时段，选就诊人与就诊卡后提交
 */
public class AppointConfirmActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Action of the broadcast sent after a successful booking, so receivers must register for this
     * exact string.
     */
    public static final String CONFIRM_ACTION = "com.dallavan.mhealthp.pubappoint.confirm";
    /**
     * These request codes tell onActivityResult which sub-screen answered.
     */
    private static final int REQUEST_PATIENT = 1;
    private static final int REQUEST_CARD = 2;

    private TextView tv_hospital, tv_dept, tv_doctor, tv_time, tv_fee, tv_address, tv_patient, tv_card, tv_rule;
    private Button btn_confirm;

    /**
     * These fields hold the booking context passed in by the caller, kept unchanged. deptVo holds
     * the hospital, the department and an optional doctor, appointNumVo the chosen time unit,
     * currentNumList the schedule plan with its fee, address and ids, and currentCity the region
     * used for the card lookup.
     */
    DeptModelVo deptVo;
    AppointNumVo appointNumVo;
    AppointNum appointNum;
    AppointNumList currentNumList;
    BaseRegionVo currentCity;
    /**
     * 就诊人，默认为当前选择的家庭成员或本人
     */
    FamilyVo familyVo;
    /**
     * 就诊卡，提交前必须选择
     */
    CardVo cardVo;
    ConfirmTask confirmTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_confirm);
        deptVo = (DeptModelVo) getIntent().getSerializableExtra("deptVo");
        appointNumVo = (AppointNumVo) getIntent().getSerializableExtra("appointNumVo");
        appointNum = (AppointNum) getIntent().getSerializableExtra("appointNum");
        currentNumList = (AppointNumList) getIntent().getSerializableExtra("currentNumList");
        currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
        findView();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("确认预约");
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
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_dept = (TextView) findViewById(R.id.tv_dept);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_fee = (TextView) findViewById(R.id.tv_fee);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_patient = (TextView) findViewById(R.id.tv_patient);
        tv_card = (TextView) findViewById(R.id.tv_card);
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        findViewById(R.id.ll_patient).setOnClickListener(this);
        findViewById(R.id.ll_card).setOnClickListener(this);
        tv_rule.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    private void initData() {
        tv_hospital.setText(deptVo.orgFullName);
        tv_dept.setText(deptVo.regDeptName);
        tv_doctor.setText(deptVo.doctor != null ? deptVo.doctor.name : "普通门诊");
        // The plan's work date may carry a time of day; only the day is shown.
        String workDate = currentNumList != null && currentNumList.workDate != null ? currentNumList.workDate.split(" ")[0] : "";
        // Times are reformatted from full timestamps to hours and minutes, so a unit from 08:30:00
        // to 09:00:00 reads as the work day followed by "08:30-09:00".
        tv_time.setText(workDate + " " + DateUtil.formatDateStr(appointNumVo.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm")
                + "-" + DateUtil.formatDateStr(appointNumVo.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        if (currentNumList != null) {
            // An empty charge leaves the fee blank rather than showing a bare unit, and a charge
            // of 12 shows as "12元".
            tv_fee.setText(StringUtil.isEmpty(currentNumList.charge) ? "" : currentNumList.charge + "元");
            tv_address.setText(currentNumList.address);
        }
        // The patient defaults to the family member selected elsewhere in the app, else to a
        // FamilyVo built from the logged-in user's id, name, sex and certificate. If neither
        // exists, familyVo stays null, and the card chooser and the submit button both refuse with
        // a toast.
        if (AppApplication.selectFamilyVo != null) {
            familyVo = AppApplication.selectFamilyVo;
        } else if (AppApplication.userInfoVo != null) {
            familyVo = new FamilyVo();
            familyVo.mpiId = AppApplication.userInfoVo.mpiId;
            familyVo.personName = AppApplication.userInfoVo.personName;
            familyVo.sex = AppApplication.userInfoVo.sex;
            familyVo.certificate = AppApplication.userInfoVo.certificate;
        }
        // showPatient also clears the card, so the screen always starts with no card chosen.
        showPatient();
    }

    private void showPatient() {
        tv_patient.setText(familyVo != null ? familyVo.personName : "");
        // A card belongs to one patient, so changing the patient clears it.
        cardVo = null;
        tv_card.setText("");
    }

    /**
     * The plan's organization wins when it is non-empty, otherwise the department's is used. The
     * card chooser, the rules page and the submission all use this same id.
     */
    private String getOrgId() {
        return currentNumList != null && !StringUtil.isEmpty(currentNumList.orgId) ? currentNumList.orgId : deptVo.orgId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_patient: {
                Intent intent = new Intent(baseContext, AppointChangePatientActivity.class);
                // The current patient, possibly null, is passed under vo, and the answer comes
                // back under REQUEST_PATIENT.
                intent.putExtra("vo", familyVo);
                startActivityForResult(intent, REQUEST_PATIENT);
                break;
            }
            case R.id.ll_card: {
                if (familyVo == null) {
                    Toast.makeText(baseContext, "请选择就诊人", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent = new Intent(baseContext, AppointChooseCardActivity.class);
                // The card lookup is scoped by the patient's mpiId and certificate, the region
                // code (empty when no region was passed) and the organization. The card already
                // chosen, or null, is sent under data.
                intent.putExtra("mpiId", familyVo.mpiId);
                intent.putExtra("identity", familyVo.certificate);
                intent.putExtra("area", currentCity != null ? currentCity.regionCode : "");
                intent.putExtra("orgId", getOrgId());
                intent.putExtra("data", cardVo);
                startActivityForResult(intent, REQUEST_CARD);
                break;
            }
            case R.id.tv_rule: {
                Intent intent = new Intent(baseContext, AppointRuleActivity.class);
                intent.putExtra("orgId", getOrgId());
                startActivity(intent);
                break;
            }
            // Patient is checked first, then card, and a card without a number counts as missing.
            // This guarantees getConfirmParams can dereference both without null checks.
            case R.id.btn_confirm:
                if (familyVo == null) {
                    Toast.makeText(baseContext, "请选择就诊人", Toast.LENGTH_SHORT).show();
                } else if (cardVo == null || StringUtil.isEmpty(cardVo.cardNo)) {
                    Toast.makeText(baseContext, "请选择就诊卡", Toast.LENGTH_SHORT).show();
                } else {
                    // Any earlier ConfirmTask is handed to AsyncTaskUtil.cancelTask before a fresh
                    // one is created, since an AsyncTask instance can be executed only once.
                    AsyncTaskUtil.cancelTask(confirmTask);
                    confirmTask = new ConfirmTask();
                    confirmTask.execute();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sub-screen that is cancelled or returns no intent leaves the current patient and card
        // unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_PATIENT) {
                // A new patient invalidates the card, so showPatient redraws the name and clears
                // the card.
                familyVo = (FamilyVo) data.getSerializableExtra("data");
                showPatient();
            } else if (requestCode == REQUEST_CARD) {
                cardVo = (CardVo) data.getSerializableExtra("Cardresult");
                if (cardVo != null) {
                    // The card label joins the type text and the card number with a space.
                    tv_card.setText(cardVo.cardTypeText + " " + cardVo.cardNo);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(confirmTask);
    }

    /**
     * The booking goes to the server as one map: where (hospital, registration department,
     * doctor), when (plan and time unit) and who (patient and card).
     */
    private Map<String, Object> getConfirmParams() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orgId", getOrgId());
        // The registration department follows the same rule as getOrgId: the plan's value when
        // non-empty, otherwise the department's.
        map.put("regDeptId", currentNumList != null && !StringUtil.isEmpty(currentNumList.regDeptId) ? currentNumList.regDeptId : deptVo.regDeptId);
        map.put("rmRegDeptId", deptVo.rmRegDeptId);
        // Doctor keys are left out entirely for a general clinic booking, where deptVo.doctor is
        // null. localDoctorId prefers the department's copy over the doctor's.
        if (deptVo.doctor != null) {
            map.put("doctorId", deptVo.doctor.doctorId);
            map.put("localDoctorId", deptVo.localDoctorId != null ? deptVo.localDoctorId : deptVo.doctor.localDoctorId);
        }
        // Without a plan, the planId, seqId and workDate keys are left out. workDate is sent whole
        // with any time part, unlike the display in initData, which keeps only the day.
        if (currentNumList != null) {
            map.put("planId", currentNumList.id);
            map.put("seqId", currentNumList.seqId);
            map.put("workDate", currentNumList.workDate);
        }
        map.put("numId", appointNumVo.id);
        map.put("startDt", appointNumVo.startDt);
        map.put("endDt", appointNumVo.endDt);
        // familyVo and cardVo are non-null here because the submit branch starts the task only
        // after both checks pass.
        map.put("mpiId", familyVo.mpiId);
        map.put("personName", familyVo.personName);
        map.put("cardType", cardVo.cardType);
        map.put("cardNo", cardVo.cardNo);
        return map;
    }

    class ConfirmTask extends AsyncTask<Void, Void, ResultModel<String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<String> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            // The whole booking travels as a single map, the only element of the argument list.
            list.add(getConfirmParams());
            return HttpApi.parserData(String.class, "*.jsonRequest", "hcn.registration", "confirmRegistration", list);
        }

        @Override
        protected void onPostExecute(ResultModel<String> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                // The department, and the doctor when there is one, become history chips on the
                // appointment home page, which rebuilds them on the broadcast.
                LocalDataUtil.getInstance().addToDeptHistory(deptVo, baseContext);
                if (deptVo.doctor != null) {
                    LocalDataUtil.getInstance().addToDocHistory(deptVo, baseContext);
                }
                sendBroadcast(new Intent(CONFIRM_ACTION));
                Toast.makeText(baseContext, "预约成功", Toast.LENGTH_SHORT).show();
                // The history page is opened and this screen finished, so going back from the
                // history does not land on an already submitted confirmation.
                startActivity(new Intent(baseContext, AppointHistroyActivity.class));
                finish();
            } else {
                // On failure the screen stays open with its choices, so the user can retry with
                // the same patient and card.
                result.showToast(baseContext);
            }
        }
    }
}
