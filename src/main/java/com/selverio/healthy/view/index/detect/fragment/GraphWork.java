/*
 * Builds a line chart of health readings for one category (blood pressure, blood oxygen,
 * temperature, weight or blood glucose) over one day, seven days or four weeks. Execute picks the
 * period, and initData works out its date range. With a cached UpdateBean, the readings are
 * fetched through the fragment's HTTP client; without one, the chart is drawn empty. Each fetched
 * record's code-to-value map becomes a MonitorDataBean, and the list goes to initGraph, which uses
 * createXAis for the X ticks and then builds one or two curves, the axes and a fixed viewport.
 * Curves are first drawn at placeholder heights and animated to the real values after a delay,
 * using points saved per curve index in a SparseArray.
 */
package com.selverio.healthy.view.index.detect.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.ralvomex.jkjc.R;
import com.selverio.healthy.utils.JKJCAppConstant;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.android.common.utils.KeyValueUtils;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.BaseFragment;
import com.selverio.healthy.view.base.IWork;
import com.selverio.healthy.view.base.IWorkResult;
import com.selverio.healthy.widget.chart.gesture.ZoomType;
import com.selverio.healthy.widget.chart.model.Axis;
import com.selverio.healthy.widget.chart.model.AxisValue;
import com.selverio.healthy.widget.chart.model.Line;
import com.selverio.healthy.widget.chart.model.LineChartData;
import com.selverio.healthy.widget.chart.model.PointValue;
import com.selverio.healthy.widget.chart.model.Viewport;
import com.selverio.healthy.widget.chart.view.LineChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 绘制曲线的逻辑
 */
public class GraphWork extends IWork {

    /**
     * 血压血氧体温体重的分类
     */
    private MonitorDataBean mMonitorDataBean ;
    int pageNo = 0;
    /**
     * 页面只展示天图
     */
    public final static int SHOW_DAY_GRAPH = 0;
    /**
     * 页面只展示周图
     */
    public final static int SHOW_WEEK_GRAPH = 1;
    /**
     * 页面只展示月图
     */
    public final static int SHOW_MONTH_GRAPH = 2;
    /**
     * The type argument becomes mMonitorDataBean.category, and every later branch (which map
     * entries are read, which Y labels, how many curves, which colours and limits, viewport top)
     * reads that field. meter_type is fixed at 10 and is not read again in this class.
     */
    public GraphWork(BaseFragment mBaseActivity, int type) {
        super(mBaseActivity);
        mMonitorDataBean = new MonitorDataBean();
        mMonitorDataBean.category = type;
        mMonitorDataBean.meter_type = 10;
    }

    /**
     * 血糖的空腹颜色
     */
    public static final int BLOOD_SUGAR_FAST = Color.parseColor("#8179EF");
    /**
     * 血糖的饭后颜色
     */
    public static final int BLOOD_SUGAR_MEAL = Color.parseColor("#01A3FE");
    /**
     * 血压的收缩压颜色
     */
    public static final int BLOOD_PRESSURES_SYSTOLIC = Color.parseColor("#8179ED");
    /**
     * 血压的舒张压颜色
     */
    public static final int BLOOD_PRESSURES_DIASTOLIC = Color.parseColor("#01A3FD");
    /**
     * 血压的心率
     */
    @Deprecated
    public static final int BLOOD_PRESSURES_HEART = Color.parseColor("#01A3FE");
    /**
     * 心率
     */
    public static final int HEART_RATE = Color.parseColor("#01A3FF");
    /**
     * 脂肪率
     */
    public static final int BODY_FAT = Color.parseColor("#01A3FC");
    /**
     * 体重
     */
    public final static int NORMAL_COLOR = Color.parseColor("#01A3FB");
    /**
     * 血氧
     */
    public final static int XUEYANG_COLOR = Color.parseColor("#01A3F1");
    /**
     * 体温
     */
    public final static int TIWEN_COLOR = Color.parseColor("#01A3F2");

    /**
     * 超出基准值的颜色
     */
    public final static int COLOR_HIGH = 0xFFF08A00;
    /**
     * 低于基准值的颜色
     */
    public final static int COLOR_LOW = 0xFF00B668;

    /**
     * Only task types 0, 1 and 2 do anything, and each goes straight to initData with the same
     * value as the period. iWorkResult and args are not read, and the result is always null
     * because the chart is filled in place by initGraph.
     */
    @Override
    public <T> T Execute(int taskType, IWorkResult iWorkResult, Object... args) {
        switch (taskType) {
            case SHOW_DAY_GRAPH:
            case SHOW_MONTH_GRAPH:
            case SHOW_WEEK_GRAPH:
                initData(taskType);
                break;
        }
        return null;
    }

    /**
     * Horizontal zoom divisor shared with the click listener installed in initGraph. initGraph
     * resets it to 4, and each click raises it by 0.1 before the zoom level is recomputed as tick
     * count divided by zoom.
     */
    float zoom ;

