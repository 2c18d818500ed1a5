/*
 * Shows appointment plans for a department or doctor as a seven-day grid with morning and
 * afternoon rows. The user picks a half-day plan to see its time slots and then moves on to
 * confirm a slot. onCreate reads the department, region and seqId from the intent and starts
 * GetDataTask, which loads the plans, sorts them by workDate and calls setView with the start date
 * from getTomorrow. setView rebuilds the grid, and setNumText turns each plan cell into a button;
 * choosing one starts GetDetailDataTask, whose slot list setNumView shows as tappable slots that
 * open AppointConfirmActivity. The fields appointNum, currentNumList, chooseNumView and tmps carry
 * state between these steps, and GetOtherTask can replace deptVo with another department and
 * reload everything.
 */
package com.dallavan.hcn.pub.activity.app.appoint.area;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.datepicker.bizs.calendars.DPCManager;
import com.app.tanklib.datepicker.bizs.decors.DPDecor;
import com.app.tanklib.datepicker.cons.DPMode;
import com.app.tanklib.datepicker.views.DatePicker;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.util.TimeUtil;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.DoctorVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointNum;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumList;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumVo;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.DateUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 预约选择号源界面
 */
public class AppointChooseTimeActivity extends BaseActivity {
    /**
     * layWidth is half the screen width and sizes each slot view. numWidth is an eighth and sizes
     * each grid column: one label column plus seven days fill the width. topW is 12dp in pixels,
     * used as vertical cell padding.
     */
    int layWidth, numWidth, topW;
    /**
     * Written by setView from the first shown day, with the month converted to 1-based, so the
     * date picker opens on that month.
     */
    int currentYear = 2016, currentMonth;
    LayoutInflater mLayoutInflater;
    LinearLayout weekLay, dateLay, aLay, pLay;
    LinearLineWrapLayout linearLineWrapLayout;
    RelativeLayout rl_addressLay, rl_payLay;
    TextView tv_changedept, tv_changeorg, numpay, tv_address;
    LinearLayout ll_changedept;
    View view_line;

    /**
     * chooseNumView is the plan cell currently drawn with the orange background. choosedNumView is
     * the one chosen before it, which is turned back to the green shape when the choice moves.
     */
    TextView chooseNumView, choosedNumView;

