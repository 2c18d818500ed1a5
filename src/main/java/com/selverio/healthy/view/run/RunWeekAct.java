/*
 * Shows one Monday-to-Sunday week of daily step counts as a chart, with the daily average, a
 * distance and a calorie figure, and pages back through earlier weeks and forward again as far as
 * the current week. initData fixes the week from calendarEnd. getData then builds one chart point
 * per day from values stored per date through SPUtils, taking today from StandardValueUtils and
 * charting later days as 0. When a past day is missing, getStepData requests the whole week,
 * stores what comes back, and calls initData again. Each complete pass posts a render two seconds
 * later, and refreshCount against weekPage lets only the latest load draw.
 */
package com.selverio.healthy.view.run;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.bean.LineModel;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.utils.ApiUtils;
import com.selverio.healthy.utils.SPUtils;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.widget.Line;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class RunWeekAct extends BaseActivity implements RunWeekView, View.OnClickListener {

    /**
     * Chart view that both showStepChart and the fade in showLoading act on.
     */
    Line mLine;
    String todayCount;
    /**
     * Offset from the current week: 0 is the current week and each step back subtracts 1. The
     * forward button only moves while this is below 0.
     */
    int isThisWeek = 0;
    /**
     * Stays false until the first showLoading call, which only sets it. Every later call runs the
     * fade and the placeholder chart.
     */
    boolean isFirstLoad;
    /**
     * Starts at 1 and grows on every accepted navigation click in either direction, so it counts
     * week loads, not position.
     */
    int weekPage = 1;
    /**
     * Shared chart points. getData clears and refills the list, and the delayed render reads it
     * two seconds later, so a newer load replaces the points that a pending render would see.
     */
    ArrayList<LineModel> models;
    /**
     * Supplies cardNo, cardType and dataId for every server request in getStepData.
     */
    UpdateBean updateBean;
    /**
     * calendarStart is the day cursor that getData walks. calendarEnd holds the Sunday that ends
     * the shown week once initData has run.
     */
    Calendar calendarStart;
    Calendar calendarEnd;
    int startYear, startMonth, startDay;
    int endYear, endMonth, endDay;
    /**
     * Counts renders that have run and server loads that failed. It is compared with weekPage - 1,
     * so only the render of the latest load draws.
     */
    int refreshCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_act_run_week);
        todayCount = getIntent().getStringExtra("key1");
        // initCalendar must run before initData, which reads calendarEnd, and models must exist
        // before getData clears it.
        initCalendar();
        models = new ArrayList<>();
        updateBean = CacheManager.getInstance().getUpdateBean();
        initUI();
        initData();
    }

    private void initCalendar() {
        calendarStart = Calendar.getInstance();
        calendarEnd = Calendar.getInstance();
    }

    private void initData() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and moving 8 - day days ahead
        // lands on the coming Sunday; for example, a Wednesday (4) moves 4 days. A Sunday,
        // including the one left by the week buttons, stays as it is.
        int day = calendarEnd.get(Calendar.DAY_OF_WEEK); // 星期几
        if (day != 1) {
            calendarEnd.add(calendarEnd.DATE, 7 - day + 1);
        }

        int endYear = calendarEnd.get(Calendar.YEAR); // 结束时间--年
        int endMonth = calendarEnd.get(Calendar.MONTH);// 结束时间--月
        int endDay = calendarEnd.get(Calendar.DAY_OF_MONTH);// 结束时间-日
        String etime = (endMonth + 1) + "月" + endDay + "日";
        // set replaces only the date fields, so calendarStart keeps the time of day it was created
        // with, which is not later than calendarEnd's. That keeps the Sunday inside getData's
        // loop.
        calendarStart.set(endYear, endMonth, endDay);
        calendarStart.add(calendarStart.DATE, -6); // 根据当天时间，依次取到本周一
        int startYear = calendarStart.get(Calendar.YEAR); // 年
        int startMonth = calendarStart.get(Calendar.MONTH);// 0-11 月
        int startDay = calendarStart.get(Calendar.DAY_OF_MONTH);
        String date = (startMonth + 1) + "月" + startDay + "日" + "--" + etime;
        showToday(date);
        //查询当前显示的一周
        if (getData(startYear, startMonth, startDay, endYear, endMonth, endDay)) {
            // Example: after the first load, refreshCount is 1; two quick left clicks on stored
            // weeks make weekPage 3. The first render sees 1 != 2 and skips; the second sees 2 ==
            // 2 and draws.
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    dismissProgressDialog();
                    Random random = new Random();
                    int i = random.nextInt(11111);
                    if (refreshCount == weekPage - 1) {
                        showStepChart(models, true);
                        int total = 0;
                        for (LineModel model : models) {
                            total += model.current;
                        }
                        // Integer average over all seven points, with missing days counted as 0; a
                        // total of 70000 shows 10000.
                        showStepCount(total / 7);

                        // "#.00" drops the leading zero below 1, so 0.6 formats as ".60" and the
                        // prepended "0" makes "0.60". A total of 70000 gives 6.0 and shows "6.00".
                        DecimalFormat df = new DecimalFormat("#.00");
                        float km = total / 7.0f * 0.6f / 1000f;
                        if (km < 1) {
                            showKm("0" + df.format(km));
                        } else {
                            showKm(df.format(km));
                        }

                        // For a total of 70000, kw is 600000, and 600 * 0.8214 * 0.6 is about
                        // 295.7, which the int cast truncates to 295.
                        float kw = (60 * total) / 7.0f;
                        float helli = 0.8214f;
                        showCalory((int) (kw / 1000.0f * helli * 0.6f));
                    }
                    // Incremented whether or not this render drew, which keeps the count in step
                    // with weekPage.
                    refreshCount++;

                }
            }, 2000);
        }

    }

    /**
     * 取数据：本周数据都在本地时返回true，否则向服务器请求并返回false
     */
    private boolean getData(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        Log.i("stepdev", "1:" + System.currentTimeMillis());
        // Cleared on every pass, including the pass after a server reply, so a pass that stopped
        // halfway never leaves duplicate points.
        models.clear();
        while (true) {
            if (calendarStart.after(calendarEnd)) {
                return true;
            }

            int iyear = calendarStart.get(Calendar.YEAR);
            int imonth = calendarStart.get(Calendar.MONTH);// 0-11 月
            int iday = calendarStart.get(Calendar.DAY_OF_MONTH);
            // Key format is yyyy-MM-dd, with months and days below 10 zero-padded; month index 2
            // and day 5 give -03-05. getStepData stores values under the same form.
            String queryDate = iyear + "-" + (imonth < 9 ? "0" : "") + (imonth + 1) + "-" + (iday < 10 ? "0" : "") + iday;
            String localData = SPUtils.getDayDate(this, queryDate);
            //表示今天
            Calendar todayCalendar = Calendar.getInstance();
            // Today always comes from StandardValueUtils, or 0 when that is empty, and later days
            // are 0. So a server request is only made for a missing past day.
            if (todayCalendar.get(Calendar.YEAR) == calendarStart.get(Calendar.YEAR) && todayCalendar.get(Calendar.MONTH) == calendarStart.get(Calendar.MONTH) && todayCalendar.get(Calendar.DAY_OF_MONTH) == calendarStart.get(Calendar.DAY_OF_MONTH)) {
                if (StringUtil.isEmpty(StandardValueUtils.getTodayStep(this))) {
                    localData = "0";
                } else {
                    localData = StandardValueUtils.getTodayStep(this);
                }
            } else if (calendarStart.after(todayCalendar)) {
                // Days after today have no data yet and are charted as 0 without being stored.
                localData = "0";
            }
            // A stored value that does not parse as an integer is charted as 0 instead of failing.
            if (!StringUtil.isEmpty(localData)) {
                try {
                    int localDataInt = Integer.parseInt(localData);
                    // Each point carries the standard step target, the day's count and an MM-dd
                    // label.
                    models.add(LineModel.create(StandardValueUtils.getStandardStepTarget(context), localDataInt, (imonth < 9 ? "0" : "") + (imonth + 1) + "-" + (iday < 10 ? "0" : "") + iday));
                } catch (NumberFormatException e) {
                    models.add(LineModel.create(StandardValueUtils.getStandardStepTarget(context), 0, (imonth < 9 ? "0" : "") + (imonth + 1) + "-" + (iday < 10 ? "0" : "") + iday));
                }
                // calendarEnd.DATE is the static Calendar.DATE field, so this moves the cursor on
                // by one day.
                calendarStart.add(calendarEnd.DATE, 1);// 日期加1
            } else {
                //取数据
                //设置Calendar为当前开始时间
                calendarStart.set(startYear, startMonth, startDay);
                String startDateTemp = startYear + "-" + (startMonth < 9 ? "0" : "") + (startMonth + 1) + "-" + (startDay < 10 ? "0" : "") + startDay;
                String startTime = startDateTemp + " 00:00:01";
                String endDateTmp = endYear + "-" + (endMonth < 9 ? "0" : "") + (endMonth + 1) + "-" + (endDay < 10 ? "0" : "") + endDay;
                String endTime = endDateTmp + " 23:59:59";
                // The request always covers the whole Monday-to-Sunday week, even when only one
                // day is missing.
                getStepData(startTime, endTime);
                return false;
            }
        }

    }

    private void initUI() {
        supportLolinpop();
        if (!ApiUtils.isLolinpop()) {
            GONE(R.id.run_state_bar);
        }
        // The three buttons register this activity as their listener, so all of them end up in
        // onClick.
        mLine = (Line) $(R.id.run_line);
        addClickEffect(R.id.run_back, this);
        addClickEffect(R.id.run_week_left, this);
        addClickEffect(R.id.run_week_right, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.run_back) {
            finish();
        } else if (id == R.id.run_week_left) {
            // calendarEnd is already a Sunday, so minus 7 lands on the previous Sunday, and
            // initData makes no weekday adjustment.
            weekPage++;
            isThisWeek--;
            //往前走
            calendarEnd.add(calendarEnd.DATE, -7);
            initData();
        } else if (id == R.id.run_week_right) {
            // At offset 0 the toast is the only effect, leaving counters and dates unchanged.
            if (isThisWeek == 0) {
                showToast("后面没有了");
            } else {
                weekPage++;
                isThisWeek++;
                //往后走
                calendarEnd.add(calendarEnd.DATE, +7);
                initData();
            }
        }
    }

    @Override
    public void showLoading() {
        VISIBLE(R.id.run_loading);
        // After the first call, each call fades the chart out over 500 ms, swaps in seven zero
        // points labelled "--", and fades it back in over 500 ms.
        if (!isFirstLoad) {
            isFirstLoad = true;
        } else {
            ObjectAnimator o = ObjectAnimator.ofFloat(mLine, "alpha", 1.0f, 0.0f);
            o.setDuration(500).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ArrayList<LineModel> models = new ArrayList<>();
                    for (int i = 0; i < 7; i++) {
                        LineModel o = LineModel.create(0, 0, "--");
                        models.add(o);
                    }
                    showStepChart(models, false);
                    ObjectAnimator o2 = ObjectAnimator.ofFloat(mLine, "alpha", 0.0f, 1.0f);
                    o2.setDuration(500).start();
                }
            });
            o.start();
        }

    }

    @Override
    public void hideLoading() {
        GONE(R.id.run_loading);
    }

    @Override
    public void showToday(String today) {
        setText(R.id.run_week, "" + today);
    }

    @Override
    public void showStepCount(int count) {
        setText(R.id.run_week_step_count, "" + count);
    }

    @Override
    public void showKm(String km) {
        setText(R.id.run_week_km, "" + km);
    }

    @Override
    public void showCalory(int calory) {
        setText(R.id.run_week_calory, "" + calory);
    }

    @Override
    public void showStepChart(ArrayList<LineModel> lineModels, boolean anim) {
        // anim is true for real data from the delayed render and false for the placeholder points.
        mLine.setData(lineModels, anim);

    }

    private void getStepData(final String startTime, final String endTime) {
        // The dialog is closed by the delayed render after the second pass, or directly when the
        // load fails.
        showProgressDialog("");
        getData(new OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient phpHttpClient, HttpRequestPath path, String code, ALDResult result, String msg) {
                // Codes "1" and "0" both take the storing path. Any other code ends the load with
                // no redraw.
                switch (code) {
                    case "1":
                    case "0":
                        List<ListItemBean> datas = (List<ListItemBean>) result.getObj();
                        //对得到的数据进行存储
                        if (!StringUtils.isEmpty(datas)) {
                            ListItemBean data;
                            for (int i = 0; i < datas.size(); ++i) {
                                data = datas.get(i);
                                Map<String, String> resultTypes = data.getDataMap();
                                Iterator<String> iterator = resultTypes.keySet().iterator();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    // Each data map key is an item type code. Only step entries
                                    // are stored, under the first ten characters of measure_date,
                                    // and dates shorter than ten characters are skipped.
                                    String title = CacheManager.getInstance().getItemTypeBeanByCode(RunWeekAct.this, key).title;
                                    //判断“步数”
                                    if ("步数".equals(title)) {
                                        String date = data.measure_date;
                                        if (!StringUtil.isEmpty(date) && date.length() > 9) {
                                            SPUtils.setDayDate(RunWeekAct.this, date.substring(0, 10), resultTypes.get(key));
                                        }
                                    }
                                }

                            }
                        }
                        // The dates are read back from the fixed yyyy-MM-dd prefix. Months here
                        // are 1-12, hence the minus one when the calendars are set.
                        int fStartYear = Integer.parseInt(startTime.substring(0, 4)); // 年
                        int fStartMonth = Integer.parseInt(startTime.substring(5, 7));// 1-12 月
                        int fStartDay = Integer.parseInt(startTime.substring(8, 10));
                        int fEndYear = Integer.parseInt(endTime.substring(0, 4));
                        int fEndMonth = Integer.parseInt(endTime.substring(5, 7));
                        int fEndDay = Integer.parseInt(endTime.substring(8, 10));
                        Calendar fCalendarStart = Calendar.getInstance();
                        fCalendarStart.set(fStartYear, fStartMonth-1, fStartDay, 0, 0, 1);
                        Calendar fCalendarEnd = Calendar.getInstance();
                        fCalendarEnd.set(fEndYear, fEndMonth-1, fEndDay, 23, 59, 59);
                        Calendar caldarToday = Calendar.getInstance();

                        // Walks the week from Monday and stores "0" for missing days before today,
                        // so the next pass finds every past day and makes no second request.
                        while (true) {


                            if (fCalendarEnd.before(fCalendarStart)) {
                                break;
                            }
                            int iyear = fCalendarStart.get(Calendar.YEAR);
                            int imonth = fCalendarStart.get(Calendar.MONTH);// 0-11 月
                            int iday = fCalendarStart.get(Calendar.DAY_OF_MONTH);
                            String queryDate = iyear + "-" + (imonth < 9 ? "0" : "") + (imonth + 1) + "-" + (iday < 10 ? "0" : "") + iday;
                            String localData = SPUtils.getDayDate(RunWeekAct.this, queryDate);
                            if (caldarToday.get(Calendar.YEAR) == fCalendarStart.get(Calendar.YEAR)
                                    && caldarToday.get(Calendar.MONTH)== fCalendarStart.get(Calendar.MONTH)
                                    && caldarToday.get(Calendar.DAY_OF_MONTH)== fCalendarStart.get(Calendar.DAY_OF_MONTH)){
                                // The fill stops at today, so today and later days are not
                                // stored and can be fetched again once complete.
                                break;
                            }
                            if (StringUtil.isEmpty(localData)) {
                                SPUtils.setDayDate(RunWeekAct.this, queryDate, "0");
                            }
                            // Same static Calendar.DATE field as in getData; moves the cursor on
                            // one day.
                            fCalendarStart.add(fCalendarEnd.DATE, 1);
                        }
                        // calendarEnd is still the week's Sunday, so this pass re-reads the same
                        // week, returns true and posts the render.
                        initData();
                        break;
                    default:
                        dismissProgressDialog();
                        // A failed load posts no render, so the counter is bumped here to keep it
                        // matching weekPage for the next load.
                        refreshCount++;
                        break;
                }
            }
        }, IndexHttpClient.HttpGetData, IndexHttpClient.class).getDate("013", updateBean.cardNo, updateBean.cardType, startTime, endTime, 1, 100, updateBean.dataId);

    }

}