    /**
     * 初始化展示的数据
     *
     * @param jienengpingType 展示的数据类型  今日 周的 月的
     */
    private void initData(int jienengpingType) {

        // Each period yields a start string, an end string, an end Date and a day count (index).
        // The day count later sets how many hours createXAis spans (index × 24) and how X
        // positions are computed. The day view uses the per-record endpoint via initData, and the
        // week and month views use the daily endpoint via initDailyData.
        switch (jienengpingType) {
            case SHOW_DAY_GRAPH:

                // The day range is today from 00:00:00 to 23:59:59, built by appending fixed times
                // to the formatted date. endDate is the current instant, and index 1 gives a
                // 24-hour axis.
                long curentTime = System.currentTimeMillis();
                String starTime = DateFormatUtils.formatDate(curentTime, "yyyy-MM-dd");
                //开始日期
                starTime = starTime + " 00:00:00";
                //截止时间
                String endTime = DateFormatUtils.formatDate(curentTime, "yyyy-MM-dd");
                endTime = endTime + " 23:59:59";
                Date endDate = new Date();
                int indexDay = 1;

                initData(starTime, endTime, indexDay, endDate, jienengpingType);

                break;
            case SHOW_WEEK_GRAPH:
                //7天
                int indexWeek = 6;
                // The end date is moved one day ahead, so the range ends tomorrow. Because
                // Calendar is lenient by default, adding to DATE rolls over month and year ends,
                // for example the 31st becomes the 1st of the next month.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 1);
                Date endDateWeek = cal.getTime();
                // The start is the end minus 6 days. If today is the 10th, the end is the 11th and
                // the start the 5th. With index 6, createXAis spans 144 hours ticked every 24,
                // giving 7 labels from the 5th to the 11th.
                Date starDateWeek = DateFormatUtils.addDate(endDateWeek, -indexWeek);
                //截止时间
                String endWeekTime = DateFormatUtils.formatDate(endDateWeek);
                //开始日期
                String starWeekTime = DateFormatUtils.formatDate(starDateWeek);
                initDailyData(starWeekTime, endWeekTime, indexWeek, endDateWeek, jienengpingType);

                break;

            case SHOW_MONTH_GRAPH:

                //28天
                int index = 28;
                Calendar cal1 = Calendar.getInstance();
                cal1.set(Calendar.DATE, cal1.get(Calendar.DATE) + 1);
                Date endDate1 = cal1.getTime();
                // The month range starts 28 days before tomorrow. createXAis spans 672 hours
                // ticked every 168, so only 5 labels appear, seven days apart, ending on
                // tomorrow's date.
                Date starDate = DateFormatUtils.addDate(endDate1, -index);
                //截止时间
                String endMonthTime = DateFormatUtils.formatDate(endDate1);
                //开始日期
                String startMonthTime = DateFormatUtils.formatDate(starDate);

                initDailyData(startMonthTime, endMonthTime, index, endDate1, jienengpingType);

                break;
        }
    }

