/*
 * Shows the step count, distance and calories for a selected day, moving one day at a time with
 * the left and right arrows and never past today. The shared calendar, the year/month/day copies
 * and the isToday offset hold the selected day, and every arrow press moves them together and then
 * reruns initData. initData either renders from the per-day cache or asks the server for an
 * eight-day window. On success the response fills the cache and initData runs again, this time
 * taking the cache path. todayRefreshed lets today be requested once per screen before the cache
 * answers for it.
 */
package com.selverio.healthy.view.run;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.utils.ApiUtils;
import com.selverio.healthy.utils.JKJCIntentHelper;
import com.selverio.healthy.utils.SPUtils;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.widget.Ring;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Shows one day's step count on a ring, plus distance and calories. Counts are read from a per-day
 * cache and fetched from the server when the day has no cached entry, and once per opening for today.
 */
public class RunDayDoctorActivity extends BaseActivity implements RunDayView,View.OnClickListener {
    Ring mRing;
    /**
     * Offset in days from today: 0 means today and -1 means yesterday. getYesterday and getNextDay
     * change it together with the calendar.
     */
    int isToday;
    /**
     * Fallback count shown for today when the cache has nothing for it. It is also passed to the
     * week screen.
     */
    int todayCount;
    String step;
    boolean isNeedGetItemType;

