/*
 * Lets the user pick a hospital, a report type, a patient and a date range, then opens the report
 * list for those conditions. The grid's tag holds the selected time filter label. sTime and eTime
 * are shared by the grid click handler, the date picker and the submit handler, which turns the
 * chosen label into concrete yyyy-MM-dd bounds. The chosen hospital comes back through a broadcast
 * that is registered in onActivityCreated and unregistered in onDestroy, and the patient can be
 * replaced from outside via setFamilyVo. A chain of three guide overlays can walk the user through
 * the hospital row, the time grid and the submit button.
 */
package com.dallavan.hcn.pub.fragment.report;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.TPreferences;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.time.JudgeDate;
import com.app.tanklib.time.ScreenInfo;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointChangePatientActivity;
import com.dallavan.hcn.pub.activity.app.report.HistoryReportActivity;
import com.dallavan.hcn.pub.activity.app.report.ReportActivity;
import com.dallavan.hcn.pub.activity.app.report.ReportHosActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.view.guide.Guide;
import com.dallavan.hcn.pub.view.guide.GuideBuilder;
import com.dallavan.hcn.pub.view.guide.component.report.SelectHospitalComponent;
import com.dallavan.hcn.pub.view.guide.component.report.SelectTimeComponent;
import com.dallavan.hcn.pub.view.guide.component.report.SubmitComponent;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FragmentBatchReport extends BaseFragment implements View.OnClickListener {
    View mainView;
    FilterAdapter filterAdapter;
    SubmitTask submitTask;
    GridView grid_timechoose;
    RelativeLayout rl_report_type, rl_hospital, rl_name;
    TextView  et_name, tv_hospital,tv_report_type;
    LinearLayout ll_time_customized;
    TextView tv_time_start, tv_time_end, submit;
    WheelMain wheelMain;
    private Dialog builder;
    private View viewDialog;
    /**
     * Labels for today, this week, this month and custom. The grid tag always holds one of these,
     * and the submit handler and the adapter compare against them by string equality, so changing
     * a label means changing every comparison.
     */
    final String[] filters = {"今天","本周","本月","自定义"};
    /**
     * Shared yyyy-MM-dd format used both to parse and to print every date bound in this fragment.
     * SimpleDateFormat is not thread-safe, and here it is only touched from UI callbacks.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Current range bounds as yyyy-MM-dd strings. They stay empty until the custom filter or the
     * date picker fills them, and the submit handler overwrites them for the preset filters.
     */
    String sTime = "",eTime = "";
    public int m_year,m_month,m_day;
    FamilyVo familyVo;
    HosVo hospitalVo;
    /**
     * Stays -1 until a type is picked in chooseReport, which sets it to 1 or 2; the submit handler
     * sends it as a string extra.
     */
    private int reportType=-1;
    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_report_batch, container, false);
        // The arguments must carry a serialized HosVo under "vo", which may be null; when present
        // it preselects the hospital.
        hospitalVo = (HosVo) getArguments().getSerializable("vo");
        // The patient defaults to the signed-in user. This must happen before findView, which
        // writes familyVo.personName into the name field.
        familyVo = new FamilyVo();
        familyVo.personName = AppApplication.userInfoVo.personName;
        familyVo.certificate = AppApplication.userInfoVo.certificate;
        familyVo.mpiId = AppApplication.userInfoVo.mpiId;
        findView();
        // Created once here and reused by every chooseReport call, which only swaps its content
        // view.
        builder=new Dialog(baseContext,R.style.dialog_fullscreen);
        return mainView;
    }

    private void findView(){
        grid_timechoose = (GridView)mainView.findViewById(R.id.grid_timechoose);
        // The selected filter label is stored as the grid tag, starting with today; the adapter
        // and the submit handler read the tag instead of a selected position.
        grid_timechoose.setTag(filters[0]);
        filterAdapter = new FilterAdapter(getActivity(), Arrays.asList(filters));
        grid_timechoose.setAdapter(filterAdapter);
        grid_timechoose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                grid_timechoose.setTag(filters[position]);
                // Redraws the cells so getView sees the new tag and moves the highlight.
                filterAdapter.notifyDataSetChanged();
                if("自定义".equals(filters[position])){
                    sTime = tv_time_start.getText().toString();
                    eTime = tv_time_end.getText().toString();
                    // Defaults are filled only when a field is empty, so a range set earlier with
                    // the date picker survives switching away and back. For example, an empty
                    // start becomes the date six months before today.
                    if (StringUtil.isEmpty(sTime)) {
                        Calendar c = Calendar.getInstance();//可以对每个时间域单独修改
                        c.setTime(new Date());
                        c.add(Calendar.MONTH, -6);
                        Date m6 = c.getTime();
                        String mon6 = dateFormat.format(m6);
                        sTime = mon6;
                        tv_time_start.setText(sTime);
                    }
                    if (StringUtil.isEmpty(eTime)) {
                        eTime = dateFormat.format(new Date());
                        tv_time_end.setText(eTime);
                    }
                    ll_time_customized.setVisibility(View.VISIBLE);
                }else {
                    ll_time_customized.setVisibility(View.GONE);
                }
            }
        });
        rl_report_type=(RelativeLayout) mainView.findViewById(R.id.rl_report_type);
        tv_report_type = (TextView) mainView.findViewById(R.id.tv_report_type);
        rl_hospital = (RelativeLayout) mainView.findViewById(R.id.rl_hospital);
        rl_name = (RelativeLayout) mainView.findViewById(R.id.rl_name);
        et_name = (TextView) mainView.findViewById(R.id.et_name);
        tv_hospital = (TextView) mainView.findViewById(R.id.tv_hospital);
        ll_time_customized = (LinearLayout) mainView.findViewById(R.id.ll_time_customized);
        tv_time_start =  (TextView) mainView.findViewById(R.id.tv_time_start);
        tv_time_end =  (TextView) mainView.findViewById(R.id.tv_time_end);
        submit = (TextView)mainView.findViewById(R.id.submit);
        tv_time_start.setOnClickListener(this);
        tv_time_end.setOnClickListener(this);
        rl_hospital.setOnClickListener(this);
        rl_name.setOnClickListener(this);
        submit.setOnClickListener(this);
        et_name.setText(familyVo.personName);
        rl_report_type.setOnClickListener(this);
        // Without a hospital from the arguments, the label keeps whatever text the layout gives it
        // until the broadcast delivers one.
        if (hospitalVo != null) {
            tv_hospital.setText(hospitalVo.fullName);
        }
    }

    /**
     * Replaces the patient whose certificate number is sent on submit and shows the new name.
     * findView must have run first, since et_name is dereferenced.
     */
    public void setFamilyVo(FamilyVo vo) {
        this.familyVo = vo;
        et_name.setText(familyVo.personName);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 注册医院的广播接收者
        IntentFilter filter = new IntentFilter();
        // Same action string that the hospital row passes to ReportHosActivity, so that picker's
        // broadcast reaches broadcastReceiver.
        filter.addAction("com.dallavan.mhealthp.app.report.hos1");
        getActivity().registerReceiver(broadcastReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.submit:
                // Validation runs in order: hospital, then report type, then date order and span
                // for the custom range. The first failure shows a toast and no activity is opened.
                if(hospitalVo == null){
                    Toast.makeText(getActivity(),"请选择医院",Toast.LENGTH_SHORT).show();
                }
                else if(StringUtil.isEmpty(tv_report_type.getText().toString())){
                    Toast.makeText(getActivity(),"请选择报告类型",Toast.LENGTH_SHORT).show();
                }
                else{
                    // Preset labels are turned into bounds at the moment of the tap, so today,
                    // this week and this month always reflect the current date.
                    if(grid_timechoose.getTag().equals("今天")){
                        sTime = dateFormat.format(new Date());
                        eTime = sTime;
                    }else if(grid_timechoose.getTag().equals("本周")){
                        // The week bounds depend on the Calendar's first day of week, which comes
                        // from the default locale. With Sunday first, a Wednesday yields the
                        // Monday two days earlier as start. Setting SUNDAY then lands on the
                        // Sunday before that Monday, and adding one week moves it to six days
                        // after the Monday.
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
                        sTime = dateFormat.format(cal.getTime());
                        cal.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
                        cal.add(Calendar.WEEK_OF_YEAR,1);
                        eTime = dateFormat.format(cal.getTime());
                    }else if(grid_timechoose.getTag().equals("本月")){
                        Calendar cal = Calendar.getInstance();
                        // Start is day 1 and end is the month's actual last day, for example 30 in
                        // a 30-day month or 29 in a leap-year February; the format drops the time
                        // of day.
                        cal.set(Calendar.DAY_OF_MONTH, 1);
                        sTime = dateFormat.format(cal.getTime());
                        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
                        eTime = dateFormat.format(cal.getTime());
                    }else if(grid_timechoose.getTag().equals("今年")){
                        Calendar cal = Calendar.getInstance();
                        cal.set(Calendar.DAY_OF_YEAR, 1);
                        sTime = dateFormat.format(cal.getTime());
                        cal.roll(Calendar.DAY_OF_YEAR, -1);
                        eTime = dateFormat.format(cal.getTime());
                    }else{
                        // Per its toast, a true result from the two-argument DateUtil.check means
                        // the end falls before the start.
                        if (DateUtil.check(sTime, eTime)) {
                            Toast.makeText(getActivity(), "结束时间不能早于起始时间", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // checkOutOfRange rejects ranges longer than the half-year span named in
                        // its toast, which matches the six-month span the pickers fill in.
                        if (DateUtil.checkOutOfRange(sTime, eTime)) {
                            Toast.makeText(getActivity(), "结束时间只能在起始时间之后半年内", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    Intent intentReport= new Intent(baseContext, ReportActivity.class);
                    // Reads certificate.certificateNo from the current patient, so a FamilyVo
                    // passed to setFamilyVo needs a non-null certificate.
                    intentReport.putExtra("idcard",familyVo.certificate.certificateNo);
                    intentReport.putExtra("orgId",hospitalVo.orgId);
                    // reportType is concatenated with an empty string and so becomes "1" or "2"
                    // once a type has been picked.
                    intentReport.putExtra("jctype",reportType+"");
                    intentReport.putExtra("beginDate",sTime);
                    intentReport.putExtra("endDate",eTime);
                    startActivity(intentReport);
                }
                break;
            case R.id.rl_hospital:
                Intent intent=new Intent(baseContext,ReportHosActivity.class);
                // Tells the picker which action to broadcast its result on; it must match the
                // filter registered in onActivityCreated.
                intent.putExtra("action","com.dallavan.mhealthp.app.report.hos1");
                startActivity(intent);
                break;
            case R.id.rl_report_type:
                chooseReport();
                break;
            case R.id.rl_name:
                Intent intentime = new Intent(baseContext, AppointChangePatientActivity.class);
                intentime.putExtra("vo", familyVo);
                // Started on the host activity with request code 120, so the result is delivered
                // to that activity rather than to this fragment's onActivityResult.
                getActivity().startActivityForResult(intentime, 120);
                break;
            case R.id.tv_time_start:
                // 1 selects the start field and 2 the end field in showDatePicker.
                showDatePicker(1);
                break;
            case R.id.tv_time_end:
                showDatePicker(2);
                break;
        }
    }
    public void chooseReport(){
        // The dialog is shown first and then given a freshly inflated content view, so each call
        // rebuilds the buttons and their listeners.
        builder.show();
        viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_report, null);
        // The width spans the full screen width reported by AppApplication; the height wraps the
        // buttons.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog,lp);
        viewDialog.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                builder.dismiss();
                tv_report_type.setText("检查报告");
                // 1 marks examination reports and 2 lab-test reports. The submit check looks at
                // the label text set alongside, not at this number.
                reportType=1;
            }
        });


        viewDialog.findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                builder.dismiss();
                tv_report_type.setText("检验报告");
                reportType=2;
            }
        });

        viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                builder.dismiss();
            }
        });
    }
    /**
     * Receives the hospital chosen in ReportHosActivity as a serialized HosVo extra named
     * "result". It is dereferenced right away, so the sender must include it.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.app.report.hos1".equals(intent.getAction())) {
                hospitalVo = (HosVo) intent.getSerializableExtra("result");
                tv_hospital.setText(hospitalVo.fullName);
            }

        }
    };

    private void showDatePicker(final int type) {
        View timepickerview = LayoutInflater.from(baseContext).inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(getActivity());
        wheelMain = new WheelMain(timepickerview, false);
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar calendar = Calendar.getInstance();
        // The start field opens at sTime. The end field opens at eTime, or at sTime when eTime is
        // not a valid yyyy-MM-dd date.
        String time = sTime;
        if (type == 2) {
            time = eTime;
            if (!JudgeDate.isDate(eTime, "yyyy-MM-dd")) {
                time = sTime;
            }
        }
        // If parsing fails, for example on an empty string, the exception is printed and the
        // calendar stays at the current time, so the picker opens on today.
        try {
            calendar.setTime(dateFormat.parse(time));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The month is zero-based here, which is what DatePickerDialog expects.
        m_year = calendar.get(Calendar.YEAR);
        m_month = calendar.get(Calendar.MONTH);
        m_day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dp = new DatePickerDialog(getActivity(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        String mm,dd;
                        // monthOfYear is zero-based, so 0 to 8 mean January to September and need
                        // a leading zero. For example, monthOfYear 2 and dayOfMonth 5 give "03"
                        // and "05".
                        if(monthOfYear <=8){
                            mm = "0"+(monthOfYear + 1);
                        }else{
                            mm = String.valueOf(monthOfYear +1);
                        }
                        if(dayOfMonth <= 9){
                            dd = "0"+dayOfMonth;
                        }else{
                            dd = String.valueOf(dayOfMonth);
                        }
                        // The single-argument DateUtil.check must pass for the picked date,
                        // otherwise the toast saying it cannot be later than today appears.
                        // setMaxDate below already keeps the picker from offering future days.
                        if (DateUtil.check(year + "-" + mm + "-" + dd)) {
                            if (type == 1) {
                                sTime = year + "-" + mm + "-"
                                        + dd;
                                tv_time_start.setText(sTime);
                                // Picking a start also moves the end to six months after it,
                                // capped at today. A start three months ago gives today as the
                                // end; a start eight months ago gives the date two months ago.
                                Calendar c = Calendar.getInstance();//可以对每个时间域单独修改
                                try {
                                    c.setTime(dateFormat.parse(sTime));
                                    c.add(Calendar.MONTH, 6);
                                    Date m6 = c.getTime();
                                    String mon6 = dateFormat.format(m6);
                                    if(DateUtil.check(mon6, dateFormat.format(new Date()))){
                                        eTime = dateFormat.format(new Date());
                                    }else{
                                        eTime = mon6;
                                    }
                                    tv_time_end.setText(eTime);
                                } catch (Exception e1) {

                                }
                            } else {
                                // For the end field the same two checks as on submit run before
                                // anything is stored, so a rejected pick leaves eTime and its
                                // label unchanged.
                                if (DateUtil.check(sTime, year + "-" + mm + "-" + dd)) {
                                    Toast.makeText(getActivity(), "结束时间不能早于起始时间", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (DateUtil.checkOutOfRange(sTime, year + "-" + mm + "-" + dd)) {
                                        Toast.makeText(getActivity(), "结束时间只能在起始时间之后半年内", Toast.LENGTH_SHORT).show();
                                    } else {
                                        eTime = year + "-" + mm + "-" + dd;
                                        tv_time_end.setText(eTime);
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(getActivity(), "选择的时间不能是超过今天", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, m_year, m_month, m_day);
        // Blocks selection of any day after the current moment.
        dp.getDatePicker().setMaxDate(new Date().getTime());
        dp.show();
    }
    /**
     * Built lazily on the first showConfirm call and kept for later calls; onDestroy dismisses it.
     */
    Dialog dialog;
    public void showConfirm(){
        if(dialog == null){
            dialog = new Dialog(baseContext, R.style.alertDialogTheme);
            View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.layout_alert_dialog, null);
            // The width is 85 percent of the screen width, for example 918 pixels on a
            // 1080-pixel-wide screen. Multiplying before dividing keeps the integer math from
            // truncating to zero.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels()*85/100, ViewGroup.LayoutParams.WRAP_CONTENT);
            viewDialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Confirming clears the hospital and the label reads all hospitals. The submit
                    // handler then asks for a hospital again before it will proceed.
                    hospitalVo = null;
                    tv_hospital.setText("所有医院");
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(viewDialog, layoutParams);
        }
        // Prevents calling show on a dialog that is already on screen.
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    /**
     * Handles for the three tutorial steps, each assigned when its step is shown.
     */
    public Guide guide1,guide2,guide3;
    /**
     * Waits for the next global layout so the target views have positions before the first guide
     * locates them.
     */
    public void showGuide(){
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call so the chain starts only once. The
                // removal method has a different name before API 16.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getActivity().getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                showSelectHospitalComponent();
            }
        });
    }

    /**
     * Step one of the chain highlights the hospital row, and its dismissal starts step two. A
     * missing view skips straight to the next step so the chain still completes.
     */
    public void showSelectHospitalComponent(){
        if(rl_hospital!=null) {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(rl_hospital)
                    .setAlpha(150)
                    .setHighTargetGraphStyle(0)
                    .setHighTargetPadding(5)
                    .setOverlayTarget(false)
                    .setOutsideTouchable(false);
            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() {
                }

                @Override
                public void onDismiss() {
                    showSelectTimeComponent();
                }
            });
            builder.addComponent(new SelectHospitalComponent());
            guide1 = builder.createGuide();
            guide1.setShouldCheckLocInWindow(true);
            guide1.show(getActivity());
        }else{
            showSelectTimeComponent();
        }
    }
    /**
     * Step two highlights the time grid and hands off to the submit step when dismissed, or at
     * once if the grid is missing.
     */
    public void showSelectTimeComponent(){
        if(grid_timechoose!=null) {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(grid_timechoose)
                    .setAlpha(150)
                    .setHighTargetGraphStyle(0)
                    .setHighTargetPadding(5)
                    .setOverlayTarget(false)
                    .setOutsideTouchable(false);
            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() {
                }

                @Override
                public void onDismiss() {
                    showSubmitComponent();
                }
            });
            builder.addComponent(new SelectTimeComponent());
            guide2 = builder.createGuide();
            guide2.setShouldCheckLocInWindow(true);
            guide2.show(getActivity());
        }else{
            showSubmitComponent();
        }
    }
    /**
     * Last step. On dismissal, or at once when submit is missing, "guide_report" is stored as "1"
     * in TPreferences, so the completion mark is written whether or not the overlay could be
     * shown.
     */
    public void showSubmitComponent(){
        if(submit!=null) {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(submit)
                    .setAlpha(150)
                    .setHighTargetGraphStyle(0)
                    .setHighTargetPadding(5)
                    .setOverlayTarget(false)
                    .setOutsideTouchable(false);
            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() {
                }

                @Override
                public void onDismiss() {
                    TPreferences.getInstance().setStringData("guide_report","1");
                }
            });
            builder.addComponent(new SubmitComponent());
            guide3 = builder.createGuide();
            guide3.setShouldCheckLocInWindow(true);
            guide3.show(getActivity());
        }else{
            TPreferences.getInstance().setStringData("guide_report","1");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup mirrors setup: the confirm dialog is closed, any submit task is cancelled
        // through AsyncTaskUtil, and the receiver registered in onActivityCreated is removed.
        if(dialog!=null)
            dialog.dismiss();
        AsyncTaskUtil.cancelTask(submitTask);
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking start and end are paired across onResume and onPause under the same page
        // name.
        MobclickAgent.onPageStart("FragmentBatchReport"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FragmentBatchReport");
    }
    /**
     * Posts the hospital orgId (or an empty string), the two range bounds and the fixed strings
     * "1" and "50" to the findRemotePersonalSummarysByConditions service method, with the host's
     * loading dialog shown meanwhile.
     */
    private class SubmitTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {


        @Override
        protected void onPreExecute() {
            // The host is cast to HistoryReportActivity, so the fragment must be attached to one
            // when the task starts.
            super.onPreExecute();
            ((HistoryReportActivity)getActivity()).showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            ArrayList<Object> list = new ArrayList<Object>();
            // A null hospital or orgId becomes an empty first argument, which keeps the remaining
            // arguments in their positions.
            if(hospitalVo != null && hospitalVo.orgId != null){
                list.add(hospitalVo.orgId);
            }else{
                list.add("");
            }
            list.add(sTime);
            list.add(eTime);
            list.add("1");
            list.add("50");
            return HttpApi.parserData(NullModel.class,
                    "*.jsonRequest", "hcn.report", "findRemotePersonalSummarysByConditions",
                    list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            // All UI work is skipped if the fragment was detached while the request ran.
            if(getActivity()!=null){
                ((HistoryReportActivity)getActivity()).closeLoadingDialog();
                if (result != null) {
                    // statue 1 counts as success and opens the confirm dialog unless the activity
                    // is finishing. Other codes show the result's own toast, and a null result
                    // shows a generic failure toast.
                    if (result.statue == 1) {
                        if(!getActivity().isFinishing())
                            showConfirm();
                    } else {
                        result.showToast(baseContext);
                    }
                } else {
                    Toast.makeText(baseContext, "提交失败", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }
    /**
     * Grid adapter for the filter labels. The highlight is driven by the grid's tag, not by any
     * state in the adapter.
     */
    class FilterAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<String> datas;

        public FilterAdapter(Context context,
                             List<String> datas) {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call, so no background from a recycled view carries
            // over.
            View view = inflater.inflate(R.layout.item_filter, null);
            TextView city = (TextView) view.findViewById(R.id.filter);
            String filter = datas.get(position);
            city.setTextColor(getResources().getColor(R.color.white));
            // The cell whose label equals the grid tag gets the orange background and all others
            // the gray one; the text stays white either way.
            if(grid_timechoose.getTag().equals(filter)){
                city.setTextColor(getResources().getColor(R.color.white));
                view.setBackgroundResource(R.drawable.text_orange_selector);
            }else{
                view.setBackgroundResource(R.drawable.text_gray_selector);
            }
            city.setText(filter);
            return view;
        }

    }
}