    /**
     * 数据绑定到曲线全页面
     *
     * @param starTime        开始时间
     * @param endTime         截止时间
     * @param index           天数
     * @param endDate1        截止时间
     * @param jienengpingType 展示的数据类型
     */
    private void initData(String starTime, String endTime, int index, final Date endDate1, final int jienengpingType) {
        // The cached UpdateBean supplies the card number, card type and dataId sent with the
        // request. It is read fresh on every call, so a change in the cache affects the next
        // refresh.
        UpdateBean updateBean = CacheManager.getInstance().getUpdateBean();

        // With no UpdateBean, no request is made, but initGraph still runs with an empty list so
        // the axes and viewport for the period are drawn.
        if (updateBean == null) {
            final List<MonitorDataBean> listResult = new ArrayList<>();
            initGraph(listResult, endDate1, index, jienengpingType);
        } else {
            // The request goes through the fragment, and parsing happens in this callback. The
            // request arguments are the classify serial for the category, the card data, the start
            // and end strings, the fixed values 1 and 100, and dataId.
            getFragment().getData(new BaseActivity.OnResult() {
                @Override
                public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath path, String status, ALDResult datas, String msg) {
                    final List<MonitorDataBean> listResult = new ArrayList<>();
                    List<PointValue> pointValues = new ArrayList<>();
                    // The result object is cast to a list of ListItemBean, so the endpoint must
                    // return that type for this cast to hold.
                    List<ListItemBean> list = (List<ListItemBean>) datas.getObj();
                    if (!StringUtils.isEmpty(list)) {
                        for (ListItemBean listBeanThree : list) {

                            MonitorDataBean mEcg = new MonitorDataBean();

                            // Each map key is an item code whose cached ItemTypeBean title decides
                            // which field receives the value. Codes with titles outside the
                            // current category are ignored. If two codes in one record share a
                            // matching title, the later key in iteration order overwrites the
                            // earlier one.
                            Map<String, String> softwareMap = listBeanThree.getDataMap();
                            for (String itemCode : softwareMap.keySet()) {
                                ItemTypeBean itemTypeBean = CacheManager.getInstance().getItemTypeBeanByCode(mContext, itemCode);
                                if (mMonitorDataBean.category  == 0) {
                                    if ("收缩压".equals(itemTypeBean.title)) {
                                        mEcg.systolic = softwareMap.get(itemCode);
                                    } else if ("舒张压".equals(itemTypeBean.title)) {
                                        mEcg.diastolic = softwareMap.get(itemCode);
                                    }
                                }else if (mMonitorDataBean.category == 1) {
                                    if ("血氧饱和度".equals(itemTypeBean.title)) {
                                        mEcg.value = softwareMap.get(itemCode);
                                    }
                                }
                                else if (mMonitorDataBean.category == 2) {
                                    if ("体温".equals(itemTypeBean.title)) {
                                        mEcg.value = softwareMap.get(itemCode);
                                    }
                                }
                                else if (mMonitorDataBean.category == 4) {
                                    if ("体重".equals(itemTypeBean.title)) {
                                        mEcg.value = softwareMap.get(itemCode);
                                    }
                                }  else if (mMonitorDataBean.category == 5) {
                                    if ("空腹血糖".equals(itemTypeBean.title)) {
                                        mEcg.fastingXT = softwareMap.get(itemCode);
                                    } else if ("餐后血糖".equals(itemTypeBean.title)) {
                                        mEcg.postprandialXT = softwareMap.get(itemCode);
                                    }
                                }
                            }
                            // A record is dropped when none of the five value fields was filled,
                            // so every bean handed to initGraph carries at least one value for
                            // this category.
                            if (StringUtils.isEmpty(mEcg.systolic) && StringUtils.isEmpty(mEcg.diastolic) && StringUtils.isEmpty(mEcg.value) && StringUtils.isEmpty(mEcg.fastingXT)&& StringUtils.isEmpty(mEcg.postprandialXT)) {
                                continue;
                            }
                            // measure_date is later parsed as "yyyy-MM-dd HH:mm:ss", both for the
                            // calendar fields and for the day offset of each point.
                            mEcg.id = listBeanThree.device_id;
                            mEcg.date = listBeanThree.measure_date;
                            listResult.add(mEcg);
                        }
                        initGraph(listResult, endDate1, index, jienengpingType);
                    } else {
                        if (status.equals(JKJCAppConstant.NET_ERROR)) {
                        } else if (status.equals(JKJCAppConstant.NET_TIMEOUT)) {
                        }
                        // On an empty or failed result the chart is still redrawn with no points,
                        // so the axes switch to the requested period anyway.
                        initGraph(listResult, endDate1, index, jienengpingType);
                    }

                }
            }, IndexHttpClient.HttpGetData, IndexHttpClient.class).getDate(KeyValueUtils.getClassifySn(mMonitorDataBean.category ), updateBean.cardNo, updateBean.cardType, starTime, endTime, 1, 100, updateBean.dataId);
        }
    }

    /**
     * 月 和  周 数据展示
     *
     * @param starTime        开始时间
     * @param endTime         截止时间
     * @param index           天数
     * @param endDate1        截止时间
     * @param jienengpingType 展示的数据类型
     */
    private void initDailyData(String starTime, String endTime, int index, final Date endDate1, final int jienengpingType) {

        // Parses records exactly as initData does but calls the daily endpoint (HttpGetDailyData /
        // getDailyDate). Any change to the code-to-field mapping or the empty-record filter has to
        // be made in both callbacks.
        UpdateBean updateBean = CacheManager.getInstance().getUpdateBean();
        if (updateBean == null) {
            final List<MonitorDataBean> listResult = new ArrayList<>();
            initGraph(listResult, endDate1, index, jienengpingType);
        } else {
            getFragment().getData(new BaseActivity.OnResult() {
                @Override
                public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath path, String status, ALDResult datas, String msg) {
                    final List<MonitorDataBean> listResult = new ArrayList<>();
                    List<PointValue> pointValues = new ArrayList<>();
                    List<ListItemBean> list = (List<ListItemBean>) datas.getObj();
                    // Same per-record extraction as the day view: titles pick systolic/diastolic
                    // for 0, value for 1, 2 and 4, and fasting/postprandial glucose for 5.
                    if (!StringUtils.isEmpty(list)) {
                        for (ListItemBean listBeanThree : list) {

                            MonitorDataBean mEcg = new MonitorDataBean();

                            Map<String, String> softwareMap = listBeanThree.getDataMap();
                            for (String itemCode : softwareMap.keySet()) {
                                ItemTypeBean itemTypeBean = CacheManager.getInstance().getItemTypeBeanByCode(mContext, itemCode);
                                if (mMonitorDataBean.category  == 0) {
                                    if ("收缩压".equals(itemTypeBean.title)) {
                                        mEcg.systolic = softwareMap.get(itemCode);
                                    } else if ("舒张压".equals(itemTypeBean.title)) {
                                        mEcg.diastolic = softwareMap.get(itemCode);
                                    }
                                }else if (mMonitorDataBean.category == 1) {
                                    if ("血氧饱和度".equals(itemTypeBean.title)) {
                                        mEcg.value = softwareMap.get(itemCode);
                                    }
                                }
                                else if (mMonitorDataBean.category == 2) {
                                    if ("体温".equals(itemTypeBean.title)) {
                                        mEcg.value = softwareMap.get(itemCode);
                                    }
                                }
                                else if (mMonitorDataBean.category == 4) {
                                    if ("体重".equals(itemTypeBean.title)) {
                                        mEcg.value = softwareMap.get(itemCode);
                                    }
                                }
                                else if (mMonitorDataBean.category == 5) {
                                    if ("空腹血糖".equals(itemTypeBean.title)) {
                                        mEcg.fastingXT = softwareMap.get(itemCode);
                                    } else if ("餐后血糖".equals(itemTypeBean.title)) {
                                        mEcg.postprandialXT = softwareMap.get(itemCode);
                                    }
                                }
                            }
                            // Records without any value for the category are skipped here too,
                            // keeping both callbacks' lists in the same shape.
                            if (StringUtils.isEmpty(mEcg.systolic) && StringUtils.isEmpty(mEcg.diastolic) && StringUtils.isEmpty(mEcg.value) && StringUtils.isEmpty(mEcg.fastingXT)&& StringUtils.isEmpty(mEcg.postprandialXT)) {
                                continue;
                            }
                            mEcg.id = listBeanThree.device_id;
                            mEcg.date = listBeanThree.measure_date;
                            listResult.add(mEcg);
                        }
                        initGraph(listResult, endDate1, index, jienengpingType);
                    } else {
                        if (status.equals(JKJCAppConstant.NET_ERROR)) {
                        } else if (status.equals(JKJCAppConstant.NET_TIMEOUT)) {
                        }
                        // An empty or failed daily result still redraws the chart so the week or
                        // month axis replaces the previous one.
                        initGraph(listResult, endDate1, index, jienengpingType);
                    }

                }
            }, IndexHttpClient.HttpGetDailyData, IndexHttpClient.class).getDailyDate(KeyValueUtils.getClassifySn(mMonitorDataBean.category), updateBean.cardNo, updateBean.cardType, starTime, endTime, 1, 100, updateBean.dataId);
        }
    }

    /***
     * 初始化图表
     *
     * @param listResult
     * @param endDate
     * @param index
     * @param jianengpingType
     */
    private void initGraph(final List<MonitorDataBean> listResult, final Date endDate, final int index, final int jianengpingType) {
        // The chart and the flags layout are made visible on every call, including the empty-data
        // case.
        final LineChartView chart = (LineChartView) getFragment().$(R.id.chart);
        List<Line> lines = new ArrayList<>();
        chart.setVisibility(View.VISIBLE);
        getFragment().$(R.id.flags_layout).setVisibility(View.VISIBLE);

        // Maps curve index (0 or 1) to that curve's points with their real Y values. The delayed
        // animation reads it to move each drawn point to its true height.
        final SparseArray<List<PointValue>> quxianPointArray = new SparseArray<>();

        for (MonitorDataBean healthyDataBean : listResult) {
            try {
                // Splits each reading's timestamp into calendar fields. hour and minute feed the
                // day view X position and hour feeds the week view. If parsing fails, the stack
                // trace is printed and the fields keep their previous values.
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                Date xueDateStr = format1.parse(healthyDataBean.date);
                Calendar cal = Calendar.getInstance();
                cal.setTime(xueDateStr);
                healthyDataBean.day = cal.get(Calendar.DAY_OF_MONTH);
                healthyDataBean.hour = cal.get(Calendar.HOUR_OF_DAY);
                healthyDataBean.month = cal.get(Calendar.MONTH) + 1;
                healthyDataBean.year = cal.get(Calendar.YEAR);
                healthyDataBean.minute = cal.get(Calendar.MINUTE);
                healthyDataBean.second = cal.get(Calendar.SECOND);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // One entry per X tick: 5 for the day (hours 0, 6, 12, 18, 24), 7 for the week and 5 for
        // the month. Each tick's AxisValue value is its list index, so data X positions use the
        // same index scale.
        final List<MonitorDataBean> xList = createXAis(endDate, index, jianengpingType);
        List<AxisValue> aixvalues = new ArrayList<>();
        for (int valueIndex = 0; valueIndex < xList.size(); valueIndex++) {
            MonitorDataBean h = xList.get(valueIndex);
            if (jianengpingType == SHOW_DAY_GRAPH) {
                // Day labels are the tick hours, for example "0", "6", …, "24".
                aixvalues.add(new AxisValue(valueIndex).setLabel(h.hour + ""));
            }else if (jianengpingType == SHOW_MONTH_GRAPH || jianengpingType == SHOW_WEEK_GRAPH) {
                // Only the first and last week or month ticks get a "month 月 day 日" label, and the
                // inner ticks show just the day of month. This keeps the 7 week labels short while
                // the ends still show the month.
                if(valueIndex == 0 || valueIndex == xList.size() - 1){
                    aixvalues.add(new AxisValue(valueIndex).setLabel(h.month+ "" + "月" + h.day + "" + "日"));
                }else {
                    aixvalues.add(new AxisValue(valueIndex).setLabel(h.day + ""));
                }
            }else {
                // Period types other than 0, 1 and 2 label midnight ticks as day/month and other
                // ticks by hour. Execute never passes such a type.
                String label = h.hour == 0 ? h.day + "/" + h.month : h.hour + "";
                aixvalues.add(new AxisValue(valueIndex).setLabel(label));
            }
        }

        // One Y label set per category. Each label's AxisValue value is its position index, not
        // the printed number, and the viewport top set later equals the last label of the set.
        final String[] xueya = {"20", "50", "80", "110", "140", "170", "200"};
        final String[] xueyang = {"75", "80", "85", "90", "95", "100"};
        final String[] tiwen = {"34", "35", "36", "37", "38", "39", "40", "41"};
        final String[] tizhong = {"0", "20", "40", "60", "80", "100", "120"};
        final String[] xuetang = {"0 ", "5 ", "10 ","15 ","20 ","25 ","30 "};

        final String[] descripts;
        int quxianLenght = 0;

        // Blood pressure (0) and glucose (5) draw two curves and categories 1, 2 and 4 draw one.
        // Any other category leaves descripts null and draws nothing.
        if (mMonitorDataBean.category  == 0) {
            descripts = xueya;
            quxianLenght = 2;
        } else if (mMonitorDataBean.category  == 1) {
            descripts = xueyang;
            quxianLenght = 1;
        } else if (mMonitorDataBean.category  == 2) {
            descripts = tiwen;
            quxianLenght = 1;
        } else if (mMonitorDataBean.category  == 4) {
            descripts = tizhong;
            quxianLenght = 1;
        }   else if (mMonitorDataBean.category  == 5) {
            descripts = xuetang;
            quxianLenght = 2;
        }  else {
            descripts = null;
        }

        List<AxisValue> axisValuesy = new ArrayList<>();
        for (int valueIndex = 0; valueIndex < descripts.length; valueIndex++) {
            axisValuesy.add(new AxisValue(valueIndex).setLabel(descripts[valueIndex]));
        }
        //判断需要画几条曲线
        for (int j = 0; j < quxianLenght; j++) {
            // pointValues are drawn at once with Y equal to the placeholder height pointLocaltion.
            // localPoints hold the real readings. Both lists are filled in the same order, so
            // index i refers to the same reading in each, which the delayed animation relies on.
            List<PointValue> pointValues = new ArrayList<>();
            List<PointValue> localPoints = new ArrayList<>();
            for (int h = 0; h < listResult.size(); h++) {
                MonitorDataBean healthyDataBean = listResult.get(h);

                PointValue localPointValue = new PointValue();
                // getDaySub gives the day gap between the reading and endDate, and hour counts
                // hours from the start of the axis. With index 1 and a gap of 0, a reading at
                // 15:30 gets hour 15.
                Date nowDate = DateFormatUtils.formatStrToDate(healthyDataBean.date, "yyyy-MM-dd HH:mm:ss");
                long interval = DateFormatUtils.getDaySub(nowDate, endDate);
                int hour = (int) (index - interval - 1) * 24 + healthyDataBean.hour;
                // X in hours, fractional by minutes: 15:30 becomes 15.5.
                float xX = Float.parseFloat(healthyDataBean.minute + "") / 60f + hour;

                if (jianengpingType == SHOW_DAY_GRAPH) {
                    // Day ticks sit 6 hours apart, so hours are divided by 6. 15.5 / 6 ≈ 2.58,
                    // between the "12" tick (index 2) and the "18" tick (index 3).
                    xX = xX / 6;
                } else if (jianengpingType == SHOW_WEEK_GRAPH) {
                    // Week X is in days from the first tick, plus the hour as a fraction. If
                    // getDaySub gives 1 for a reading from today at 12:00, X = 6 − 1 + 0.5 = 5.5,
                    // halfway between today's tick (5) and tomorrow's (6).
                    xX = (float) (index - interval) + Float.parseFloat(healthyDataBean.hour + "")/24f;
                } else if (jianengpingType == SHOW_MONTH_GRAPH) {
                    // Month X is in weeks, and the hour is ignored. A reading 7 days before
                    // endDate gives (28 − 7) / 7 = 3, the fourth tick.
                    xX = Float.parseFloat(index - interval + "")/7f;
                }
                // A Y of 0 means no reading for this curve. pointLocaltion is the placeholder
                // height: 1 for the first of two curves, 2 for the second, and 0 for single-curve
                // categories.
                float pointY = 0f;
                float pointLocaltion = 0f;
                if(mMonitorDataBean.category == 0){

                }else if(mMonitorDataBean.category == 1){

                }else if(mMonitorDataBean.category == 2){

                }else if(mMonitorDataBean.category == 4){

                }else if(mMonitorDataBean.category == 5){

                }


                // For blood pressure, curve 0 reads systolic and curve 1 diastolic, with
                // placeholder heights 1 and 2.
                if(mMonitorDataBean.category == 0 ){
                    if (j == 0) {
                        if (!TextUtils.isEmpty(healthyDataBean.systolic)) {
                            pointY = Float.parseFloat(healthyDataBean.systolic);
                            pointLocaltion = 1;
                        }
                    } else if (j == 1) {
                        if (!TextUtils.isEmpty(healthyDataBean.diastolic)) {
                            pointY = Float.parseFloat(healthyDataBean.diastolic);
                            pointLocaltion = 2;
                        }
                    }
                }else if(mMonitorDataBean.category == 1){
                    // Blood oxygen, temperature and weight have one curve from value, so their
                    // placeholder height stays 0.
                    if (!TextUtils.isEmpty(healthyDataBean.value)) {
                        pointY = Float.parseFloat(healthyDataBean.value);
                    }
                }else if(mMonitorDataBean.category == 2){
                    if (!TextUtils.isEmpty(healthyDataBean.value)) {
                        pointY = Float.parseFloat(healthyDataBean.value);
                    }
                }else if(mMonitorDataBean.category == 4){
                    if (!TextUtils.isEmpty(healthyDataBean.value)) {
                        pointY = Float.parseFloat(healthyDataBean.value);
                    }
                }else if(mMonitorDataBean.category == 5){
                    // For glucose, curve 0 reads fasting and curve 1 postprandial, mirroring the
                    // blood pressure layout.
                    if (j == 0) {
                        if (!StringUtil.isEmpty(healthyDataBean.fastingXT)) {
                            pointY = Float.parseFloat(healthyDataBean.fastingXT);
                            pointLocaltion = 1;
                        }
                    } else if (j == 1) {
                        if (!StringUtil.isEmpty(healthyDataBean.postprandialXT)) {
                            pointY = Float.parseFloat(healthyDataBean.postprandialXT);
                            pointLocaltion = 2;
                        }
                    }
                }

                // Readings with Y 0 are left out of both lists together, which keeps their indices
                // aligned. A stored reading of exactly 0 is also left out.
                if (pointY != 0f) {
                    localPointValue.set((xX), pointY);
                    pointValues.add(new PointValue((xX), pointLocaltion));
                    localPoints.add(localPointValue);
                }

            }
            // Saved under the curve index j, which the delayed animation looks up again through
            // the line's colour.
            quxianPointArray.put(j, localPoints);
            Line line = new Line(pointValues);
            //当前类型为天的时候 添加虚线的背后
            if (jianengpingType == SHOW_DAY_GRAPH) {
                // Only the day view draws the dashed background, and week and month views turn it
                // off explicitly.
                line.needDashLine = true;
            } else {
                //非天的话 去除虚线
                line.needDashLine = false;
            }
            // Each line is given the number of Y labels (lineCount) for its own drawing.
            line.lineCount = axisValuesy.size();
            // Colour and limits per curve. The curve colours are kept distinct because the delayed
            // animation identifies each line by colour to find its saved points.
            if(j == 0){
                if(mMonitorDataBean.category == 0){
                    //展示血压
                    line.setColor(BLOOD_PRESSURES_SYSTOLIC);
                    // setLevelColor supplies the above-high, normal and below-low colours, and
                    // high/low are the user's standard limits read from StandardValueUtils.
                    line.setLevelColor(COLOR_HIGH, BLOOD_PRESSURES_SYSTOLIC, COLOR_LOW);
                    line.high= StandardValueUtils.getStandardSystolicUpper(mContext);
                    line.low= StandardValueUtils.getStandardSystolicLower(mContext);
                }else  if(mMonitorDataBean.category == 1){
                    //展示血氧
                    line.setColor(XUEYANG_COLOR);
                    line.setLevelColor(COLOR_HIGH, XUEYANG_COLOR, COLOR_LOW);
                    // Blood oxygen sets only a lower limit, and that value is multiplied by 100
                    // before use.
                    line.low= StandardValueUtils.getStandardOxygenLower(mContext)*100;
                }
                else if(mMonitorDataBean.category == 2){
                    //展示体温
                    line.setColor(TIWEN_COLOR);
                    line.setLevelColor(COLOR_HIGH, TIWEN_COLOR, COLOR_LOW);
                    line.high= StandardValueUtils.getStandardTemperatureUpper(mContext);
                    line.low= StandardValueUtils.getStandardTemperatureLower(mContext);
                }
                else if(mMonitorDataBean.category == 4){
                    //展示体重
                    line.setColor(NORMAL_COLOR);
                    line.setLevelColor(COLOR_HIGH, NORMAL_COLOR, COLOR_LOW);
                    line.high= StandardValueUtils.getStandardWeightUpper(mContext);
                    line.low= StandardValueUtils.getStandardWeightLower(mContext);
                }
                else  if(mMonitorDataBean.category == 5){
                    //展示空腹血糖
                    line.setColor(BLOOD_SUGAR_FAST);
                    line.setLevelColor(COLOR_HIGH, BLOOD_SUGAR_FAST, COLOR_LOW);
                    line.high= StandardValueUtils.getStandardFastingBloodUpper(mContext);
                    line.low= StandardValueUtils.getStandardFastingBloodLower(mContext);
                }
            }else if(j == 1){
                // The second curve exists only for blood pressure (diastolic) and glucose
                // (postprandial), each with its own limits.
                if(mMonitorDataBean.category == 0){
                    //展示血压
                    line.setColor(BLOOD_PRESSURES_DIASTOLIC);
                    line.setLevelColor(COLOR_HIGH, BLOOD_PRESSURES_DIASTOLIC, COLOR_LOW);
                    line.high= StandardValueUtils.getStandardDiastolicUpper(mContext);
                    line.low= StandardValueUtils.getStandardDiastolicLower(mContext);
                }
                else  if(mMonitorDataBean.category == 5){
                    // 展示餐后血糖
                    line.setColor(BLOOD_SUGAR_MEAL);
                    line.setLevelColor(COLOR_HIGH, BLOOD_SUGAR_MEAL, COLOR_LOW);
                    line.high= StandardValueUtils.getStandardPostprandialBloodUpper(mContext);
                    line.low= StandardValueUtils.getStandardPostprandialBloodLower(mContext);
                }
            }
            // Labels appear only on a selected point, with small points and thin strokes.
            line.setHasLabelsOnlyForSelected(true);
            line.setPointRadius(3);
            line.setStrokeWidth(1);
            lines.add(line);
        }
        final LineChartData data = new LineChartData(lines);
        // X grid lines are transparent and Y grid lines light grey, and neither axis draws a
        // separation line.
        Axis axisx = new Axis(aixvalues).setHasLines(true).setLineColor(Color.TRANSPARENT).setHasSeparationLine(false);
        axisx.setTextColor(Color.parseColor("#999999"));
        Axis axisy = new Axis(axisValuesy).setHasLines(true).setLineColor(Color.parseColor("#cccccc")).setHasSeparationLine(false);
        axisy.setTextColor(Color.parseColor("#999999"));

        data.setAxisXBottom(axisx);
        data.setAxisYLeft(axisy);
        chart.setLineChartData(data);
        // Automatic viewport calculation is turned off so the fixed viewport below is kept instead
        // of one fitted to the data.
        chart.setViewportCalculationEnabled(false);
        chart.setScrollEnabled(false);
        // Starts from a copy of the maximum viewport and overrides all four edges.
        Viewport v = new Viewport(chart.getMaximumViewport());
        v.bottom = 0;

        // The top is the last Y label of the category (200, 100, 41, 120 or 30), with the bottom
        // at 0.
        if(mMonitorDataBean.category == 0){
            v.top = 200;
        }else  if(mMonitorDataBean.category == 1){
            v.top = 100;
        }
        else if(mMonitorDataBean.category == 2){
            v.top = 41;
        }
        else if(mMonitorDataBean.category == 4){
            v.top = 120;
        }
        else if(mMonitorDataBean.category == 5){
            v.top = 30;
        }
        v.left = 0;
        // The right edge is the tick count: 5 for the day, 7 for the week and 5 for the month.
        v.right = xList.size();
        chart.setMaximumViewport(v);
        chart.setCurrentViewport(v);
        chart.setZoomType(ZoomType.HORIZONTAL);
        // Maximum horizontal zoom as tick count over a per-period divisor: day 5 / 4 = 1.25, week
        // 7 / 6.45 ≈ 1.085 and month 5 / 4.25 ≈ 1.18. The 6.5 divisor only applies to other types.
        float f = Float.valueOf(xList.size() + "") / 6.5f;
        if (jianengpingType == SHOW_DAY_GRAPH) {
            f = Float.valueOf(xList.size() + "") / 4;
        } else if (jianengpingType == SHOW_WEEK_GRAPH) {
            f = Float.valueOf(xList.size() + "") / 6.45f;
        } else if (jianengpingType == SHOW_MONTH_GRAPH) {
            f = Float.valueOf(xList.size() + "") / 4.25f;
        }

        // Each new chart starts the click zoom over from 4.
        zoom = 4f;
        getFragment().$(R.id.quxian_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first click gives zoom 4.1. For the day view that is 5 / 4.1 ≈ 1.22, applied
                // centred at X 1.5. Zooming is enabled just for this call.
                zoom+=0.1f;
                float f = Float.valueOf(xList.size() + "") / zoom;

                chart.setZoomEnabled(true);
                chart.setZoomType(ZoomType.HORIZONTAL);
                chart.setZoomLevel(1.5f, 0, f);
            }
        });

        // The max zoom is set to the same f passed as the initial zoom level, so the chart opens
        // at its maximum horizontal zoom.
        chart.setMaxZoom(f);
        // The week view is zoomed around X 1.5 and the others around X 0.
        if (jianengpingType == SHOW_WEEK_GRAPH) {
            chart.setZoomLevel(1.5f, 0, f);
        } else {
            chart.setZoomLevel(0, 0, f);
        }

        // After 500 ms, each drawn line's placeholder points get targets at their real Y values
        // and then animate for 1000 ms. User zoom is turned off first.
        chart.postDelayed(new Runnable() {
            @Override
            public void run() {
                chart.setZoomEnabled(false);
                List<Line> lines = data.getLines();

                for (Line line : lines) {
                    List<PointValue> localPointValus = null;
                    int lenth = line.getValues().size();
                    // First-curve colours map to index 0 and second-curve colours to index 1,
                    // which is why no two curve colours may be equal.
                    if (line.getColor() == BLOOD_PRESSURES_SYSTOLIC || line.getColor() == XUEYANG_COLOR || line.getColor() == BLOOD_SUGAR_FAST|| line.getColor() == TIWEN_COLOR|| line.getColor() == NORMAL_COLOR) {
                        localPointValus = quxianPointArray.get(0);
                    } else if (line.getColor() == BLOOD_PRESSURES_DIASTOLIC || line.getColor() == BLOOD_SUGAR_MEAL) {
                        localPointValus = quxianPointArray.get(1);
                    }
                    for (int i = 0; i < lenth; i++) {
                        PointValue mPointValue = line.getValues().get(i);
                        // Keeps X and takes Y from the saved real point at the same index, relying
                        // on the aligned lists built in the curve loop.
                        mPointValue.setTarget(mPointValue.getX(), localPointValus.get(i).getY());
                    }
                }
                chart.startDataAnimation(1000);

            }
        }, 500);
        // Tapping a point selects it (and shows its label), while user zoom stays off after the
        // programmatic zoom above.
        chart.setValueSelectionEnabled(true);
        chart.setZoomEnabled(false);
    }

    /**
     * 比较两个数据的年月日和小时是否相同
     *
     * @param tempDate
     * @param mmMonitorDataBean
     * @return
     */
    public boolean compare(MonitorDataBean tempDate, MonitorDataBean mmMonitorDataBean) {
        // True when year, month, day and hour all match. Minutes and seconds are not compared, so
        // 10:05 and 10:55 on the same day count as equal.
        if (tempDate.year == mmMonitorDataBean.year && tempDate.month == mmMonitorDataBean.month && tempDate.day == mmMonitorDataBean.day && tempDate.hour == mmMonitorDataBean.hour) {
            return true;
        }
        return false;
    }

    /**
     * 创建X坐标
     *
     * @param endDate
     * @param index
     * @param xorYortype
     * @return
     */
    public List<MonitorDataBean> createXAis(Date endDate, int index, int xorYortype) {
        // Walks every hour from 0 to index × 24 inclusive and keeps one entry per tick. The day
        // view keeps every 6th hour (0–24, 5 entries), the week view every 24th (index 6, 7
        // entries) and the month view every 168th (index 28, 5 entries).
        List<MonitorDataBean> xList = new ArrayList<>();
        int lenght = index * 24;
        for (int i = 0; i <= lenght; i++) {
            if (xorYortype == SHOW_DAY_GRAPH && i % 6 != 0) {
                continue;
            }
            if (xorYortype == SHOW_WEEK_GRAPH && i % 24 != 0) {
                continue;
            }
            if (xorYortype == SHOW_MONTH_GRAPH && i % 168 != 0) {
                continue;
            }
            MonitorDataBean h = new MonitorDataBean();
            if (xorYortype == SHOW_DAY_GRAPH) {
                // In the day view i never exceeds 24, so i % 666 is just i and the last tick reads
                // hour 24, not 0.
                h.hour = i % 666;
            } else {
                h.hour = i % 24;
            }

            // z is the day number of the tick. The day view counts from 1, while week and month
            // count from 0. The offset from endDate is z − index: day ticks 0–18 fall on endDate's
            // day and tick 24 on the next day, and week ticks run from endDate − 6 to endDate.
            int z = i / 24 + 1;
            if (xorYortype == SHOW_MONTH_GRAPH || xorYortype == SHOW_WEEK_GRAPH) {
                z = z - 1;
            }
            long interval = z - index;
            try {
                // The tick's date and its day/month/year fields come from endDate moved by the
                // offset, and a failure only prints the stack trace, leaving the bean's defaults.
                Date nowDate = DateFormatUtils.addDate(endDate, interval);
                String xTime = DateFormatUtils.formatDate(nowDate);
                h.date = xTime;
                Calendar cal = Calendar.getInstance();
                cal.setTime(nowDate);
                h.day = cal.get(Calendar.DAY_OF_MONTH);
                h.month = cal.get(Calendar.MONTH) + 1;
                h.year = cal.get(Calendar.YEAR);
            } catch (Exception e) {
                e.printStackTrace();
            }
            xList.add(h);
        }
        return xList;
    }


}
