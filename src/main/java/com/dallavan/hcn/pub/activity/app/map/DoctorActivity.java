/*
 * Shows one doctor's home page. A background request loads the doctor's detail, then one of the
 * doctor's work places is chosen and drives the header, the good-at tags and a seven-day schedule
 * grid. Tapping a bookable morning or afternoon cell fetches that plan's time slots into a
 * full-screen dialog, and tapping a slot that still has a count opens the appointment confirmation
 * screen with the chosen plan. Side flows load and toggle the favourite state, list evaluations,
 * switch work place through a bottom dialog, and jump to another week through a calendar whose
 * marked days come from the plan dates. Fields such as doctorDetail, appointNum, currentNumList
 * and doctorOrgVoCurrent are shared by these flows, so the detail request must finish before the
 * schedule, the work-place dialog or the slot taps are used.
 */
package com.dallavan.hcn.pub.activity.app.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.datepicker.bizs.calendars.DPCManager;
import com.app.tanklib.datepicker.bizs.decors.DPDecor;
import com.app.tanklib.datepicker.cons.DPMode;
import com.app.tanklib.datepicker.views.DatePicker;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.util.TimeUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointConfirmActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.DeptModelVo;
import com.dallavan.hcn.pub.model.DoctorVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointNum;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumList;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumVo;
import com.dallavan.hcn.pub.model.app.map.CollectVo;
import com.dallavan.hcn.pub.model.app.map.DoctorDetail;
import com.dallavan.hcn.pub.model.app.map.DoctorJudgeDetail;
import com.dallavan.hcn.pub.model.app.map.DoctorOrgVo;
import com.dallavan.hcn.pub.model.app.map.HotDoctorVo;
import com.dallavan.hcn.pub.model.cyclopedia.DiseaseVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.dallavan.hcn.pub.view.CustomRatingBar;
import com.dallavan.hcn.pub.view.flowLayout.FlowLayout;
import com.dallavan.hcn.pub.view.flowLayout.TagView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Activity that is itself the click listener for the share, favourite, work-place and
 * more-schedule views. Schedule cells, plan checkboxes and slot rows get their own listeners
 * instead.
 */
public class DoctorActivity extends BaseActivity implements View.OnClickListener {//医生主页
    private TextView tv_name;//姓名
    private TextView tv_level;//职称
    private TextView tv_introduce;
    private TextView tv_synopsis;//简介
    private TextView tv_address;
    private TextView tv_dept_address;//地址
    private TextView tv_right;
    private ImageView iv_doc_header;
    private RoundImageView iv_header;
    private ImageView iv_collect;//收藏
    private ImageView iv_right;
    private ImageView iv_share;
    private LinearLayout ll_table;//无排班表
    private LinearLayout ll_hava_table;//有排班表
    private ListView lv_hospital;
    private Button btn_order;
    /**
     * Rows of the seven-day grid: weekday names, dates, morning cells and afternoon cells.
     * setView(Date) clears and refills all four together, so each row always holds the same number
     * of cells and the columns stay aligned.
     */
    private LinearLayout weekLay, dateLay, aLay, pLay;
    private RelativeLayout rl_appointment;
    private RelativeLayout rl_table_message;
    private RelativeLayout rl_workpalce;
    private LinearLayout rl_judge_layout;
    private CustomRatingBar ratingBar;
    private TextView tv_hospital;

    private LinearLineWrapLayout linearLineWrapLayout;

    DoctorVo doctorVo;

    /**
     * Plan last picked in the checkbox table built by getLayout(List, String). Its address fills
     * tv_dept_address when one is checked.
     */
    public AppointNumList regplansVo;
    private DeptModelVo deptVo;

    private GetDataTask getDataTask;//获得医生信息

    /**
     * Set only by GetDataTask on a successful reply. showScheduling, setView(DoctorOrgVo) and
     * WorkPlaceExchangeDialog read it directly, so they depend on that request having completed.
     */
    private DoctorDetail doctorDetail;//医生排班表信息

    /**
     * Local department id of the shown work place. Before booking, it is copied into the selected
     * plan's regDeptId when that is empty.
     */
    private String localDeptId;

    /**
     * Plan behind the selected grid cell, or null when nothing is selected. setView(Date) resets
     * it on every redraw, so a new week always starts with no selection.
     */
    AppointNumList currentNumList;
    TextView choosedNumView;//点击过的号源view
    TextView chooseNumView;//当前点击的号源view
    /**
     * Department id from the intent extra, falling back to the hot doctor's own departmentId.
     * GetDataTask uses it to pick the work place whose plans include that department.
     */
    private String departmentId;
    private HotDoctorVo hotDoctorVo;
    /**
     * Working counters for the no-schedule header row. getLayout(int) advances date, week and
     * month in place as it walks its seven day columns, so calling it twice would continue from
     * where the first call stopped.
     */
    private int year;
    /**
     * Year of the first day of the shown week, and below it the month counted from 1.
     * showDatePicker opens the calendar on that month.
     */
    private int currentYear;
    private int month;
    private int currentMonth;
    private int date;
    private int week;
    private int maxDaysOfMonth;
    private String dateString;
    private String monthString;
    private String[] stringGooodAtList;//擅长
    /**
     * Filled in column order by getLayout(int) and read by index in getLayout(List, String). The
     * header row therefore has to be built before the morning and afternoon rows.
     */
    private List<String> dateStringList = new ArrayList<String>();//日期
    private List<String> monthStirngList = new ArrayList<String>();//月份
    /**
     * Every plan checkbox added to the no-schedule table. A listener's index is the position of
     * its checkbox here, so entries must not be removed or reordered while the table is shown.
     */
    private List<CheckBox> checkBoxList = new ArrayList<CheckBox>();
    private Calendar mCalendar;
    private boolean isCollected = false;
    private int wrap_content = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int match_parent = ViewGroup.LayoutParams.MATCH_PARENT;
    /**
     * Holds the sorted plans of the shown work place. A new instance is made on each
     * showScheduling call, and the grid, the calendar marks and the booking intent all read its
     * regplans.
     */
    private AppointNum appointNum;
    private AlertDialog pickerDialog;
    private DatePicker picker;
    private List<String> stringCount = new ArrayList<>();
    /**
     * Index 0 is Sunday. getLayout(int) indexes this array with week % 7, where week starts as
     * Calendar.DAY_OF_WEEK, which counts from 1 for Sunday.
     */
    private String[] weeks = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * Rebuilt by getTmpDates in yyyy-M-d form with no duplicates. hasTemp checks each picked
     * calendar day against it.
     */
    private ArrayList<String> tmps = new ArrayList<String>();//号源提示日期

    /**
     * Full-screen slot dialog. showPoint makes a new one each time it runs.
     */
    private Dialog builder;
    private CollectTask collectTask;//收藏/取消收藏

    private CollectVo collectVo;
    private GetCollectStateTask getCollectStateTask;//获取收藏状态

    private GetDetailDataTask getDetailDataTask;//获得排班详情
    private WorkPlaceExchangeDialog workPlaceExchangeDialog;

    /**
     * Keeps the calendar from opening twice. It is set when the calendar opens and cleared by that
     * dialog's dismiss listener; isShowPoint does the same for the slot dialog.
     */
    private boolean isShowMoreTable = false;
    private boolean isShowPoint = false;
    /**
     * Work place last passed to setView(DoctorOrgVo). Its names and doctor ids go into the booking
     * request built in setNumView.
     */
    private DoctorOrgVo doctorOrgVoCurrent;

