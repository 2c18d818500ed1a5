/*
 * Shows a confirmation screen for booking a family-doctor service, then submits the booking.
 * onCreate reads the package, family member, team and service item from the launching Intent.
 * findView then fills the matching labels and wires the date field, submit button, remark box and
 * scroll area. Tapping the date opens a picker that stores the chosen day in serviceTime. Tapping
 * submit requires that value, captures the trimmed remark and starts SubmitTask, which posts both
 * with the Intent data and, on success, opens the appointment history.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.ralvomex.xlibs.utils.StringUtils;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.TeamModel;
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivityV2;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.service.ServiceItemBean;
import com.dallavan.hcn.pub.model.service.ServicePackageAppointBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceAppointConfirmActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the most recently started submission; each submit tap replaces it, and onDestroy hands
     * whatever it refers to to AsyncTaskUtil for cancellation.
     */
    SubmitTask task;
    /**
     * 服务时间
     */
    private String serviceTime;
    /**
     * Trimmed remark text, captured on the main thread at submit time so the background request
     * reads a fixed value instead of the EditText.
     */
    private String remark;
    ServicePackageAppointBean packageBean;
    ServiceItemBean serviceItemBean;
    FamilymenberVo familymenberVo;
    TeamModel teamModel;
    EditText et_remark;
    String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_service_appoint_confirm);
        // Extras key1 to key4 must be read before findView, because findView and the submit
        // request both use these fields; a missing extra leaves its field null.
        packageBean = (ServicePackageAppointBean) getIntent().getSerializableExtra("key1");
        familymenberVo = (FamilymenberVo) getIntent().getSerializableExtra("key2");
        teamModel = (TeamModel) getIntent().getSerializableExtra("key3");
        serviceItemBean = (ServiceItemBean) getIntent().getSerializableExtra("key4");
        findView();
    }

    @Override
    public void findView() {
        addActionBar("完善预约信息");
        // Each label is filled only when its source object and text are present, so a missing
        // extra leaves the layout's own text in place.
        if (familymenberVo != null && !StringUtils.isEmpty(familymenberVo.getPersonName())) {
            setText(R.id.regUser, familymenberVo.getPersonName());
        }
        if (teamModel != null && !StringUtils.isEmpty(teamModel.getTeamName())) {
            setText(R.id.serviceTeam, teamModel.getTeamName());
        }

        if (packageBean != null && !StringUtils.isEmpty(packageBean.spPackName)) {
            setText(R.id.servicePackage, packageBean.spPackName);
        }

        if (serviceItemBean != null && !StringUtils.isEmpty(serviceItemBean.serviceName)) {
            setText(R.id.serviceTerm, serviceItemBean.serviceName);
        }

        $(R.id.submit, this);
        $(R.id.serviceDate, this);

        et_remark = ((EditText) $(R.id.edit_remark));
        // The hint is cleared while the remark box has focus and restored from the string resource
        // when focus leaves.
        et_remark.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    et_remark.setHint("");
                } else {
                    et_remark.setHint(R.string.hintForAppointRemark);
                }
            }
        });

        // A touch on the scroll area hides the keyboard and, 100 ms later, clears the remark's
        // focus, which fires the focus listener above and restores the hint. Returning false
        // leaves the event unconsumed so scrolling still works.
        $(R.id.scrollView).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hiddenKeybord();
                et_remark.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        et_remark.clearFocus();
                    }
                }, 100);
                return false;
            }
        });

    }

    /**
     * Opens a date picker set to today; its listener formats the pick as a zero-padded
     * year-month-day string, stores it in serviceTime and shows it on the date field.
     */
    private void chooseDate() {
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH);
        int d = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dateDialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are 0-based, so 1 is added before padding: month index 2 and
                // day 5 become 03 and 05, giving Y-03-05 for year Y.
                String mm = (monthOfYear + 1) + "";
                if (mm.length() <= 1) {
                    mm = "0" + mm;
                }
                String dd = dayOfMonth + "";
                if (dd.length() <= 1) {
                    dd = "0" + dd;
                }
                serviceTime = year + "-" + mm + "-" + dd;
                setText(R.id.serviceDate, serviceTime);
            }
        }, y, m, d);
        // The earliest selectable day is tomorrow, so same-day bookings are not offered.
        c.add(Calendar.DAY_OF_YEAR, 1);
        dateDialog.getDatePicker().setMinDate(c.getTime().getTime());
        // Tomorrow plus 14 days, i.e. 15 days from now. The earlier of this and the package end
        // date becomes the maximum. Without a package only the 15-day limit applies.
        c.add(Calendar.DAY_OF_YEAR, 14);
        long endDate = packageBean != null ? DateFormatUtils.fromDateStringToLong(packageBean.endDate) : Long.MAX_VALUE;
        if (c.getTime().getTime() < endDate) {
            endDate = c.getTime().getTime();
        }
        dateDialog.getDatePicker().setMaxDate(endDate);
        dateDialog.show();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.serviceDate:
                chooseDate();
                break;
            case R.id.submit:
                // Submission is blocked until a date has been picked, since serviceTime is only
                // set by the picker listener.
                if (StringUtils.isEmpty(serviceTime)) {
                    showToast("请选择服务时间~");
                    break;
                }
                remark = et_remark.getText().toString().trim();
                task = new SubmitTask();
                task.execute();

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    /**
     * 提交预约
     */
    private class SubmitTask extends AsyncTask<Void, Void, ResultModel<ArrayList<NullModel>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<NullModel>> doInBackground(Void... params) {
            // Builds one parameter map wrapped in a one-element list as the request argument. Keys
            // from each Intent object are added only when that object is non-null, while
            // apptExeDate and remark are always put.
            List<Object> lst = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("apptExeDate", serviceTime);
            if (familymenberVo != null) {
                map.put("mpiId", familymenberVo.getMpiId());
                map.put("personName", familymenberVo.getPersonName());
            }
            if (serviceItemBean != null) {
                map.put("serviceName", serviceItemBean.serviceName);
                map.put("signServiceId", serviceItemBean.signServiceId);
                map.put("spServiceId", serviceItemBean.spServiceId);
                map.put("spPackId", serviceItemBean.spPackId);
            }
            if (packageBean != null) {
                map.put("signPackId", packageBean.signPackId);
                map.put("packName", packageBean.spPackName);
            }
            if (teamModel != null) {
                map.put("orgId", teamModel.getOrgId());
                map.put("teamId", teamModel.getTeamId());
                map.put("teamName", teamModel.getTeamName());
            }
            map.put("remark", remark);
            lst.add(map);
            // Calls the save method of pcn.pcnApptFamilyDoctorService and parses the reply as an
            // array of NullModel; onPostExecute reads only the statue field of the result.
            return HttpApi2.parserArray(NullModel.class, "*.jsonRequest", "pcn.pcnApptFamilyDoctorService", "save", lst);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<NullModel>> result) {
            super.onPostExecute(result);
            // A statue of 1 means success, which opens the appointment history page with TYPE_SERVICE.
            // Any other value shows a failure toast. The loading dialog is closed on both paths.
            if (result.statue == 1) {
                closeLoadingDialog();
                showToast("预约成功");
                Bundle bundle = new Bundle();
                bundle.putInt("type", AppointHistroyActivityV2.TYPE_SERVICE);
                IntentHelper.openClass(mContext, AppointHistroyActivityV2.class, bundle);
            } else {
                closeLoadingDialog();
                showToast("预约失败");
            }
        }
    }


}