    boolean isAlreadyGetItemType = true;
    /**
     * Set only when a request finishes while today is shown. It stops today's cached value from
     * counting as stale and causing another request.
     */
    boolean todayRefreshed;
    /**
     * Supplies the card number, card type and data id for the step request. If it is still null
     * when getStepData runs, no request is made.
     */
    UpdateBean updateBean;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_act_run_day);
        // Read now so that getStepData usually has it, and read again there if it was null.
        updateBean=CacheManager.getInstance().getUpdateBean();
        isNeedGetItemType = getIntent().getBooleanExtra("key5", true);
        initUI();
        // initUI must run first, because initData uses year, month and day before it calls
        // getDateString itself.
        initData();
    }

    private void initData() {
        // Clears the previous day's ring before either path draws the new value.
        mRing.reset();
        step="";
        // The ints add before the text joins them, so zero-based month 2 and day 5 give "3月5日".
        showToday(month+1 + "月" + day + "日");
        step = SPUtils.getDayDate(this, getDateString());
        // Requests when the day has no cached entry, or when it is today and today has not been
        // refreshed in this screen.
        if (StringUtil.isEmpty(step) || (isToday == 0 && !todayRefreshed)){
            Calendar calendar=Calendar.getInstance();
            //当天的结束时间
            calendar.set(year,month,day,23,59,50);
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String end_date = sdf.format(calendar.getTime());

            //往前7天的开始时间
            calendar.add(Calendar.DAY_OF_MONTH,-7);
            calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH)
            ,0,0,10);
            String start_date = sdf.format(calendar.getTime());
            // Runs on success after the cache is written, and its callback calls initData again.
            getStepData(start_date,end_date);
        }else {
            // Posting runs the rendering after the layout is built and then settled, which matters
            // when this runs from onCreate.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    showStepTargetCount(StandardValueUtils.getStandardStepTarget(context));
                    if (!StringUtils.isEmpty(step)) {
                        try {
                            int sstep = Integer.parseInt(step);
                            showStepCount(sstep, true);
                            DecimalFormat df=new DecimalFormat("#.00");
                            //步长按0.6米计算
                            float distance = sstep * 0.6f / 1000;
                            // The "#.00" pattern drops the leading zero, so 0.5 would print ".50".
                            // The prefix turns it into "0.50".
                            showKm((distance<1?"0":"")+df.format(distance));
                            // For 3.0 km this gives 3 × 60 × 0.8214 = 147.852, shown as "147.85".
                            float calory=distance * 60 * 0.8214f;
                            showCalory((calory<1?"0":"")+df.format(calory));
                        } catch (NumberFormatException e) {

                        }
                    } else {
                        // This runs only if the cached value is empty when rendering, which can
                        // happen for today after a refresh.
                        if (isToday == 0) {
                            showStepCount(todayCount, true);
                            DecimalFormat df=new DecimalFormat("#.00");
                            float todayDistance = todayCount * 0.6f / 1000;
                            showKm((todayDistance<1?"0":"")+df.format(todayDistance));
                            float todayCalory = todayDistance * 60 * 0.8214f;
                            showCalory((todayCalory<1?"0":"")+df.format(todayCalory));
                        } else {
                            showStepCount(0, true);
                            showKm("0");
                            showCalory("0");
                        }
                    }
                }
            });
        }
    }

    private void initUI() {
        supportLolinpop();
        if (!ApiUtils.isLolinpop())
            GONE(R.id.run_state_bar);
        mRing = (Ring) $(R.id.run_ring);
        addClickEffect(R.id.run_week, this);
        addClickEffect(R.id.run_back, this);
        addClickEffect(R.id.run_day_left, this);
        addClickEffect(R.id.run_day_right, this);
        // The screen opens on the current day. getDateString then fills year, month and day from
        // it.
        calendar = Calendar.getInstance();
        getDateString();
    }

    /**
     * Holds the selected day. All navigation changes this one instance, and the fields are derived
     * from it.
     */
    Calendar calendar;

    /**
     * Copies the calendar into the fields and builds the yyyy-MM-dd cache key. The month is
     * zero-based, so month 8 gets a leading "0" and becomes "09", while month 9 becomes "10".
     */
    private String getDateString() {
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        return year + "-" + (month < 9 ? "0" : "") + (month + 1) + "-" + (day < 10 ? "0" : "") + day;
    }

    private String getYesterday() {
        isToday--;
        calendar.add(Calendar.DATE, -1);
        return getDateString();
    }

    private String getNextDay() {
        isToday++;
        calendar.add(Calendar.DATE, 1);
        return getDateString();
    }

    /**
     * Copies of the selected day. The month is zero-based, as Calendar stores it.
     */
    int year, month, day;

    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.run_back) {
            finish();
        } else if (id == R.id.run_week) {
            JKJCIntentHelper.openClass(this, RunWeekDoctorAct.class, todayCount);
        } else if (id == R.id.run_day_left) {
            getYesterday();
            initData();
        } else if (id == R.id.run_day_right) {
            // isToday of 0 means the selected day is today, so moving forward is refused with a
            // toast.
            if (isToday == 0) {
                showToast("后面没有了");
            } else {
                getNextDay();
                initData();
            }
        } else if (id == R.id.run_day_target) {
            initData();
        }
    }

    /**
     * Fades the count and the ring out over 500 ms, resets them to zero, and fades them back in.
     * It does nothing visible when the count already reads "0".
     */
    public void showLoading() {
        VISIBLE(R.id.run_loading);
        if (!TextUtils.equals("0", getTextString(R.id.run_day_count))) {
            ObjectAnimator alpha0 = ObjectAnimator.ofFloat($(R.id.run_day_count), "alpha", 1, 0).setDuration(500);
            alpha0.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                    setText(R.id.run_day_count, "0");
                    ObjectAnimator.ofFloat($(R.id.run_day_count), "alpha", 0, 1).setDuration(500).start();
                }
            });
            alpha0.start();
            ObjectAnimator alpha1 = ObjectAnimator.ofFloat(mRing, "alpha", 1, 0).setDuration(500);
            alpha1.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                    mRing.reset();
                    ObjectAnimator.ofFloat(mRing, "alpha", 0, 1).setDuration(500).start();
                }
            });
            alpha1.start();
        }
    }

    public void hideLoading() {
        GONE(R.id.run_loading);
    }

    public void showKm(String km) {
        setText(R.id.run_km_count, km);
    }

    public void showCalory(String calory) {
        setText(R.id.run_calory_count, calory);
    }

    @Override
    public void showStepCount(final int current, boolean isNeedAnim) {
        // Zero skips the ring animation. The ring was already reset in initData, so only the label
        // needs setting.
        if (current == 0) {
            setText(R.id.run_day_count, "0");
        } else
            mRing.setCurrent(current, new Ring.AnimateStateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame shows the share of the target reached so far. The clamp keeps the
                    // label from going above current.
                    int count = (int) (animation.getAnimatedFraction() * current);
                    count = (count > current) ? current : count;
                    setText(R.id.run_day_count, count + "");
                }

                public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                    // Writes the exact final value, since the per-frame cast can fall short. The
                    // view returned by setText is then disabled.
                    setText(R.id.run_day_count, current + "").setEnabled(false);
                }
            }, isNeedAnim);
    }

    public void showStepTargetCount(int count) {
        // The ring's full circle equals the step target, so progress is current divided by this
        // value.
        mRing.setMax(count);
        setText(R.id.run_day_target, "目标" + count);
    }

    public void showToday(String today) {
        setText(R.id.run_day, today);
    }

    private void getStepData(final String startDate, final String endDate) {
        if (updateBean==null)
            updateBean=CacheManager.getInstance().getUpdateBean();
        if (updateBean!=null) {
            // isAlreadyGetItemType starts true, so the request path runs unless it is changed
            // elsewhere.
            if (!isAlreadyGetItemType)
                showToast("数据加载中");
            else{
                showProgressDialog("");
                getData(new OnResult() {
                    @Override
                    public void onResult(ALDBaseHttpClient alddBaseHttpClient, HttpRequestPath httpRequestPath, String resultCode, ALDResult result, String resultMsg) {
                        // "1" and "0" are handled as success. Every other code falls to the error
                        // branch.
                        switch (resultCode){
                            case "1":
                            case "0":
                                List<ListItemBean> list1 = (List<ListItemBean>) result.getObj();
                                if (!StringUtils.isEmpty(list1)) {
                                    for (ListItemBean listItemBean : list1) {
                                        Map<String, String> map = listItemBean.getDataMap();
                                        // Each key is an item-type code. Only values whose type
                                        // title is "步数" are cached.
                                        for (String key : map.keySet()) {//key维码
                                            if("步数".equals(CacheManager.getInstance().getItemTypeBeanByCode(RunDayDoctorActivity.this,key).title)){
                                                String measureDate = listItemBean.measure_date;
                                                // The first ten characters of measure_date are used
                                                // as the yyyy-MM-dd cache key. Shorter dates are
                                                // skipped.
                                                if(!StringUtil.isEmpty(measureDate)&&measureDate.length()>9){
                                                    SPUtils.setDayDate(RunDayDoctorActivity.this,measureDate.substring(0,10),map.get(key));
                                                }

                                            }
                                        }
                                    }
                                }
                                // The positions match the yyyy-MM-dd HH:mm:ss text that initData
                                // produced for the range.
                                int startIntYear = Integer.parseInt(startDate.substring(0, 4));
                                int startIntMonth = Integer.parseInt(startDate.substring(5, 7));
                                int startInDay = Integer.parseInt(startDate.substring(8, 10));

                                int endIntYear = Integer.parseInt(endDate.substring(0, 4));
                                int endIntMonth = Integer.parseInt(endDate.substring(5, 7));
                                int endIndDay = Integer.parseInt(endDate.substring(8, 10));

                                Calendar calendarStart = Calendar.getInstance();
                                calendarStart.set(startIntYear,startIntMonth-1,startInDay,0,0,1);
                                Calendar calendarEnd = Calendar.getInstance();
                                calendarEnd.set(endIntYear,endIntMonth-1,endIndDay,23,59,59);

                                // Visits each of the eight days in the range. Days the server
                                // returned nothing for are stored as "0", so initData will no
                                // longer request them, and days that have values keep them.
                                while (calendarStart.before(calendarEnd)){
                                    int year = calendarStart.get(Calendar.YEAR);//当前年
                                    int month = calendarStart.get(Calendar.MONTH);//当前月
                                    int day = calendarStart.get(Calendar.DAY_OF_MONTH);//当前日
                                    String q=year+"-"+(month<9?"0":"")+(month+1)+"-"+(day<10?"0":"")+day;
                                    String step = SPUtils.getDayDate(RunDayDoctorActivity.this, q);
                                    if (StringUtil.isEmpty(step)){
                                        SPUtils.setDayDate(RunDayDoctorActivity.this,q,"0");
                                    }
                                    else {
                                        SPUtils.setDayDate(RunDayDoctorActivity.this,q,step);
                                    }
                                    calendarStart.add(Calendar.DAY_OF_MONTH,1);
                                }
                                // Without this flag, today would pass the request check again when
                                // initData reruns, and it would keep requesting in a loop.
                                if (isToday == 0)
                                    todayRefreshed = true;
                                // Reruns initData, which now finds the selected day cached and
                                // renders it.
                                initData();
                                dismissProgressDialog();
                                break;
                            case "-400":
                            case "-100":
                            // Errors close the dialog and show the day as 0 with the message. The
                            // day stays uncached, so the next visit to it requests again.
                            default:
                                dismissProgressDialog();
                                hideLoading();
                                showStepCount(0, true);
                                showKm("0");
                                showCalory("0");
                                showToast(TextUtils.isEmpty(resultMsg) ? "网络异常..." : resultMsg);
                                break;
                        }

                    }
                }, IndexHttpClient.HttpGetData, IndexHttpClient.class).getDate("013",updateBean.cardNo,updateBean.cardType,startDate,endDate,1,100,updateBean.dataId);
            }

        }

    }

}