    DeptModelVo deptVo;
    DoctorVo doctorVo;
    /**
     * Holds the loaded plans, sorted by workDate, so regplans.get(0) is the earliest one. It is
     * set to null when a load returns no plans, and setView then draws an empty grid.
     */
    AppointNum appointNum;
    /**
     * The plan whose slots are shown. setView clears it first, so that redrawing lets a cell
     * matching seqId be selected again.
     */
    AppointNumList currentNumList;
    /**
     * Becomes true once setNumText draws any cell with a nonzero count; nothing in this class sets
     * it back to false.
     */
    boolean hasNum = false;
    /**
     * Distinct plan dates as "yyyy-M-d" strings. They decorate the picker and decide which picked
     * dates are accepted.
     */
    ArrayList<String> tmps = new ArrayList<>();
    BaseRegionVo currentCity;
    /**
     * Plan id from the intent; a drawn cell whose plan has the same seqId is selected without a
     * tap.
     */
    public String seqId;
    DatePicker picker;
    AlertDialog pickerDialog;
    GetDataTask task;
    GetDetailDataTask detailDataTask;
    GetOtherTask getOtherTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_choose_time);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        currentCity = (BaseRegionVo) getIntent().getSerializableExtra("area");
        deptVo = (DeptModelVo) getIntent().getSerializableExtra("data");
        seqId = getIntent().getStringExtra("seqId");
        // With a screen 1080 px wide, layWidth is 540 and numWidth is 135, so the eight grid
        // columns take exactly 1080.
        layWidth = AppApplication.getWidthPixels() / 2;
        numWidth = AppApplication.getWidthPixels() / 8;
        topW = DensityUtil.dip2px(baseContext, 12f);
        findView();
        // Kept in a field so onDestroy can cancel the load.
        task = new GetDataTask();
        task.execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            seqId = intent.getStringExtra("seqId");
            setView(getTomorrow());
        }
    }


    @Override
    public void findView() {
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                back();
            }
        });
        ll_changedept = (LinearLayout) findViewById(R.id.ll_changedept);
        weekLay = (LinearLayout) findViewById(R.id.weekLay);
        dateLay = (LinearLayout) findViewById(R.id.dateLay);
        aLay = (LinearLayout) findViewById(R.id.aLay);
        pLay = (LinearLayout) findViewById(R.id.pLay);
        rl_addressLay = (RelativeLayout) findViewById(R.id.addressLay);
        tv_changedept = (TextView) findViewById(R.id.tv_changedept);
        tv_changeorg = (TextView) findViewById(R.id.tv_changeorg);
        numpay = (TextView) findViewById(R.id.numpay);
        tv_address = (TextView) findViewById(R.id.tv_address);
        rl_payLay = (RelativeLayout) findViewById(R.id.payLay);
        linearLineWrapLayout = (LinearLineWrapLayout) findViewById(R.id.linearLineWrapLayout);
        view_line = findViewById(R.id.view_line);
    }

    /**
     * 更换科室后刷新医生信息
     */
    void changeOrg(DeptModelVo vo) {
        // vo only gates the call; the doctor is read from the deptVo field. If deptVo has no
        // doctor, doctorVo keeps its earlier value.
        if (vo != null) {
            if (deptVo.doctor != null) {
                doctorVo = deptVo.doctor;
            }
            setDoctorInfo();
        }
    }

    /**
     * Fills the header. With no doctor, the department name stands in for the name and the
     * speciality reads "暂无". With a doctor, it shows the change-department row (clicks start
     * GetOtherTask) and the info button (opens DoctorActivity with the doctor's id and name), and
     * replaces the name, speciality and title only with nonempty values. The title text comes from
     * ModelCache for doctorVo.level.
     */
    private void setDoctorInfo() {
        String doctor_name = deptVo.regDeptName;
        String speciality = "擅长：暂无";
        String technical_title = "";
        String deptname = deptVo.regDeptName;
        if (doctorVo != null) {
            ll_changedept.setVisibility(View.VISIBLE);
            // Set again on each setView; every click starts a fresh GetOtherTask.
            ll_changedept.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    getOtherTask = new GetOtherTask();
                    getOtherTask.execute();
                }
            });
            tv_changedept.setText(deptname);
            tv_changeorg.setText(deptVo.orgFullName);
            findViewById(R.id.infoBt).setVisibility(View.VISIBLE);
            findViewById(R.id.infoBt).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseContext, DoctorActivity.class);
                    HotDoctorVo vo = new HotDoctorVo();
                    vo.doctorId = doctorVo.doctorId;
                    vo.doctorName = doctorVo.name;
                    intent.putExtra("vo", vo);
                    startActivity(intent);
                }
            });
            if (!StringUtil.isEmpty(doctorVo.name)) {
                doctor_name = doctorVo.name;
            }
            if (!StringUtil.isEmpty(deptVo.doctSpeciality)) {
                speciality = "擅长: " + deptVo.doctSpeciality;
            }
            if (!StringUtil.isEmpty(doctorVo.level)) {
                technical_title = ModelCache.getInstance().getDoctorTitleStr(doctorVo.level);
            }
        }
        ((TextView) findViewById(R.id.name)).setText(doctor_name);
        ((TextView) findViewById(R.id.expert)).setText(speciality);
        ((TextView) findViewById(R.id.professionaltitle)).setText(technical_title);
    }

    /**
     * Clears the date row and adds seven date labels for dt and the six days after it.
     */
    void drawDates(Date dt) {
        dateLay.removeAllViews();
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(dt);
        for (int i = 0; i < 7; i++) {
            // The first pass keeps dt itself, and each later pass moves one day on, so the labels
            // run from dt to dt plus six days.
            if (i != 0)
                calendar.add(Calendar.DATE, 1);
            TextView date = new TextView(baseContext);
            date.setText(DateUtil.getDateTime(DateUtil.format4, calendar.getTimeInMillis()));
            date.setTextColor(getResources().getColor(R.color.black_text));
            dateLay.addView(date);
            setTextViewWidth(date);
        }
    }

    /**
     * Adds the first column of every row: blank week and date headers and the "上午"/"下午" labels.
     * The day cells then sit in columns one to seven.
     */
    void drawDuy() {
        TextView week = new TextView(baseContext);
        weekLay.addView(week);
        setTextViewWidth(week);

        TextView date = new TextView(baseContext);
        dateLay.addView(date);
        setTextViewWidth(date);

        TextView aNum = new TextView(baseContext);
        aNum.setText("上午");
        aNum.setTextColor(getResources().getColor(R.color.gray_text));
        aNum.setBackgroundResource(R.drawable.pubappoint_white_corners);
        aLay.addView(aNum);
        aNum.setPadding(0, topW, 0, topW);
        setTextViewWidth(aNum);

        TextView pNum = new TextView(baseContext);
        pNum.setText("下午");
        pNum.setTextColor(getResources().getColor(R.color.gray_text));
        pNum.setBackgroundResource(R.drawable.pubappoint_white_corners);
        pLay.addView(pNum);
        pNum.setPadding(0, topW, 0, topW);
        setTextViewWidth(pNum);
    }

    void setView(Date dt) {
        // Cleared before the null check, so even a null dt drops the current selection while
        // leaving the old grid on screen.
        currentNumList = null;
        if (dt == null)
            return;
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(dt);
        currentYear = calendar.get(Calendar.YEAR);
        currentMonth = calendar.get(Calendar.MONTH) + 1;

        // Refreshes the header for the current deptVo, which matters after GetOtherTask swaps
        // departments.
        changeOrg(deptVo);

        // Fee and address stay hidden until setNumView fills them for a chosen plan.
        rl_payLay.setVisibility(View.GONE);
        rl_addressLay.setVisibility(View.GONE);

        // All five containers are emptied so the rebuilt rows start at column zero together.
        weekLay.removeAllViews();
        dateLay.removeAllViews();
        aLay.removeAllViews();
        pLay.removeAllViews();
        linearLineWrapLayout.removeAllViews();

        drawDuy();

        // With plans, each of the seven days gets a week label, a date label and cells built from
        // the plans for that day. Otherwise drawDefault draws an all-empty grid and the "more"
        // button is hidden.
        if (appointNum != null && appointNum.regplans != null && appointNum.regplans.size() > 0) {
            for (int i = 0; i < 7; i++) {

                // Built fresh from dt each pass, so cal is dt plus i days; if dt is a Monday, i =
                // 6 gives the Sunday.
                Calendar cal = new GregorianCalendar();
                cal.setTime(dt);
                cal.add(Calendar.DATE, i);

                TextView week = new TextView(baseContext);
                week.setText(TimeUtil.getWeekOfDateText(cal.getTime()));
                week.setTextColor(getResources().getColor(R.color.black_text));
                weekLay.addView(week);
                setTextViewWidth(week);

                TextView date = new TextView(baseContext);
                date.setText(DateUtil.getDateTime(DateUtil.format4, cal.getTimeInMillis()));
                date.setTextColor(getResources().getColor(R.color.black_text));
                dateLay.addView(date);
                setTextViewWidth(date);

                ArrayList<AppointNumList> numLists = getAppointNumList(cal.getTime());

                if (numLists != null && numLists.size() > 0) {
                    Boolean amExist = false, pmExist = false;
                    for (final AppointNumList numList : numLists) {
                        // planTime "1" is placed in the morning row and "2" in the afternoon row.
                        // Any other value, or a second plan for the same half day, is not drawn.
                        if ("1".equals(numList.planTime) && !amExist) {
                            amExist = true;
                            TextView aNum = new TextView(baseContext);
                            setNumText(aNum, numList);
                            aLay.addView(aNum);
                            setTextViewWidth(aNum);
                        } else if ("2".equals(numList.planTime) && !pmExist) {
                            pmExist = true;
                            TextView pNum = new TextView(baseContext);
                            setNumText(pNum, numList);
                            pLay.addView(pNum);
                            setTextViewWidth(pNum);
                        }
                    }
                    // A half day with no plan still gets an empty white cell, so both rows keep
                    // seven day columns lined up with the headers.
                    if (!amExist) {
                        TextView aNum = new TextView(baseContext);
                        setNumText(aNum, null);
                        aLay.addView(aNum);
                        setTextViewWidth(aNum);
                    }
                    if (!pmExist) {
                        TextView pNum = new TextView(baseContext);
                        setNumText(pNum, null);
                        pLay.addView(pNum);
                        setTextViewWidth(pNum);
                    }

                } else {
                    TextView aNum = new TextView(baseContext);
                    setNumText(aNum, null);
                    aLay.addView(aNum);
                    setTextViewWidth(aNum);

                    TextView pNum = new TextView(baseContext);
                    setNumText(pNum, null);
                    pLay.addView(pNum);
                    setTextViewWidth(pNum);
                }
            }
            calendar.add(Calendar.DATE, 7);
            findViewById(R.id.moreText).setVisibility(View.VISIBLE);
            // "More" opens the picker so the grid can start on any date that has plans.
            findViewById(R.id.moreText).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker();
                }
            });
        } else {
            drawDefault(dt);
            findViewById(R.id.moreText).setVisibility(View.GONE);
        }
    }

    /**
     * Draws seven days from dt with empty cells only. The week text is found from dt with an
     * offset of i days, and the date from the advancing calendar.
     */
    void drawDefault(Date dt) {
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(dt);
        for (int i = 0; i < 7; i++) {
            if (i != 0)
                calendar.add(Calendar.DATE, 1);
            TextView tv = new TextView(baseContext);
            tv.setText(DateUtil.getDateTime(DateUtil.format4, calendar.getTimeInMillis()));
            tv.setTextColor(getResources().getColor(R.color.black_text));
            dateLay.addView(tv);
            setTextViewWidth(tv);

            TextView tv1 = new TextView(baseContext);
            tv1.setText(TimeUtil.getWeekOfDateText(dt, i));
            tv1.setTextColor(getResources().getColor(R.color.black_text));
            weekLay.addView(tv1);
            setTextViewWidth(tv1);

            TextView tv2 = new TextView(baseContext);
            setNumText(tv2, null);
            aLay.addView(tv2);
            setTextViewWidth(tv2);

            TextView tv3 = new TextView(baseContext);
            setNumText(tv3, null);
            pLay.addView(tv3);
            setTextViewWidth(tv3);
        }
    }

    /**
     * 选择日期
     */
    void showDatePicker() {
        // The dialog is shown before its content is built; its window content is swapped for the
        // picker at the end.
        pickerDialog = new AlertDialog.Builder(baseContext).setCancelable(true).create();
        pickerDialog.show();

        picker = new DatePicker(baseContext);
        // 初始化日历、日历数据
        DPCManager.getInstance().setDecorBG(getTmpDates());
        picker.initCircle(DPCManager.getInstance().yearAndMonths);
        picker.setDate(currentYear, currentMonth);
        picker.setDPDecor(new DPDecor() {
            @Override
            public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
                // Fills a circle the width of the cell behind each decorated date.
                paint.setColor(0x901fac8c);
                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2f, paint);
            }
        });
        picker.setMode(DPMode.SINGLE);
        picker.setFestivalDisplay(false);
        picker.setHolidayDisplay(false);
        picker.setTodayDisplay(true);
        picker.setDeferredDisplay(false);
        picker.setOnPickedCloseListener(new DatePicker.OnPickedCloseListener() {
            @Override
            public void onPickedClose() {
                pickerDialog.dismiss();
            }
        });
        // Accepts only dates that are in tmps; any other date shows a toast and leaves the dialog
        // open.
        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                String format = "yyyy-M-d";
                if (hasTemp(date)) {
                    // The parse pattern is picked by string length: 10 characters use two-digit
                    // month and day, 9 use one of the mixed patterns, and anything else keeps
                    // "yyyy-M-d".
                    int length = date.length();
                    if (length == 9) {
                        if (date.lastIndexOf("-") == 8) {
                            format = "yyyy-MM-d";
                        } else {
                            format = "yyyy-M-dd";
                        }
                    } else if (length == 10) {
                        format = "yyyy-MM-dd";
                    }
                    // The picked date becomes the first column of the redrawn grid.
                    setView(DateUtil.getDateTime(format, date));
                    pickerDialog.dismiss();
                } else {
                    Toast.makeText(baseContext, "无号源！请选择有号源的日期", Toast.LENGTH_SHORT).show();
                }

            }
        });
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pickerDialog.getWindow().setContentView(picker, params);
        pickerDialog.getWindow().setGravity(Gravity.CENTER);
    }

    public ArrayList getTmpDates() {
        // tmps is filled on the first call after plans load. Later calls return the same list
        // without reading appointNum again.
        if (tmps.size() > 0) {
            return tmps;
        } else {
            // Each workDate is reduced to the "yyyy-M-d" text the picker reports. hasTemp skips a
            // date already present, as when one day has both a morning and an afternoon plan.
            // GetDataTask clears tmps on each successful load, so a new plan set is read afresh.
            for (AppointNumList list : appointNum.regplans) {
                String date = DateUtil.formatDateStr(list.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-M-d");
                if (!hasTemp(date))
                    tmps.add(date);
            }
        }
        return tmps;
    }

    /**
     * Linear scan with exact string equality; an empty list returns false.
     */
    public boolean hasTemp(String d) {
        for (String s : tmps) {
            if (s.equals(d))
                return true;
        }
        return false;
    }

    /**
     * Collects the plans whose workDate, cut to its "yyyy-MM-dd" part, equals dt formatted with
     * DateUtil.format3. A workDate that gives null is skipped, and the result is empty rather than
     * null when nothing matches.
     */
    public ArrayList<AppointNumList> getAppointNumList(Date dt) {
        ArrayList<AppointNumList> list = new ArrayList<>();
        for (AppointNumList list2 : appointNum.regplans) {
            String workDate = DateUtil.formatDateStr(list2.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            if (workDate != null && workDate.equals(DateUtil.getDateTime(DateUtil.format3, dt.getTime()))) {
                list.add(list2);
            }
        }
        return list;
    }

    /**
     * Same selection as the Date overload, but the caller supplies the day text already formatted.
     */
    public ArrayList<AppointNumList> getAppointNumList(String date) {
        ArrayList<AppointNumList> list = new ArrayList<>();
        for (AppointNumList list2 : appointNum.regplans) {
            String workDate = DateUtil.formatDateStr(list2.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            if (workDate != null && workDate.equals(date)) {
                list.add(list2);
            }
        }
        return list;
    }


    /**
     * Needs the view to be added to its parent first, since it edits the layout params the parent
     * assigned; every caller here adds the view before calling it.
     */
    void setTextViewWidth(TextView view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = numWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(lp);
        view.setGravity(Gravity.CENTER);
    }

    /**
     * Draws one plan cell in one of three states. A null plan gives an empty white cell. A count
     * of 0 gives a gray "已满" cell with no click handler. Any other count gives a "预约" cell that
     * selects its plan when tapped.
     */
    void setNumText(final TextView view, final AppointNumList numList) {
        view.setPadding(0, topW, 0, topW);
        if (numList != null) {
            if (numList.count == 0) {// 已满
                view.setTextColor(getResources().getColor(R.color.gray_text));
                view.setText("已满");
                view.setBackgroundResource(R.drawable.pubappoint_gray_shape);
            } else {
                hasNum = true;
                view.setTextColor(getResources().getColor(R.color.white));
                view.setText("预约");
                view.setBackgroundResource(R.drawable.pubappoint_numbg);
                // When the plan's seqId equals the one passed in, the cell is selected while being
                // drawn, and its slots are requested without a tap.
                if (seqId != null && !seqId.equals("") && numList.seqId.equals(seqId)) {
                    // A plan that is already the current one is not highlighted or requested
                    // again.
                    if (currentNumList != null && currentNumList.equals(numList))
                        return;
                    // The earlier selection is moved to choosedNumView and repainted green after
                    // the new cell turns orange.
                    if (chooseNumView != null) {
                        choosedNumView = chooseNumView;
                    }
                    chooseNumView = view;
                    chooseNumView.setBackgroundResource(R.drawable.pubappoint_orange_corners);
                    if (choosedNumView != null) {
                        choosedNumView.setBackgroundResource(R.drawable.pubappoint_green_shape);
                    }
                    currentNumList = numList;

                    // Any earlier detail request is cancelled through AsyncTaskUtil before the
                    // request for this plan starts.
                    AsyncTaskUtil.cancelTask(detailDataTask);
                    detailDataTask = new GetDetailDataTask();
                    detailDataTask.execute(currentNumList);
                }
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the plan that is already current does nothing; tapping another
                        // one repeats the selection steps for it.
                        if (currentNumList == null || !currentNumList.equals(numList)) {
                            if (chooseNumView != null) {
                                choosedNumView = chooseNumView;
                            }
                            chooseNumView = (TextView) v;
                            chooseNumView.setBackgroundResource(R.drawable.pubappoint_orange_corners);
                            if (choosedNumView != null) {
                                choosedNumView.setBackgroundResource(R.drawable.pubappoint_green_shape);
                            }
                            currentNumList = numList;

                            AsyncTaskUtil.cancelTask(detailDataTask);
                            detailDataTask = new GetDetailDataTask();
                            detailDataTask.execute(currentNumList);
                        }
                    }
                });
            }
        } else {
            view.setBackgroundResource(R.drawable.pubappoint_white_corners);
        }
    }

    /**
     * 余号
     */
    void setNumView(final List<AppointNumVo> numList) {
        linearLineWrapLayout.removeAllViews();
        if (appointNum.regplans.get(0).charge != null && !appointNum.regplans.get(0).charge.equals("")) {
            numpay.setText(appointNum.regplans.get(0).charge);
        } else {
            numpay.setText("0");
        }
        if (rl_payLay.getVisibility() == View.GONE) {
            rl_payLay.setVisibility(View.VISIBLE);
        }

        if (rl_addressLay.getVisibility() == View.GONE) {
            view_line.setVisibility(View.VISIBLE);
            rl_addressLay.setVisibility(View.VISIBLE);
        }
        tv_address.setText(appointNum.regplans.get(0).address);
        if (numList != null && numList.size() > 0) {
            for (final AppointNumVo vo : numList) {
                // Each slot view is half the screen wide, so the wrap layout fits two per line.
                // Start and end times are cut to HH:mm.
                LinearLayout view = (LinearLayout) mLayoutInflater.inflate(R.layout.pubappoint_num, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(layWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                String startDt = DateUtil.formatDateStr(vo.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                String endDt = DateUtil.formatDateStr(vo.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                ((TextView) view.findViewById(R.id.time)).setText(startDt + "-" + endDt);
                ((TextView) view.findViewById(R.id.num)).setText("余" + vo.count);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // count is text and is parsed as an int; only a positive count opens the
                        // confirm screen.
                        if (Integer.parseInt(vo.count) > 0) {
                            Intent intent = new Intent(baseContext, AppointConfirmActivity.class);
                            // Copies the doctor into deptVo when missing, so the department passed
                            // to the confirm screen carries it.
                            if (doctorVo != null && deptVo.doctor == null) {
                                deptVo.doctor = doctorVo;
                            }
                            intent.putExtra("deptVo", deptVo);
                            intent.putExtra("appointNumVo", vo);
                            intent.putExtra("appointNum", appointNum);
                            intent.putExtra("currentNumList", currentNumList);
                            intent.putExtra("area", currentCity);
                            startActivity(intent);
                        }
                    }
                });
                linearLineWrapLayout.addView(view);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the plan load only; the detail and other-department tasks are not cancelled
        // here.
        AsyncTaskUtil.cancelTask(task);
    }

    /**
     * Chooses the first day of the grid. It builds the point seven days from now with the hour and
     * minute set to zero. When TimeUtil.dateCompare of the earliest plan's date against that point
     * is zero or more, the grid starts on that plan's date. In every other case, including no
     * plans or an unparseable workDate, it starts one day from now.
     */
    public Date getTomorrow() {
        if (appointNum != null && appointNum.regplans != null && appointNum.regplans.size() > 0) {
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE, 7);
            calendar.set(Calendar.HOUR, 0);
            calendar.set(Calendar.MINUTE, 0);
            try {
                if (TimeUtil.dateCompare(DateUtil.format.parse(appointNum.regplans.get(0).workDate), calendar.getTime()) >= 0) {
                    return DateUtil.format.parse(appointNum.regplans.get(0).workDate);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);
        return calendar.getTime();
    }

    /**
     * Loads the plans for deptVo and hands them to setView, or shows a failure text and toast. A
     * load that succeeds with no plans clears appointNum and draws the empty grid from today.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<AppointNum>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<AppointNum> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            ResultModel<AppointNum> result;
            // Search entries call doctSearchResult with org, department and doctor id; the others
            // call queryRegPlanDetail with org, department and local doctor id. In both,
            // rmRegDeptId is used in place of regDeptId when present.
            if (deptVo.isSearch) {
                if (deptVo != null) {
                    list.add(deptVo.orgId);
                    if (deptVo.rmRegDeptId != null) {
                        list.add(deptVo.rmRegDeptId);
                    } else {
                        list.add(deptVo.regDeptId);
                    }
                    // In search mode deptVo.doctor must be non-null.
                    list.add(deptVo.doctor.doctorId);
                }
                result = HttpApi.parserData(AppointNum.class, "*.jsonRequest", "hcn.registration", "doctSearchResult", list);
            } else {
                if (deptVo != null) {
                    list.add(deptVo.orgId);
                    if (deptVo.rmRegDeptId != null) {
                        list.add(deptVo.rmRegDeptId);
                    } else {
                        list.add(deptVo.regDeptId);
                    }
                    if (!StringUtil.isEmpty(deptVo.localDoctorId)) {
                        list.add(deptVo.localDoctorId);
                    } else {
                        // An empty string keeps the doctor parameter in third position when there
                        // is no local doctor id.
                        list.add("");
                    }
                }
                result = HttpApi.parserData(AppointNum.class, "*.jsonRequest", "hcn.registration", "queryRegPlanDetail", list);
            }
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<AppointNum> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.data != null && result.data.regplans != null && result.data.regplans.size() > 0) {
                        // tmps is cleared so the picker dates come from the new plans. Sorting
                        // puts the earliest plan first, which getTomorrow and setNumView rely on.
                        appointNum = result.data;
                        tmps.clear();
                        appointNum.regplans = sort(appointNum.regplans);
                        setView(getTomorrow());
                    } else {
                        Toast.makeText(baseContext, "暂无号源", Toast.LENGTH_SHORT).show();
                        appointNum = null;
                        setView(new Date());
                    }
                } else {
                    ((TextView) findViewById(R.id.deptname)).setText("加载失败");
                    result.showToast(baseContext);
                }
            } else {
                ((TextView) findViewById(R.id.deptname)).setText("加载失败");
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }

        /**
         * Sorts in place by the millisecond value DateUtil.getDateTime gives for each workDate,
         * ascending. Collections.sort is stable, so plans with the same time keep their received
         * order.
         */
        private List<AppointNumList> sort(List<AppointNumList> list) {
            Collections.sort(list, new Comparator<AppointNumList>() {
                @Override
                public int compare(AppointNumList lhs, AppointNumList rhs) {
                    long time1 = DateUtil.getDateTime(lhs.workDate);
                    long time2 = DateUtil.getDateTime(rhs.workDate);
                    if (time1 > time2) {
                        return 1;
                    } else if (time1 < time2) {
                        return -1;
                    }
                    return 0;
                }
            });
            return list;
        }
    }

    /**
     * 获取预约余号
     */
    private class GetDetailDataTask extends AsyncTask<AppointNumList, Void, ResultModel<ArrayList<AppointNumVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<AppointNumVo>> doInBackground(AppointNumList... params) {
            List<Object> list = new ArrayList<>();
            // The second parameter joins seqId, workDate and planTime with commas. A null plan
            // sends an empty parameter list.
            AppointNumList param = params[0];
            if (param != null) {
                list.add(param.orgId);
                list.add(param.seqId + "," + param.workDate + "," + param.planTime);
            }
            return HttpApi.parserArray(AppointNumVo.class, "*.jsonRequest", "hcn.registration", "getSourceDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointNumVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    // An empty slot list clears the previous slot views.
                    if (result.list != null && result.list.size() > 0) {
                        setNumView(result.list);
                    } else {
                        linearLineWrapLayout.removeAllViews();
                    }
                } else {
                    ((TextView) findViewById(R.id.deptname)).setText("加载失败");
                    result.showToast(baseContext);

                }
            } else {
                ((TextView) findViewById(R.id.deptname)).setText("加载失败");
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }
    }

    /**
     * 获取该医生其他科室的号源
     */
    private class GetOtherTask extends AsyncTask<Void, Void, ResultModel<ArrayList<DeptModelVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<DeptModelVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            // Parameters are org id, then the local doctor id only when it is nonempty, then the
            // region code, or "" with no region. Without a doctor id, the region code moves to
            // second place.
            if (deptVo != null) {
                list.add(deptVo.orgId);
                if (!StringUtil.isEmpty(deptVo.localDoctorId)) {
                    list.add(deptVo.localDoctorId);
                }
            }
            if (currentCity != null) {
                list.add(currentCity.regionCode);
            } else {
                list.add("");
            }
            return HttpApi.parserArray(DeptModelVo.class, "*.jsonRequest", "hcn.registration", "getOtherRegPlanByDoctor", list);
        }

        @Override
        protected void onPostExecute(final ResultModel<ArrayList<DeptModelVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // Labels come from dealwithData in the same order as result.list, so the
                        // tapped position indexes straight back into the list.
                        showListDialog("选择科室", dealwithData(result.list), new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The clicked row's tag is read as its position in the list.
                                int position = (int) view.getTag();
                                DeptModelVo deptModelVo = result.list.get(position);
                                // Compares by rmRegDeptId when the current department has one,
                                // otherwise by regDeptId; picking the same department does
                                // nothing.
                                if (deptVo.rmRegDeptId != null ? !deptVo.rmRegDeptId.equals(deptModelVo.rmRegDeptId) : !deptVo.regDeptId.equals(deptModelVo.regDeptId)) {
                                    deptVo = deptModelVo;
                                    if (!StringUtil.isEmpty(deptModelVo.orgName)) {
                                        // orgFullName feeds the org label in setDoctorInfo, so it
                                        // is filled from orgName, or emptied when there is none.
                                        deptVo.orgFullName = deptModelVo.orgName;
                                    } else {
                                        deptVo.orgFullName = "";
                                    }

                                    changeOrg(deptVo);

                                    // A new GetDataTask reloads the plans for the new department
                                    // and redraws the grid when done.
                                    task = new GetDataTask();
                                    task.execute();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(baseContext, "暂无可选科室号源", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ((TextView) findViewById(R.id.deptname)).setText("加载失败");
                    result.showToast(baseContext);
                }
            } else {
                ((TextView) findViewById(R.id.deptname)).setText("加载失败");
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            closeLoadingDialog();
        }

        /**
         * Builds one label per department as "department-org". A missing part is left out, and
         * both missing gives an empty string.
         */
        private List<String> dealwithData(ArrayList<DeptModelVo> list) {
            List<String> strings = new ArrayList<>(list.size());
            for (DeptModelVo vo : list) {
                StringBuilder s = new StringBuilder();
                if (!StringUtil.isEmpty(vo.regDeptName)) {
                    s.append(vo.regDeptName);
                }
                if (!StringUtil.isEmpty(vo.orgName)) {
                    s.append("-" + vo.orgName);
                }
                strings.add(s.toString());
            }
            return strings;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page-level analytics start here and end in onPause, paired by the same page name.
        MobclickAgent.onPageStart("AppointChooseTimeActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AppointChooseTimeActivity");
        MobclickAgent.onPause(baseContext);
    }
}