    /**
     * Collects every evaluation list received. GetJudgeTask appends the new list and then inflates
     * a row for each entry.
     */
    List<DoctorJudgeDetail> judgeDetails = new ArrayList<>();
    private GetJudgeTask getJudgeTask;
    /**
     * Set to true as soon as any bookable cell is drawn by setNumText.
     */
    boolean hasNum = false;
    /**
     * One eighth of the screen width, so the label column plus seven day columns fill one row
     * exactly. For example, 1080 px gives 135 px per cell.
     */
    int numWidth = AppApplication.getWidthPixels() / 8;//每项宽度
    /**
     * Top and bottom padding of the morning and afternoon cells. initData converts 12 dp to
     * pixels.
     */
    int topW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor);
        findView();
        // initID must run before initData, because initData attaches a listener to iv_collect and
        // initID is what finds that view.
        initID();
        initData();
        // The favourite state is fetched only when a doctor was passed in and a user is logged in,
        // since the request needs both the user id and the doctor id.
        if (hotDoctorVo != null && loginUserVo != null) {
            getCollectStateTask = new GetCollectStateTask();
            getCollectStateTask.execute();
        }
    }

    /**
     * Override from the base activity. It starts a new favourite-state request without the doctor
     * or login checks that onCreate makes.
     */
    @Override
    public void handleUserData() {
        getCollectStateTask = new GetCollectStateTask();
        getCollectStateTask.execute();
    }

    @Override
    public void findView() {
        // The action bar gets a fixed title, and a back action that calls back().
        findActionBar();
        actionBar.setTitle("医生主页");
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
    }

    /**
     * Binds the views and most click listeners. iv_collect gets its listener later, in initData,
     * and only when a doctor was passed in. The work-place arrow and its text start hidden until
     * setView(DoctorOrgVo) decides whether to show them.
     */
    private void initID() {
        ll_table = (LinearLayout) findViewById(R.id.ll_table);
        ll_hava_table = (LinearLayout) findViewById(R.id.ll_hava_table);
        weekLay = (LinearLayout) findViewById(R.id.weekLay);
        dateLay = (LinearLayout) findViewById(R.id.dateLay);
        aLay = (LinearLayout) findViewById(R.id.aLay);
        pLay = (LinearLayout) findViewById(R.id.pLay);
        rl_appointment = (RelativeLayout) findViewById(R.id.rl_appointment);
        rl_table_message = (RelativeLayout) findViewById(R.id.rl_table_message);
        rl_judge_layout = (LinearLayout) findViewById(R.id.judge_layout);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_level = (TextView) findViewById(R.id.tv_level);
        tv_introduce = (TextView) findViewById(R.id.tv_introduce);
        tv_synopsis = (TextView) findViewById(R.id.tv_synopsis);
        tv_dept_address = (TextView) findViewById(R.id.tv_dept_address);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_right = (TextView) findViewById(R.id.tv_right);
        iv_header = (RoundImageView) findViewById(R.id.iv_header);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_doc_header = (ImageView) findViewById(R.id.iv_doc_header);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        lv_hospital = (ListView) findViewById(R.id.lv_hospital);
        btn_order = (Button) findViewById(R.id.btn_order);
        ratingBar = (CustomRatingBar) findViewById(R.id.ratingBar);
        fl_disease = (FlowLayout) findViewById(R.id.fl_disease);

        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        rl_workpalce = (RelativeLayout) findViewById(R.id.rl_workpalce);

        btn_order.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        rl_table_message.setOnClickListener(this);
        rl_workpalce.setOnClickListener(this);

        tv_right.setVisibility(View.GONE);
        iv_right.setVisibility(View.GONE);
    }

    /**
     * Holds the good-at tags that showScheduling rebuilds.
     */
    private FlowLayout fl_disease;

    /**
     * Reads the doctor from the intent extra vo. Without it, no request is started and the page
     * keeps its layout defaults.
     */
    private void initData() {
        hotDoctorVo = (HotDoctorVo) getIntent().getSerializableExtra("vo");

        if (hotDoctorVo != null) {
            // An explicit departmentId extra wins; an empty one falls back to the doctor's own
            // department.
            departmentId = getIntent().getStringExtra("departmentId");
            if (TextUtils.isEmpty(departmentId))
                departmentId = hotDoctorVo.departmentId;
            getDataTask = new GetDataTask();
            getDataTask.execute();
            iv_collect.setOnClickListener(this);//收藏、取消收藏
        }

        // Cell padding is computed once here and reused by setNumText and drawDuy.
        topW = DensityUtil.dip2px(baseContext, 12);
    }

    /**
     * Sorts the list in place by workDate time, earliest first, and returns the same list.
     * Collections.sort is stable, so plans with equal times keep their order.
     */
    private List<AppointNumList> sort(List<AppointNumList> list) {
        Collections.sort(list, new Comparator<AppointNumList>() {
            @Override
            public int compare(AppointNumList lhs, AppointNumList rhs) {
                long time1 = DateUtil.getDateTime(lhs.workDate);
                long time2 = DateUtil.getDateTime(rhs.workDate);
                // Explicit comparisons avoid casting a long difference to int, which could
                // overflow and flip the sign.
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

    /**
     * 排班表
     *
     * @param doctorOrgVo 门诊点
     */
    private void showScheduling(DoctorOrgVo doctorOrgVo) {
        List<AppointNumList> regplans = doctorOrgVo.regplans;
        // A fresh AppointNum per call means that switching work place drops the previous plans
        // before the grid is rebuilt.
        appointNum = new AppointNum();
        ll_table.removeAllViews();
        // The name, title and photo always come from the first work place in the list, whatever
        // doctorOrgVo is. Nothing here runs when that list is empty.
        if (doctorDetail.doctorOrg != null && doctorDetail.doctorOrg.size() > 0) {
            tv_name.setText(doctorDetail.doctorOrg.get(0).doctorName);
            tv_level.setText(ModelCache.getInstance().getDoctorTitleStr(doctorDetail.doctorOrg.get(0).dlevel));
            // A rating that is not positive is shown as five stars.
            if (doctorDetail.avglevel > 0) {
                ratingBar.ratingBarSrc.setRating(doctorDetail.avglevel);
            } else {
                ratingBar.ratingBarSrc.setRating(5);
            }
            // A fileId of 0 means there is no photo, so the default image is used.
            if (doctorDetail.doctorOrg.get(0).fileId != 0) {//有图片
                BitmapUtil.showNetWorkImage(baseContext, iv_doc_header,
                        "https://app.health.example/hcn-web/upload/" + doctorDetail.doctorOrg.get(0).fileId,
                        R.drawable.male_doctor);
            } else {
                iv_doc_header.setImageResource(R.drawable.male_doctor);
            }
            iv_doc_header.setVisibility(View.VISIBLE);
            // stringGooodAtList is filled by setView(DoctorOrgVo), which both callers run just
            // before this method. Blank entries are skipped, and the tag area is hidden when the
            // list is missing or empty.
            if (stringGooodAtList != null && stringGooodAtList.length > 0) {
                fl_disease.removeAllViews();
                for (int i = 0; i < stringGooodAtList.length; i++) {
                    if (!TextUtils.isEmpty(stringGooodAtList[i])) {
                        fl_disease.addView(getItem(fl_disease, stringGooodAtList[i]));
                    }
                }
                fl_disease.setVisibility(View.VISIBLE);
            } else {
                fl_disease.setVisibility(View.GONE);
            }
            if (doctorOrgVo != null && !TextUtils.isEmpty(doctorOrgVo.introduce))
                tv_synopsis.setText(doctorOrgVo.introduce);

            // With plans, the seven-day grid starts at getTomorrow() and the checkbox table is
            // hidden. Without plans, the checkbox table is built from today's date instead.
            if ((regplans != null) && (regplans.size() > 0)) {//有排班情况
                appointNum.regplans = regplans;
                appointNum.regplans = sort(appointNum.regplans);
                // setView(Date) needs appointNum.regplans already sorted, because getTomorrow
                // looks at index 0 as the earliest plan.
                setView(getTomorrow());
                ll_table.setVisibility(View.GONE);
                ll_hava_table.setVisibility(View.VISIBLE);
            } else {
                ll_table.setVisibility(View.VISIBLE);
                ll_hava_table.setVisibility(View.GONE);
                mCalendar = Calendar.getInstance();
                week = mCalendar.get(Calendar.DAY_OF_WEEK);//获得本周索引
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd");
                String ymdString = ft.format(new Date());
                maxDaysOfMonth = mCalendar.getActualMaximum(Calendar.DATE);//获得每月最大天数
                // Today's day, month and year, read from the formatted date string, seed the
                // counters that getLayout(int) advances.
                date = Integer.parseInt(ymdString.split("-")[2]);
                month = Integer.parseInt(ymdString.split("-")[1]);
                year = Integer.parseInt(ymdString.split("-")[0]);
                // The header row must be added first, because the morning and afternoon rows read
                // dateStringList and monthStirngList by column.
                ll_table.addView(getLayout(1));//参数1，无排班表
                // One-pixel grey separators go between the rows.
                View line1 = new View(baseContext);
                line1.setLayoutParams(new LinearLayout.LayoutParams(match_parent, 1));
                line1.setBackgroundColor(getResources().getColor(R.color.gray));
                ll_table.addView(line1);
                // In this branch regplans is null or empty, so these rows only get their label and
                // seven default checkbox cells.
                ll_table.addView(getLayout(regplans, "1"));//上午
                View line2 = new View(baseContext);
                line2.setLayoutParams(new LinearLayout.LayoutParams(match_parent, 1));
                line2.setBackgroundColor(getResources().getColor(R.color.gray));
                ll_table.addView(line2);
                ll_table.addView(getLayout(regplans, "2"));//下午
                View line3 = new View(baseContext);
                line3.setLayoutParams(new LinearLayout.LayoutParams(match_parent, 1));
                line3.setBackgroundColor(getResources().getColor(R.color.gray));
                ll_table.addView(line3);
            }
        }
    }

    /**
     * 无排班表
     *
     * @param regplans
     * @param dateAP   上午下午
     */
    private LinearLayout getLayout(List<AppointNumList> regplans, String dateAP) {
        // Builds one row of eight cells: the morning or afternoon label, then one checkbox per
        // day, matched against the header lists by column.
        LinearLayout layout = new LinearLayout(baseContext);
        layout.setLayoutParams(new LinearLayout.LayoutParams(match_parent, wrap_content));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // Counts the plans seen, and is used only in the debug log.
        int l = 0;
        for (int i = 0; i < 8; i++) {
            if (i == 0) {//显示上午下午字样
                View view = LayoutInflater.from(baseContext).inflate(R.layout.view_date, layout, false);
                TextView tv = (TextView) view.findViewById(R.id.tv_content);
                View v = view.findViewById(R.id.vertical_line);
                if (dateAP.equals("1")) {
                    tv.setText("上午");
                } else {
                    tv.setText("下午");
                }
                layout.addView(view);
            } else {
                View view = LayoutInflater.from(baseContext).inflate(R.layout.view_checkbox, layout, false);
                final CheckBox cb_content = (CheckBox) view.findViewById(R.id.cb_content);
                View v = view.findViewById(R.id.vertical_line);
                // Column i reads entry i-1 because column 0 is the label. Both lists must already
                // hold seven entries.
                final String dateS = dateStringList.get(i - 1);
                final String monthS = monthStirngList.get(i - 1);
                List<String> stringList = new ArrayList<String>();//为防止list添加重复数据集合，显示号源
                for (int j = 0; regplans != null && j < regplans.size(); j++) {
                    if (regplans.get(j).planTime == null || regplans.get(j).planTime.equals("") ||
                            Integer.parseInt(regplans.get(j).planTime) <= 2 || Integer.parseInt(regplans.get(j).planTime) > 0) {
                        // The key is workDate, a dash and planTime, so a second plan with the same
                        // date and period is skipped for this column.
                        String string = regplans.get(j).workDate + "-" + regplans.get(j).planTime;
                        l++;
                        LogUtil.d("ASDF", string + "|||||||" + l);

                        if (!stringList.contains(string)) {
                            stringList.add(string);
                            // The day and month parts of workDate must equal this column's strings
                            // exactly, so both sides need the same two-digit form.
                            if (regplans.get(j).workDate.split("-")[2].equals(dateS) &&
                                    regplans.get(j).workDate.split("-")[1].equals(monthS)
                                    && regplans.get(j).planTime.equals(dateAP)) {//判断属于哪一天
                                cb_content.setVisibility(View.VISIBLE);
                                cb_content.setTag(regplans.get(j));
                                checkBoxList.add(cb_content);//放入集合中
                                // A count of 0 shows a grey, full cell with no listener. Otherwise
                                // the listener gets this checkbox's position in checkBoxList.
                                if (regplans.get(j).count == 0) {
                                    cb_content.setText("已满");
                                    cb_content.setTextColor(0xff999999);
                                    cb_content.setBackgroundResource(R.drawable.cb_bg_gray);
                                } else {
                                    cb_content.setOnClickListener(new MyOnclickListener(checkBoxList.indexOf(cb_content)));
                                }
                            }
                        }
                    }
                }
                layout.addView(view);
            }
        }
        return layout;
    }

    /**
     * Click handler for a plan checkbox. It keeps at most one box checked, shows the checked
     * plan's address, and loads the time slots for a newly checked plan.
     */
    class MyOnclickListener implements View.OnClickListener {
        private int index;

        public MyOnclickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cb_content:
                    // Unchecks every other box and reads the clicked box's plan from its tag. The
                    // address row is made visible on each pass; the next loop hides it again if
                    // needed.
                    for (int i = 0; i < checkBoxList.size(); i++) {
                        rl_appointment.setVisibility(View.VISIBLE);
                        if (i == index) {
                            CheckBox cb_content = checkBoxList.get(index);
                            regplansVo = (AppointNumList) cb_content.getTag();
                            String addressDept = "";
                            // A null address or the literal text null both give an empty address
                            // line.
                            if (regplansVo.address != null && !regplansVo.address.equals("null")) {
                                addressDept = regplansVo.address;
                            }
                            tv_dept_address.setText(addressDept);
                        } else {
                            CheckBox checkBox = checkBoxList.get(i);
                            checkBox.setChecked(false);
                        }
                    }
                    // If no box is left checked after the pass above, the last index is reached
                    // and the address row is hidden. This happens when the click unchecked the
                    // only selection.
                    for (int i = 0; i < checkBoxList.size(); i++) {
                        if (checkBoxList.get(i).isChecked()) {
                            break;
                        }
                        if (i == checkBoxList.size() - 1) {
                            rl_appointment.setVisibility(View.GONE);
                        }
                    }
                    // Only a checked box asks for slots. The new request carries only orgId and
                    // seqId, and any pending slot request is passed to cancelTask first.
                    if (((CheckBox) v).isChecked()) {
                        AppointNumList appointNumList = new AppointNumList();
                        appointNumList.orgId = regplansVo.orgId;
                        appointNumList.seqId = regplansVo.seqId;
                        AsyncTaskUtil.cancelTask(getDetailDataTask);
                        getDetailDataTask = new GetDetailDataTask();
                        getDetailDataTask.execute(appointNumList);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 无排班表的日期行
     *
     * @param type
     */
    private LinearLayout getLayout(int type) {
        LinearLayout layout = new LinearLayout(baseContext);
        layout.setLayoutParams(new LinearLayout.LayoutParams(match_parent, wrap_content));
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(getResources().getColor(R.color.white));
        // Eight cells: column 0 stays blank, and columns 1 to 7 cover the next seven days.
        for (int i = 0; i < 8; i++) {
            View view = LayoutInflater.from(baseContext).inflate(R.layout.view_date1, layout, false);
            TextView tv = (TextView) view.findViewById(R.id.tv_content);
            View v = view.findViewById(R.id.vertical_line);
            switch (type) {
                case 1://无排班表
                    tv.setTextColor(getResources().getColor(R.color.gray));//字色
                    if (i != 0) {//第一列为空
                        // date is advanced before use, so the first day column shows tomorrow.
                        date++;
                        // week starts as Calendar.DAY_OF_WEEK, where Sunday is 1. Used as a
                        // zero-based index, that already names tomorrow; for example, Saturday
                        // gives 7, and 7 % 7 = 0 picks Sunday.
                        week = week % 7;
                        if (date < 10) {
                            dateString = ".0" + date;
                            dateStringList.add("0" + date);
                        } else {
                            // Past the month's last day, the day number becomes the distance
                            // beyond it. With 30 days, date 31 becomes 01 and date 32 becomes 02.
                            int difference = maxDaysOfMonth - date;//差值
                            if (difference < 0) {
                                difference = -difference;
                                dateStringList.add("0" + difference);
                                dateString = ".0" + difference;
                            } else {
                                dateStringList.add("" + date);
                                dateString = "." + date;
                            }
                        }

                        // The month is bumped once, in the column where date is exactly one past
                        // the month's last day. In December, every column past the last day sets
                        // the month to 1 instead.
                        if (month < 10) {//月份
                            if (date - maxDaysOfMonth == 1) {
                                month++;
                            }
                            monthString = "0" + month;
                            monthStirngList.add(monthString);
                        } else if (date > maxDaysOfMonth && month == 12) {
                            month = 1;
                            monthString = "0" + month;
                            monthStirngList.add(monthString);
                        } else {
                            if (date - maxDaysOfMonth == 1) {
                                month++;
                            }
                            monthString = month + "";
                            monthStirngList.add(monthString);
                        }
                        // The cell text is the weekday, a line break, then the month and
                        // dot-prefixed day built above.
                        tv.setText(weeks[week] + "\n" + monthString + dateString);
                        week++;
                    } else {
                        tv.setText("");
                    }
                    break;
                default:
                    break;
            }
            layout.addView(view);
        }
        return layout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share://分享
                MobclickAgent.onEvent(baseContext, "fdDoctShare");//友盟统计
                showSharePlatform();
                break;
            case R.id.iv_collect://收藏
                // Favourite actions need a logged-in user, which isLogin checks with the clicked
                // view.
                if (isLogin(v)) {
                    MobclickAgent.onEvent(baseContext, "fdDoctCollect");//友盟统计
                    // Removing a favourite asks for confirmation first, and the request runs only
                    // from the dialog's confirm button. Adding a favourite runs straight away.
                    if (isCollected) {
                        showDialog("提示", "您确定要取消收藏该医生吗?", "取消收藏", "关闭", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                collectTask = new CollectTask();
                                collectTask.execute();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        return;
                    } else {
                        collectTask = new CollectTask();
                        collectTask.execute();
                    }
                }
                break;
            case R.id.rl_workpalce://执业点切换
                // Switching is possible only after the detail has loaded, and not while the arrow
                // text is INVISIBLE, which setView(DoctorOrgVo) uses when there is a single work
                // place.
                if (doctorDetail != null && tv_right.getVisibility() != View.INVISIBLE) {
                    if (doctorDetail.doctorOrg != null && doctorDetail.doctorOrg.size() != 1) {
                        workPlaceExchangeDialog = new WorkPlaceExchangeDialog(this, hotDoctorVo.doctorId);
                        workPlaceExchangeDialog.showDialog();
                    } else {
                        Toast.makeText(baseContext, "暂无其他执业点可以切换", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.rl_table_message:
                // The calendar opens only when the shown work place has plans. isShowMoreTable
                // keeps a second tap from opening another calendar until the first is dismissed.
                if (appointNum != null && appointNum.regplans != null && appointNum.regplans.size() > 0) {
                    if (!isShowMoreTable) {
                        isShowMoreTable = true;
                        showDatePicker();
                    }
                } else {
                    Toast.makeText(this, "暂无更多排版信息", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Half the width of the slot dialog's bottom view, so slot rows lay out two per line.
     */
    int layWidth;

    //显示号源时段
    private void showPoint(final List<AppointNumVo> numList, final String charge) {
        builder = new Dialog(baseContext, R.style.dialog_fullscreen);
        builder.show();
        View viewDialog = LayoutInflater.from(baseContext).inflate(R.layout.dialog_point, null);
        linearLineWrapLayout = (LinearLineWrapLayout) viewDialog.findViewById(R.id.linearLineWrapLayout);
        final View v_bottom = viewDialog.findViewById(R.id.v_bottom);
        TextView textView = (TextView) viewDialog.findViewById(R.id.tv_examine_pay);
        TextView tv_time = (TextView) viewDialog.findViewById(R.id.tv_time);
        if (currentNumList != null) {
            // A planTime of 1 is shown as morning; any other value is shown as afternoon.
            String s = "1".equals(currentNumList.planTime) ? "上午" : "下午";// 上下午
            String week = DateUtil.formatDateStr(currentNumList.workDate, "yyyy-MM-dd HH:mm:ss", "E");// 星期
            String date = DateUtil.formatDateStr(currentNumList.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");// 日期
            tv_time.setText(date + "  " + week + "  " + s);
        }
        // A missing fee is shown as 0.
        if (TextUtils.isEmpty(charge)) {
            textView.setText("0元");
        } else {
            textView.setText(charge + "元");
        }
        // Slot rows are built in a posted runnable because v_bottom has no width until the dialog
        // has been laid out, and layWidth is taken from that width.
        v_bottom.post(new Runnable() {
            @Override
            public void run() {
                layWidth = v_bottom.getWidth() / 2;
                setNumView(numList);
            }
        });
        viewDialog.findViewById(R.id.rl_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        // The dialog content is forced to the full screen width.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), ViewGroup.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, lp);
        // Clearing isShowPoint on dismiss lets the next slot reply open a new dialog.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isShowPoint = false;
            }
        });
    }

    /**
     * Builds one good-at tag. Its click listener does nothing.
     */
    public View getItem(FlowLayout flowLayout, String s) {
        TagView view = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.layout_hot_disease_text, flowLayout, false);
        TextView tv = (TextView) view.getTagView();
        tv.setText(s);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    /**
     * Builds a disease tag that opens this activity again with the disease name as its only extra.
     */
    public View getItem(FlowLayout flowLayout, final DiseaseVo vo) {
        TagView view = (TagView) LayoutInflater.from(baseContext).inflate(R.layout.layout_hot_disease_text, flowLayout, false);
        TextView tv = (TextView) view.getTagView();
        tv.setText(vo.diseaseEntityName);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(baseContext, DoctorActivity.class);
                i.putExtra("disease", vo.diseaseEntityName);
                startActivity(i);
            }
        });
        return view;
    }

    /**
     * Makes doctorOrgVo the current work place. It stores the work place and its local department,
     * shows the switch arrow only when the doctor has more than one work place, and splits the
     * comma-separated disease names into stringGooodAtList for showScheduling.
     */
    private void setView(DoctorOrgVo doctorOrgVo) {
        doctorOrgVoCurrent = doctorOrgVo;
        localDeptId = doctorOrgVo.localDeptId;
        if (doctorDetail != null && doctorDetail.doctorOrg != null && doctorDetail.doctorOrg.size() > 1) {
            tv_right.setVisibility(View.VISIBLE);
            iv_right.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the layout space, and onClick reads this state to
            // refuse switching.
            tv_right.setVisibility(View.INVISIBLE);
            iv_right.setVisibility(View.INVISIBLE);
        }
        if (doctorOrgVo != null)
            tv_hospital.setText(doctorOrgVo.fullName + "   " + doctorOrgVo.deptName);

        // An empty diseaseName leaves the previous good-at list in place.
        if (doctorDetail.diseaseName != null && !doctorDetail.diseaseName.equals("")) {
            stringGooodAtList = doctorDetail.diseaseName.split(",");
        }

    }

    /**
     * 获取医生详情数据
     */
    class GetDataTask extends AsyncTask<Void, Void, ResultModel<DoctorDetail>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing())
                showLoadingDialog();
        }

        @Override
        protected ResultModel<DoctorDetail> doInBackground(Void... arg0) {
            // Sends one string parameter: orgId and deptName, plus hotObjName when it is set, all
            // joined by commas.
            List<Object> list = new ArrayList<Object>();
            if (hotDoctorVo != null) {
                if (!StringUtil.isEmpty(hotDoctorVo.hotObjName)) {
                    list.add(hotDoctorVo.orgId + "," + hotDoctorVo.deptName + "," + hotDoctorVo.hotObjName);
                } else {
                    list.add(hotDoctorVo.orgId + "," + hotDoctorVo.deptName);
                }
            }
            return HttpApi.parserData(DoctorDetail.class, "*.jsonRequest", "hcn.easyDoctor", "getDoctorDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<DoctorDetail> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Status 713 shows a message and closes the page. Any other failure leaves the page as
            // it is.
            if (result.statue == 713) {
                showToast("抱歉！当前医生在平台内暂不提供该服务，请重新选择其他医生。");
                finish();
            } else if (result.statue == 1 && result.data != null) {
                doctorDetail = result.data;
                DoctorOrgVo doctorOrgVo = null;
                // When a department id is known, the first work place that has a plan in that
                // department is chosen. Otherwise, or when nothing matches, the first work place
                // is used.
                if (!TextUtils.isEmpty(departmentId)) {
                    try {
                        for (int i = 0, len = doctorDetail.doctorOrg.size(); i < len; i++) {
                            if (doctorDetail.doctorOrg.get(i).regplans != null) {
                                for (int j = 0; j < doctorDetail.doctorOrg.get(i).regplans.size(); j++) {
                                    if (departmentId.equals(doctorDetail.doctorOrg.get(i).regplans.get(j).deptId)) {
                                        doctorOrgVo = doctorDetail.doctorOrg.get(i);
                                        break;
                                    }
                                }
                                // Stops the outer loop as soon as the inner loop has found a
                                // match.
                                if (doctorOrgVo != null)
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (doctorOrgVo == null)
                    doctorOrgVo = doctorDetail.doctorOrg.get(0);
                // setView must run before showScheduling, because it fills stringGooodAtList and
                // doctorOrgVoCurrent, which the schedule and the later booking read.
                setView(doctorOrgVo);
                showScheduling(doctorOrgVo);
                // Evaluations are queried by orgId and hotObjName, so they are requested only when
                // hotObjName is set.
                if (!StringUtil.isEmpty(hotDoctorVo.hotObjName)) {
                    getJudgeTask = new GetJudgeTask();
                    getJudgeTask.execute();
                }
            }
        }
    }

    /**
     * 获取号源详情
     */
    private class GetDetailDataTask extends AsyncTask<AppointNumList, Void, ResultModel<ArrayList<AppointNumVo>>> {
        /**
         * The plan is kept so that onPostExecute can read its charge for the dialog.
         */
        private AppointNumList param;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing())
                showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<AppointNumVo>> doInBackground(AppointNumList... params) {
            List<Object> list = new ArrayList<Object>();
            param = params[0];
            if (param != null) {
                list.add(param.orgId);
                // The second parameter is seqId, workDate and planTime joined by commas.
                list.add(param.seqId + "," + param.workDate + "," + param.planTime);
            }
            return HttpApi.parserArray(AppointNumVo.class, "*.jsonRequest", "hcn.registration", "getSourceDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<AppointNumVo>> result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result.statue == 1) {
                    if (result.list != null && result.list.size() > 0) {
                        // An empty slot list shows nothing, and isShowPoint stops a second dialog
                        // from opening while one is already shown.
                        if (!isShowPoint && !isFinishing()) {
                            isShowPoint = true;
                            showPoint(result.list, param.charge);
                        }
                    }
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }
            // The loading dialog is closed after every outcome, including a null result.
            closeLoadingDialog();
        }
    }


    /**
     * 执业点切换
     */
    class WorkPlaceExchangeDialog extends Dialog implements View.OnClickListener {
        private Activity activity;
        private LayoutInflater mLayoutInflater;
        private RelativeLayout rl_outline;
        private LinearLayout ll_more;
        private View workView;
        private RelativeLayout rl_item;
        private TextView tv_content;
        /**
         * These view fields shadow the activity's own fields of the same names, so inside this
         * class they always mean the last row that was inflated.
         */
        private TextView tv_right;
        private View v_bottom;
        private String doctorId;

        public WorkPlaceExchangeDialog(Activity context, String doctorId) {
            super(context, R.style.DialogStyleBottom);
            activity = context;
            // The whole list is inflated in the constructor, so it reflects doctorDetail as it was
            // when the dialog was created.
            workView = LayoutInflater.from(activity).inflate(R.layout.dialog_workplaceexchange, null);
            mLayoutInflater = LayoutInflater.from(activity);
            this.doctorId = doctorId;
            initPop();
            initListener();
        }

        private void initPop() {
            setContentView(workView);
            // The dialog slides up from the bottom, and a touch outside it closes it.
            getWindow().setWindowAnimations(R.style.AnimBottom); //设置窗口弹出动画
            getWindow().setGravity(Gravity.BOTTOM);
            setCanceledOnTouchOutside(true);
        }

        /**
         * Does nothing when the dialog is already showing or the activity is finishing.
         */
        public void showDialog() {
            if (!isShowing() && !activity.isFinishing())
                show();
        }

        private void initListener() {
            ll_more = (LinearLayout) workView.findViewById(R.id.ll_more);
            rl_outline = (RelativeLayout) workView.findViewById(R.id.rl_outline);
            rl_outline.setOnClickListener(this);
            ll_more.removeAllViews();
            List<DoctorOrgVo> doctorOrgVos = doctorDetail.doctorOrg;
            for (int i = 0; i < doctorOrgVos.size(); i++) {
                View view = mLayoutInflater.inflate(R.layout.dialog_workplaceexchange_child, null);
                rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
                tv_right = (TextView) view.findViewById(R.id.tv_right);
                tv_content = (TextView) view.findViewById(R.id.tv_content);
                v_bottom = view.findViewById(R.id.v_bottom);
                // The marker is hidden for entries whose doctorId equals the id the dialog was
                // opened with, and shown for all others.
                if (doctorId.equals(doctorOrgVos.get(i).doctorId)) {
                    tv_right.setVisibility(View.GONE);
                } else {
                    tv_right.setVisibility(View.VISIBLE);
                }
                // The last row gets no divider.
                if (i == doctorOrgVos.size() - 1) {
                    v_bottom.setVisibility(View.GONE);
                } else {
                    v_bottom.setVisibility(View.VISIBLE);
                }
                // The tag carries the work place, and onClick reads it back.
                rl_item.setTag(doctorOrgVos.get(i));
                rl_item.setOnClickListener(this);
                tv_content.setText(doctorOrgVos.get(i).fullName + "   " + doctorOrgVos.get(i).deptName);
                ll_more.addView(view);
            }
        }

        @Override
        public void onClick(View v) {
            // Any click, on a row or on the outline, dismisses the dialog. A row click also
            // updates the hospital text and redraws the page through setView and then
            // showScheduling.
            switch (v.getId()) {
                case R.id.rl_item:
                    DoctorOrgVo doctorIdTag = (DoctorOrgVo) v.getTag();
                    tv_hospital.setText(doctorIdTag.fullName + "   " + doctorIdTag.deptName);
                    setView(doctorIdTag);
                    showScheduling(doctorIdTag);
                    break;
            }
            dismiss();
        }
    }

    /**
     * 获取收藏状态
     */
    class GetCollectStateTask extends AsyncTask<Void, Void, ResultModel<CollectVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing())
                showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<CollectVo> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Non-null data counts as favourited. Null data leaves isCollected and the icon
            // unchanged, but the button is still enabled.
            if (result.statue == 1) {//请求成功
                if (result.data != null) {
                    collectVo = result.data;
                    isCollected = true;
                    iv_collect.setImageResource(R.drawable.collected);
                }
                iv_collect.setEnabled(true);//可以点击收藏按钮
            } else {
                result.showToast(baseContext);
            }
        }

        @Override
        protected ResultModel<CollectVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            // Parameters: the user id, the doctor id and a fixed code string, in the same order
            // CollectTask uses.
            list.add(AppApplication.loginUserVo.userId);
            list.add(hotDoctorVo.doctorId);
            list.add("031");
            return HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "getPatientCollectByObjectId", list);
        }
    }

    /**
     * 收藏/取消收藏
     */
    class CollectTask extends AsyncTask<Void, Void, ResultModel<Boolean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isFinishing())
                showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<Boolean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                if (result.data != null) {
                    // The state flips only when the reply carries data, so the icon and
                    // isCollected always change together.
                    isCollected = !isCollected;
                    if (isCollected) {
                        iv_collect.setImageResource(R.drawable.collected);//已收藏
                        Toast.makeText(baseContext, "收藏成功", Toast.LENGTH_SHORT).show();
                    } else {
                        iv_collect.setImageResource(R.drawable.collect);//未收藏
                        Toast.makeText(baseContext, "已取消收藏", Toast.LENGTH_SHORT).show();
                    }
                    // When the page was opened with isFromCollect set, a broadcast with action
                    // action_collec_refresh and key1 set to 0 is sent.
                    if (getIntent().getBooleanExtra("isFromCollect", false)) {

                        Intent intent = new Intent();
                        intent.setAction("action_collec_refresh");
                        intent.putExtra("key1", 0);
                        sendBroadcast(intent);
                    }
                }
            } else {
                result.showToast(baseContext);
            }
        }

        @Override
        protected ResultModel<Boolean> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(AppApplication.loginUserVo.userId);
            list.add(hotDoctorVo.doctorId);
            list.add("031");
            // The choice of service method follows isCollected: remove when favourited, create
            // otherwise.
            return isCollected ? HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "removePatientCollect", list)
                    : HttpApi.parserData(CollectVo.class, "*.jsonRequest", "hcn.easyDoctor", "createPatientCollect", list);
        }
    }

    /**
     * 获取医生评价信息
     */
    class GetJudgeTask extends AsyncTask<Void, Void, ResultModel<List<DoctorJudgeDetail>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ResultModel<List<DoctorJudgeDetail>> result) {
            super.onPostExecute(result);
            if (result.statue == 1) {//请求成功
                if (result.list != null && result.list != null && result.list.size() > 0) {
                    rl_judge_layout.setVisibility(View.VISIBLE);
                    // The new list is appended to judgeDetails, and rows are then built for every
                    // entry in judgeDetails.
                    judgeDetails.addAll(result.list);
                    for (int i = 0; i < judgeDetails.size(); i++) {
                        LinearLayout mMain = (LinearLayout) LayoutInflater.from(baseContext).inflate(R.layout.item_judge, null);
                        TextView tv_name = (TextView) mMain.findViewById(R.id.tv_name);
                        tv_name.setText(judgeDetails.get(i).EvaluateName);
                        TextView tv_firstContent = (TextView) mMain.findViewById(R.id.tv_firstContent);
                        tv_firstContent.setText(judgeDetails.get(i).FirstEvaluate);
                        TextView tv_firt_time = (TextView) mMain.findViewById(R.id.tv_firt_time);
                        tv_firt_time.setText(judgeDetails.get(i).FirstTime);
                        TextView tv_secondContent = (TextView) mMain.findViewById(R.id.tv_secondContent);
                        TextView tv_second_time = (TextView) mMain.findViewById(R.id.tv_second_time);
                        // The follow-up text and its time are hidden when there is no follow-up
                        // evaluation; otherwise the text gets a prefix.
                        if (StringUtil.isEmpty(judgeDetails.get(i).AdditionalEvaluate)) {
                            tv_secondContent.setVisibility(View.GONE);
                            tv_second_time.setVisibility(View.GONE);
                        } else {
                            tv_secondContent.setText("追评：" + judgeDetails.get(i).AdditionalEvaluate);
                            tv_second_time.setText(judgeDetails.get(i).AdditionalTime);

                        }
                        rl_judge_layout.addView(mMain);
                    }
                }
            }
        }

        @Override
        protected ResultModel<List<DoctorJudgeDetail>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            // Without a doctor, the request goes out with an empty parameter list.
            if (hotDoctorVo != null) {
                list.add(hotDoctorVo.orgId);
                list.add(hotDoctorVo.hotObjName);
            }
            return HttpApi.parserArray(DoctorJudgeDetail.class, "*.jsonRequest", "hcn.easyDoctor", "getDoctorEvaluate", list);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so the two stay paired across the
        // activity's lifecycle.
        MobclickAgent.onPageStart("DoctorActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DoctorActivity");
        MobclickAgent.onPause(baseContext);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share library, which needs it after a share through another
        // app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Opens a calendar dialog on the month of the shown week. It marks the days that have plans,
     * and redraws the grid from a picked day that has a plan.
     */
    void showDatePicker() {
        pickerDialog = new AlertDialog.Builder(baseContext).setCancelable(true).create();
        pickerDialog.show();
        picker = new DatePicker(baseContext);
        // getTmpDates rebuilds tmps here, before the pick listener checks days against it with
        // hasTemp.
        DPCManager.getInstance().setDecorBG(getTmpDates());
        picker.initCircle(DPCManager.getInstance().yearAndMonths);
        picker.setDate(currentYear, currentMonth);
        picker.setDPDecor(new DPDecor() {
            @Override
            public void drawDecorBG(Canvas canvas, Rect rect, Paint paint) {
                // Marked days are drawn as a filled circle, half as wide as the day cell, in a
                // semi-transparent colour.
                paint.setColor(0x901FAC8C);
                canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2.0F, paint);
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
        picker.setOnDatePickedListener(new DatePicker.OnDatePickedListener() {
            @Override
            public void onDatePicked(String date) {
                // The parse pattern depends on the picked string's length: 10 uses yyyy-MM-dd, 9
                // chooses between the two one-padded patterns by where the last dash is, and any
                // other length keeps yyyy-M-d.
                String format = "yyyy-M-d";
                // Only days present in tmps are accepted. Other days show a toast and leave the
                // dialog open.
                if (hasTemp(date)) {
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

                    // The grid is redrawn with the picked day as its first column.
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
        pickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                // Clearing the flag lets the next tap on the schedule bar open the calendar again.
                isShowMoreTable = false;
            }
        });
    }

    /**
     * Rebuilds tmps from appointNum.regplans as yyyy-M-d strings, skipping any already added, and
     * returns that same list. It needs appointNum to be set.
     */
    public ArrayList getTmpDates() {
        if (tmps.size() > 0) {
            tmps.clear();
        }
        for (AppointNumList numList : appointNum.regplans) {
            String date = DateUtil.formatDateStr(numList.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-M-d");
            if (!hasTemp(date)) {
                tmps.add(date);
            }
        }
        return tmps;
    }

    /**
     * Linear search through tmps for an exact string match.
     */
    public boolean hasTemp(String d) {
        for (String s : tmps) {
            if (s.equals(d))
                return true;
        }
        return false;
    }

    /**
     * Picks the first day of the grid. When TimeUtil.dateCompare ranks the earliest plan at or
     * after seven days from now, that plan's date is used; otherwise the grid starts tomorrow.
     * This relies on regplans being sorted, so index 0 is the earliest plan.
     */
    public Date getTomorrow() {
        if (appointNum != null && appointNum.regplans != null && appointNum.regplans.size() > 0) {
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(new Date());
            calendar.add(Calendar.DAY_OF_MONTH, 7);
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
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        cal.add(Calendar.DATE, 1);//明天
        return cal.getTime();
    }

    /**
     * Redraws the grid for the seven days starting at dt. It clears the selection and all four
     * rows, adds the label column, then adds one weekday, one date, one morning and one afternoon
     * cell for each day. A null dt only clears the selection.
     */
    void setView(Date dt) {
        currentNumList = null;
        if (dt == null)
            return;

        Calendar calendar = new GregorianCalendar();
        calendar.setTime(dt);
        currentYear = calendar.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added to get the month the calendar expects.
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        weekLay.removeAllViews();
        dateLay.removeAllViews();
        aLay.removeAllViews();
        pLay.removeAllViews();
        // drawDuy adds the label column first, so each day becomes columns 1 to 7 in all four
        // rows.
        drawDuy();
        if (appointNum != null && appointNum.regplans != null && appointNum.regplans.size() > 0) {
            for (int i = 0; i < 7; i++) {
                Calendar cal = new GregorianCalendar();
                cal.setTime(dt);
                cal.add(Calendar.DATE, i);
                //星期
                TextView week = new TextView(baseContext);
                week.setText(TimeUtil.getWeekOfDateText(cal.getTime()));
                week.setTextColor(getResources().getColor(R.color.black_text));
                weekLay.addView(week);
                setTextViewWidth(week);
                //时间
                TextView date = new TextView(baseContext);
                date.setText(DateUtil.getDateTime(DateUtil.format4, cal.getTimeInMillis()));
                date.setTextColor(getResources().getColor(R.color.black_text));
                dateLay.addView(date);
                setTextViewWidth(date);
                // Collects the plans of this one day.
                ArrayList<AppointNumList> numLists = getAppointNumList(cal.getTime());
                if (numLists != null && numLists.size() > 0) {
                    // Only the first morning plan and the first afternoon plan of a day get a
                    // cell. A period with no plan gets a blank cell, so every row ends with eight
                    // cells.
                    Boolean amExist = false, pmExist = false;
                    for (AppointNumList numList : numLists) {
                        if ("1".equals(numList.planTime) && !amExist) {//上午
                            amExist = true;

                            TextView aNum = new TextView(baseContext);
                            setNumText(aNum, numList);
                            aLay.addView(aNum);
                            setTextViewWidth(aNum);
                        } else if ("2".equals(numList.planTime) && !pmExist) {//下午
                            pmExist = true;

                            TextView pNum = new TextView(baseContext);
                            setNumText(pNum, numList);
                            pLay.addView(pNum);
                            setTextViewWidth(pNum);
                        }
                    }
                    if (!amExist) {//没有上午数据
                        TextView aNum = new TextView(baseContext);
                        setNumText(aNum, null);
                        aLay.addView(aNum);
                        setTextViewWidth(aNum);
                    }
                    if (!pmExist) {//没有下午数据
                        TextView pNum = new TextView(baseContext);
                        setNumText(pNum, null);
                        pLay.addView(pNum);
                        setTextViewWidth(pNum);
                    }
                } else {//没有数据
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
            calendar.add(Calendar.DAY_OF_MONTH, 7);
        } else {
            // Without plans, the grid shows dates only, with blank morning and afternoon cells.
            drawDefault(dt);
        }
    }

    /**
     * Styles one grid cell. A null plan gives a blank cell, a count of 0 gives a grey full cell,
     * and any other count gives a bookable cell whose click toggles the selection.
     */
    void setNumText(TextView view, final AppointNumList numList) {
        view.setPadding(0, topW, 0, topW);
        if (numList != null) {
            if (numList.count == 0) {//满号
                view.setTextColor(getResources().getColor(R.color.gray_text));
                view.setText("约满");
                view.setBackgroundResource(R.drawable.pubappoint_gray_shape);
            } else {//预约
                hasNum = true;
                view.setTextColor(getResources().getColor(R.color.colorPrimary));
                view.setText("预约");
                view.setBackgroundResource(R.drawable.pubappoint_numbg_new);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the selected plan again, compared with equals, clears the
                        // selection, restores that cell's style and hides the address row.
                        if (currentNumList != null && currentNumList.equals(numList)) {//当前选中状态
                            currentNumList = null;
                            choosedNumView = null;
                            chooseNumView.setBackgroundResource(R.drawable.pubappoint_gray_shape_new);
                            chooseNumView.setTextColor(getResources().getColor(R.color.colorPrimary));
                            rl_appointment.setVisibility(View.GONE);
                        } else {
                            // Otherwise the tapped cell is highlighted and the previous one
                            // restored. The plan becomes currentNumList, and its slots are
                            // requested.
                            chooseNumView = (TextView) v;
                            chooseNumView.setBackgroundResource(R.drawable.pubappoint_orange_corners);
                            chooseNumView.setTextColor(getResources().getColor(R.color.white));

                            if (choosedNumView != null) {//当存在已经选中的view时
                                choosedNumView.setBackgroundResource(R.drawable.pubappoint_gray_shape_new);
                                choosedNumView.setTextColor(getResources().getColor(R.color.colorPrimary));
                            }
                            currentNumList = numList;

                            String addressDept = "";
                            if (!TextUtils.isEmpty(currentNumList.address)) {
                                addressDept = currentNumList.address;
                            }
                            // The address row is shown only when the plan has a non-empty address.
                            if (TextUtils.isEmpty(addressDept)) {
                                rl_appointment.setVisibility(View.GONE);
                            } else {
                                tv_dept_address.setText(addressDept);
                                rl_appointment.setVisibility(View.VISIBLE);
                            }

                            // The tapped cell becomes the one that is restored on the next
                            // selection.
                            if (chooseNumView != null) {
                                choosedNumView = chooseNumView;
                            }

                            // Any pending slot request is passed to cancelTask before the new one
                            // starts.
                            AsyncTaskUtil.cancelTask(getDetailDataTask);
                            getDetailDataTask = new GetDetailDataTask();
                            getDetailDataTask.execute(currentNumList);
                        }
                    }
                });
            }
        } else {
            view.setBackgroundResource(R.drawable.pubappoint_white_corners);
        }
    }

    /**
     * Fills the slot dialog with one row per slot. Each row is layWidth wide and shows the start
     * and end times and the remaining count.
     */
    void setNumView(List<AppointNumVo> numList) {
        linearLineWrapLayout.removeAllViews();
        if (numList != null && numList.size() > 0) {
            for (final AppointNumVo vo : numList) {
                // Rows are sized with explicit layout params because they are inflated without a
                // parent.
                LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pubappoint_num1, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(layWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                String startDt = DateUtil.formatDateStr(vo.startDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                String endDt = DateUtil.formatDateStr(vo.endDt, "yyyy-MM-dd HH:mm:ss", "HH:mm");
                ((TextView) view.findViewById(R.id.time)).setText(startDt + "-" + endDt);
                ((TextView) view.findViewById(R.id.num)).setText("余" + vo.count);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isLogin(v) && isCompleteInfo()) {
                            // count is a string parsed as an int. Only slots with a positive count
                            // open the confirmation screen, and only for a logged-in user whose
                            // info is complete.
                            if (Integer.parseInt(vo.count) > 0) {
                                Intent intent = new Intent(baseContext, AppointConfirmActivity.class);
                                deptVo = new DeptModelVo();
                                // The name fields come from the work place currently shown.
                                // orgId, however, comes from the selected plan.
                                deptVo.orgFullName = doctorOrgVoCurrent.fullName;
                                if (!StringUtil.isEmpty(doctorOrgVoCurrent.regDeptName)) {
                                    deptVo.regDeptName = doctorOrgVoCurrent.regDeptName;
                                } else if (!StringUtil.isEmpty(doctorOrgVoCurrent.deptName)) {
                                    deptVo.regDeptName = doctorOrgVoCurrent.deptName;
                                }
                                deptVo.orgId = currentNumList.orgId;
                                deptVo.doctor = new DoctorVo();
                                deptVo.doctor.name = doctorOrgVoCurrent.doctorName;
                                deptVo.doctor.doctorId = doctorOrgVoCurrent.doctorId;
                                deptVo.doctor.localDoctorId = doctorOrgVoCurrent.localDoctorId;
                                // An empty regDeptId is filled with the work place's local
                                // department before the plan is sent, which also changes the plan
                                // object held by this activity.
                                if (TextUtils.isEmpty(currentNumList.regDeptId))
                                    currentNumList.regDeptId = localDeptId;
                                // The confirmation screen gets the department, the slot, all plans
                                // and the selected plan.
                                intent.putExtra("deptVo", deptVo);
                                intent.putExtra("appointNumVo", vo);
                                intent.putExtra("appointNum", appointNum);
                                intent.putExtra("currentNumList", currentNumList);
                                startActivity(intent);
                            }
                        }
                    }
                });
                linearLineWrapLayout.addView(view);
            }
        }
    }

    /**
     * Must be called after addView, since it edits the layout params that the parent assigned and
     * those are absent before. It sets the width to numWidth and centres the text.
     */
    void setTextViewWidth(TextView view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = numWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(lp);
        view.setGravity(Gravity.CENTER);
    }

    /**
     * Grid for a work place without plans: seven days from dt, each with a blank morning cell and
     * a blank afternoon cell.
     */
    void drawDefault(Date dt) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(dt);
        for (int i = 0; i < 7; i++) {
            if (i != 0) {
                // The first column keeps dt itself, and each later column moves one day on.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }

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
     * Adds the first column of all four rows: blank weekday and date cells, then the morning and
     * afternoon labels styled like blank cells.
     */
    void drawDuy() {
        TextView week0 = new TextView(baseContext);
        weekLay.addView(week0);
        setTextViewWidth(week0);

        TextView date0 = new TextView(baseContext);
        dateLay.addView(date0);
        setTextViewWidth(date0);

        TextView aNum0 = new TextView(baseContext);
        aNum0.setText("上午");
        aNum0.setTextColor(getResources().getColor(R.color.gray_text));
        aNum0.setBackgroundResource(R.drawable.pubappoint_white_corners);
        aLay.addView(aNum0);
        aNum0.setPadding(0, topW, 0, topW);
        setTextViewWidth(aNum0);

        TextView pNum0 = new TextView(baseContext);
        pNum0.setText("下午");
        pNum0.setTextColor(getResources().getColor(R.color.gray_text));
        pNum0.setBackgroundResource(R.drawable.pubappoint_white_corners);
        pLay.addView(pNum0);
        pNum0.setPadding(0, topW, 0, topW);
        setTextViewWidth(pNum0);
    }

    /**
     * Returns the plans whose workDate, reformatted to yyyy-MM-dd, equals dt formatted with
     * DateUtil.format3. It returns an empty list when none match, and skips any workDate that
     * formats to null.
     */
    public ArrayList<AppointNumList> getAppointNumList(Date dt) {
        ArrayList<AppointNumList> list = new ArrayList<>();
        String workDate;
        for (AppointNumList numList : appointNum.regplans) {
            workDate = DateUtil.formatDateStr(numList.workDate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            if (workDate != null && workDate.equals(DateUtil.getDateTime(DateUtil.format3, dt.getTime()))) {
                list.add(numList);
            }
        }
        return list;
    }
}
