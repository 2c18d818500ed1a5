/*
 * Shows one Monday-to-Sunday week of daily step counts as a chart, with the daily average, a
 * distance and a calorie figure, and pages back through earlier weeks and forward again as far as
 * the current week. getData uses only values stored per date through SPUtils. Any missing day,
 * today included, sends the whole week to the server through getStepData. The reply stores the
 * step entries by date, writes "0" for gaps before today, and reruns initData with
 * serverWeekLoaded set so that pass completes. A render posted two seconds later draws only if
 * refreshCount shows that no newer load has started.
 */
package com.selverio.healthy.view.run;

import android.os.Bundle;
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

public class RunWeekDoctorAct extends BaseActivity implements RunWeekView, View.OnClickListener {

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
     * week loads rather than position.
     */
    int weekPage = 1;
    /**
     * Shared chart points. getData clears and refills the list, and the delayed render reads it
     * two seconds later.
     */
    ArrayList<LineModel> models;
    /**
     * Supplies cardNo, cardType and dataId for every server request.
     */
    UpdateBean updateBean;
    /**
     * calendarStart is getData's day cursor. calendarEnd holds the Sunday that ends the shown week
     * once initData has run.
     */
    Calendar calendarStart;
    Calendar calendarEnd;
    int startYear, startMonth, startDay;
    int endYear, endMonth, endDay;
    /**
     * Counts delayed renders that have run and week loads that failed. Only the render whose count
     * equals weekPage - 1 draws.
     */
    int refreshCount;
    /**
     * Set while redrawing after the server answered, so days it had no value for show as 0.
     */
    boolean serverWeekLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_act_run_week);
        todayCount = getIntent().getStringExtra("key1");
        // initCalendar must run before initData reads calendarEnd, and models must exist before
        // getData clears it.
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
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a move of 8 - day days reaches
        // the coming Sunday; a Friday (6) moves 2 days. A Sunday stays as it is.
        int day = calendarEnd.get(Calendar.DAY_OF_WEEK); // 星期几
        if (day != 1) {
            calendarEnd.add(calendarEnd.DATE, 7 - day + 1);
        }

        int endYear = calendarEnd.get(Calendar.YEAR); // 结束时间--年
        int endMonth = calendarEnd.get(Calendar.MONTH);// 结束时间--月
        int endDay = calendarEnd.get(Calendar.DAY_OF_MONTH);// 结束时间-日
        String etime = (endMonth + 1) + "月" + endDay + "日";
        // set replaces only the date fields, so calendarStart keeps its earlier time of day and
        // the Sunday stays inside getData's loop.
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
                        // Integer average over seven points; a total of 35000 shows 5000.
                        showStepCount(total / 7);

                        // "#.00" drops the leading zero below 1, so 0.3 formats as ".30" and
                        // becomes "0.30". A total of 35000 gives 3.0, shown as "3.00".
                        DecimalFormat df = new DecimalFormat("#.00");
                        float km = total / 7.0f * 0.6f / 1000f;
                        if (km < 1) {
                            showKm("0" + df.format(km));
                        } else {
                            showKm(df.format(km));
                        }

                        // For a total of 35000, kw is 300000, and 300 * 0.8214 * 0.6 is about
                        // 147.9, which the int cast truncates to 147.
                        float kw = (60 * total) / 7.0f;
                        float helli = 0.8214f;
                        showCalory((int) (kw / 1000.0f * helli * 0.6f));
                    }
                    // Counted even when the render skipped drawing.
                    refreshCount++;

                }
            }, 2000);
        }

    }

    /**
     * 取数据：本周数据都在本地时返回true，否则向服务器请求并返回false
     */
    private boolean getData(int startYear, int startMonth, int startDay, int endYear, int endMonth, int endDay) {
        // Cleared on every pass, so a pass that stopped at a missing day never leaves duplicate
        // points for the next one.
        models.clear();
        while (true) {
            // Stops at the first day with no stored value and requests the whole week instead. It
            // returns true only when all seven days are stored or the server just answered.
            if (calendarStart.after(calendarEnd)) {
                return true;
            }

            int iyear = calendarStart.get(Calendar.YEAR);
            int imonth = calendarStart.get(Calendar.MONTH);// 0-11 月
            int iday = calendarStart.get(Calendar.DAY_OF_MONTH);
            // yyyy-MM-dd key with months and days below 10 zero-padded; month index 8 and day 9
            // give -09-09. The server reply is stored under the same form.
            String queryDate = iyear + "-" + (imonth < 9 ? "0" : "") + (imonth + 1) + "-" + (iday < 10 ? "0" : "") + iday;
            String localData = SPUtils.getDayDate(this, queryDate);
            // Today has no special case here: it counts as missing unless a reply stored a value
            // for it. With serverWeekLoaded set, an empty value makes parseInt throw
            // NumberFormatException, and the catch charts it as 0.
            if (!StringUtil.isEmpty(localData) || serverWeekLoaded) {
                try {
                    int localDataInt = Integer.parseInt(localData);
                    // Each point carries the standard step target, the day's count and an MM-dd
                    // label.
                    models.add(LineModel.create(StandardValueUtils.getStandardStepTarget(context), localDataInt, (imonth < 9 ? "0" : "") + (imonth + 1) + "-" + (iday < 10 ? "0" : "") + iday));
                } catch (NumberFormatException e) {
                    models.add(LineModel.create(StandardValueUtils.getStandardStepTarget(context), 0, (imonth < 9 ? "0" : "") + (imonth + 1) + "-" + (iday < 10 ? "0" : "") + iday));
                }
                // calendarEnd.DATE is the static Calendar.DATE field, so this advances the cursor
                // one day.
                calendarStart.add(calendarEnd.DATE, 1);// 日期加1
            } else {
                //取数据
                //设置Calendar为当前开始时间
                calendarStart.set(startYear, startMonth, startDay);
                String startDateTemp = startYear + "-" + (startMonth < 9 ? "0" : "") + (startMonth + 1) + "-" + (startDay < 10 ? "0" : "") + startDay;
                String startTime = startDateTemp + " 00:00:01";
                String endDateTmp = endYear + "-" + (endMonth < 9 ? "0" : "") + (endMonth + 1) + "-" + (endDay < 10 ? "0" : "") + endDay;
                String endTime = endDateTmp + " 23:59:59";
                // The request spans the whole week, from 00:00:01 on Monday to 23:59:59 on Sunday.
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
            // calendarEnd moves from its Sunday to the previous Sunday, so initData skips the
            // weekday adjustment.
            weekPage++;
            isThisWeek--;
            //往前走
            calendarEnd.add(calendarEnd.DATE, -7);
            initData();
        } else if (id == R.id.run_week_right) {
            // At offset 0 only the toast shows, and the counters and dates stay unchanged.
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
        // After the first call, each call fades the chart out over 500 ms, draws seven zero points
        // labelled "--" without animation, and fades back in over 500 ms.
        if (!isFirstLoad) {
            isFirstLoad = true;
        } else {
            ObjectAnimator o = ObjectAnimator.ofFloat(mLine, "alpha", 1.0f, 0.0f);
            o.setDuration(500).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ArrayList<LineModel> models = new ArrayList<LineModel>();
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
        // anim is true for real data and false for the placeholder points.
        mLine.setData(lineModels, anim);

    }

    private void getStepData(final String startTime, final String endTime) {
        // Dismissed by the delayed render after the reply's pass, or directly when the load fails.
        showProgressDialog("");
        getData(new OnResult() {
            @Override
            public void onResult(ALDBaseHttpClient phpHttpClient, HttpRequestPath path, String code, ALDResult result, String msg) {
                // Codes "1" and "0" both store and redraw. Any other code ends the load with the
                // chart unchanged.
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
                                    // Map keys are item type codes. Only step entries are stored,
                                    // keyed by the first ten characters of measure_date, and dates
                                    // shorter than ten characters are skipped.
                                    String title = CacheManager.getInstance().getItemTypeBeanByCode(RunWeekDoctorAct.this, key).title;
                                    if ("步数".equals(title)) {
                                        String date = data.measure_date;
                                        if (!StringUtil.isEmpty(date) && date.length() > 9) {
                                            SPUtils.setDayDate(RunWeekDoctorAct.this, date.substring(0, 10), resultTypes.get(key));
                                        }
                                    }
                                }

                            }
                        }
                        // Dates are read back from the fixed yyyy-MM-dd prefix of the request
                        // times, and the months are 1-12, hence the minus one below.
                        int fStartYear = Integer.parseInt(startTime.substring(0, 4)); // 年
                        int fStartMonth = Integer.parseInt(startTime.substring(5, 7));// 1-12 月
                        int fStartDay = Integer.parseInt(startTime.substring(8, 10));
                        int fEndYear = Integer.parseInt(endTime.substring(0, 4));
                        int fEndMonth = Integer.parseInt(endTime.substring(5, 7));
                        int fEndDay = Integer.parseInt(endTime.substring(8, 10));

                        Calendar fCalendarStart = Calendar.getInstance();
                        fCalendarStart.set(fStartYear, fStartMonth - 1, fStartDay, 0, 0, 1);
                        Calendar fCalendarEnd = Calendar.getInstance();
                        fCalendarEnd.set(fEndYear, fEndMonth - 1, fEndDay, 23, 59, 59);

                        // Days still missing before today are saved as "0"; today and later days
                        // stay unsaved so that a later load requests them again.
                        Calendar now = Calendar.getInstance();
                        int tMonth = now.get(Calendar.MONTH);
                        int tDay = now.get(Calendar.DAY_OF_MONTH);
                        // Uses the same zero-padded yyyy-MM-dd form as queryDate, so the string
                        // comparison below orders days correctly.
                        String todayDate = now.get(Calendar.YEAR) + "-" + (tMonth < 9 ? "0" : "") + (tMonth + 1) + "-" + (tDay < 10 ? "0" : "") + tDay;
                        // Visits all seven days. Days that already hold a value are left as they
                        // are.
                        while (true) {
                            if (fCalendarEnd.before(fCalendarStart)) {
                                break;
                            }
                            int iyear = fCalendarStart.get(Calendar.YEAR);
                            int imonth = fCalendarStart.get(Calendar.MONTH);// 0-11 月
                            int iday = fCalendarStart.get(Calendar.DAY_OF_MONTH);
                            String queryDate = iyear + "-" + (imonth < 9 ? "0" : "") + (imonth + 1) + "-" + (iday < 10 ? "0" : "") + iday;
                            String localData = SPUtils.getDayDate(RunWeekDoctorAct.this, queryDate);
                            if (StringUtil.isEmpty(localData) && queryDate.compareTo(todayDate) < 0) {
                                SPUtils.setDayDate(RunWeekDoctorAct.this, queryDate, "0");
                            }
                            fCalendarStart.add(fCalendarEnd.DATE, 1);
                        }
                        // The flag is set only around this synchronous initData call. A later load
                        // of the week reads stored values again and asks the server whenever today
                        // or a later day is still missing.
                        serverWeekLoaded = true;
                        initData();
                        serverWeekLoaded = false;
                        break;
                    default:
                        // A failed load posts no render, so the counter is bumped here to stay
                        // matched with weekPage.
                        refreshCount++;
                        dismissProgressDialog();
                        break;
                }
            }
        }, IndexHttpClient.HttpGetData, IndexHttpClient.class).getDate("013", updateBean.cardNo, updateBean.cardType, startTime, endTime, 1, 100, updateBean.dataId);

    }
}
