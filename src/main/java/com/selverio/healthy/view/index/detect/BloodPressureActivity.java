/*
 * Shows the latest reading and day, week and month graphs for one health measurement; the kind is
 * chosen by the integer `type` from the launching intent. On creation it reads the intent, builds
 * three GraphFragment tabs and lays out the screen for that type. It then loads item types if
 * needed and fetches monitor records. The newest usable record comes back to this activity as a
 * "graph_work_get_data" broadcast, which fills the ring and labels. A "bloodpressurelist"
 * broadcast, or a height change, reloads the graphs that have been opened.
 */
package com.selverio.healthy.view.index.detect;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ralvomex.jkjc.R;
import com.selverio.healthy.utils.JKJCAppConstant;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.KeyValueUtils;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.basics.widget.material.MaterialTextView;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.utils.ApiUtils;
import com.selverio.healthy.utils.JKJCIntentHelper;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.BaseFragmentActivity;
import com.selverio.healthy.view.index.detect.fragment.GraphFragment;
import com.selverio.healthy.widget.Ring;
import com.selverio.healthy.widget.slide.Slider;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the click listener for the tabs, header buttons and height view, all dispatched
 * by view id in onClick.
 */
public class BloodPressureActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * When a broadcast with this action arrives, the receiver reloads the graphs. It does not read
     * any payload.
     */
    public static final String BREADRECEIVER_BLOOD = "bloodpressurelist";

    private Ring mRing;
    private GraphFragment mGraphDay, mGraphWeek, mGraphMonth;
    /**
     * Set true the first time the week or month tab is tapped. Reloads then touch only those
     * fragments, plus the day graph, which is always shown first.
     */
    private boolean creatWeek = false, creatMonth = false;
    /**
     * Set false in onCreate only while an item-type request is pending, and set back to true once
     * the response has been cached.
     */
    public boolean isAlreadyGetItemType = true;
    /**
     * Read from the "key5" extra and defaults to true. When true, onCreate fetches item types
     * before fetching records.
     */
    public boolean isNeedGetItemType;
    /**
     * Selects the measurement. The shown code handles 0, 1, 2, 4 and 5, and any other value gets
     * no title, no value parsing and no status.
     */
    public int type;
    public static final int BLOOD_SUGAR = 200;// 血糖
    public static final int TEMPERATURE = 300;// 体温
    public static final int BODY_FAT = 600;// 体脂
    public static final int HEART_RATE = 900;// 心率
    private UpdateBean updateBean;
    //用来记录体重状态
    private MonitorDataBean weightBean;
    public static final int DEFAULT_COLOR = Color.parseColor("#FFFFFF");
    public static final int DEFAULT_COLOR1 = Color.parseColor("#22B589");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. handleIntent must run before initUI because the layout switches on
        // `type`. The three fragments must exist before initUI, because initUI clicks the day tab,
        // and that click attaches mGraphDay.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jkjc_activity_bloodpressure);
        handleIntent();
        Bundle bundle = new Bundle();
        // The "key1" argument tells each GraphFragment its range: 0 for day, 1 for week, 2 for
        // month.
        bundle.putInt("key1", 0);
        mGraphDay = new GraphFragment();
        mGraphDay.setArguments(bundle);
        Bundle bundle2 = new Bundle();
        bundle2.putInt("key1", 1);
        mGraphWeek = new GraphFragment();
        mGraphWeek.setArguments(bundle2);
        Bundle bundle3 = new Bundle();
        bundle3.putInt("key1", 2);
        mGraphMonth = new GraphFragment();
        mGraphMonth.setArguments(bundle3);
        initUI();
        // One receiver handles both actions. onReceive checks the action to tell them apart.
        registerReceiver(receiver, new IntentFilter(BREADRECEIVER_BLOOD));
        registerReceiver(receiver, new IntentFilter("graph_work_get_data"));
        // Records are fetched straight away only when item types need no loading. Otherwise the
        // item-type callback starts the records fetch, so the records are never parsed before
        // their codes can be resolved.
        if (isNeedGetItemType) {
            isAlreadyGetItemType = false;
            getData();
        } else
            getHealthyMonitorDetails(1, 10000);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that onCreate registered, so broadcasts stop reaching a
        // destroyed activity.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void handleIntent() {
        // The defaults are: item types are fetched unless the caller passes false, and type falls
        // back to 0 (the 血压 layout). A missing "key3" bean is taken from CacheManager instead.
        isNeedGetItemType = getIntent().getBooleanExtra("key5", true);
        type = getIntent().getIntExtra("key4", 0);
        updateBean = (UpdateBean) getIntent().getSerializableExtra("key3");
        if (updateBean == null)
            updateBean = CacheManager.getInstance().getUpdateBean();
    }

    /**
     * 初始化布局
     */
    private void initUI() {
        supportLolinpop();
        if (!ApiUtils.isLolinpop()) {
            GONE($(R.id.chart_state_bar));
            GONE($(R.id.chart_state_bar2));
        }
        // The chart area is 90% of the screen width, and the same value is the scroll distance
        // over which the title bar fades in. For example, a width of 1080 gives 972.
        int height = (int) (getScreenWidth(context) * 0.9);
        $(R.id.chart_week_layout).getLayoutParams().height = height;
        View chart_title_view = $(R.id.chart_title_view);
        int themeColor = ContextCompat.getColor(context, R.color.jkjc_TitleBgColor);
        // Splits the theme color into its RGB channels and drops its alpha. The title bar starts
        // fully transparent and its alpha is then set from the scroll position.
        int r = (themeColor & 0xFF0000) >> 16;
        int g = (themeColor & 0x00FF00) >> 8;
        int b = themeColor & 0x0000FF;
        chart_title_view.setBackgroundColor(Color.argb(0, r, g, b));
        NestedScrollView chart_scrollview = (NestedScrollView) $(R.id.chart_scrollview);
        chart_scrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The fraction scrolled is clamped to 1. With height 972, a scrollY of 486 gives
                // 0.5 and alpha 127, and any scroll of 972 or more gives alpha 255.
                float present = scrollY * 1f / height;
                present = Math.min(1, present);
                chart_title_view.setBackgroundColor(Color.argb((int) (255 * present), r, g, b));
            }
        });
        // Each type sets its title and decides whether the device button and the height view are
        // shown. Passing `this` to $() also registers the click listener on that view.
        switch (type) {
            case 0:
                setTitle("血压");
                VISIBLE($(R.id.chart_device, this));
                GONE($(R.id.height));
                break;
            case 1:
                setTitle("血氧");
                GONE($(R.id.height));
                GONE($(R.id.chart_device));
                break;
            case 2:
                setTitle("体温");
                GONE($(R.id.height));
                VISIBLE($(R.id.chart_device, this));
                break;
            case 4:
                setTitle("体重");
                VISIBLE($(R.id.height, this));
                VISIBLE($(R.id.chart_device, this));
                // A stored height of 0 means none has been set. The user is then prompted right
                // away, starting at 165 within the range 30 to 240.
                if (StandardValueUtils.getHeight(this) == 0) {
                    showHeight("设置身高", 165, 30, 240);
                }
                break;
            case 5:
                setTitle("血糖");
                GONE($(R.id.height));
                VISIBLE($(R.id.chart_device, this));
                break;
        }

        mRing = (Ring) $(R.id.chart_ring);
        addClickEffect($(R.id.chart_back, this));
        addClickEffect($(R.id.chart_menu, this));
        addClickEffect($(R.id.chart_device, this));
        addClickEffect($(R.id.chart_write, this));
        MaterialTextView graphDay = (MaterialTextView) $(R.id.graph_day);
        graphDay.setOnClickListener(this);
        $(R.id.graph_week).setOnClickListener(this);
        $(R.id.graph_month).setOnClickListener(this);
        // The unit and count stay hidden, and the state stays blank, until setData supplies a
        // reading.
        GONE($(R.id.chart_unit));
        GONE($(R.id.chart_count));
        setText(R.id.chart_state, "");
        // Simulates a tap on the day tab once its animation finishes. This runs onClick, which
        // marks the tab selected and attaches the day graph.
        graphDay.performClickAfterAnimation();
        $(R.id.meets).setVisibility(View.GONE);
    }

    /**
     * Fills the header with a reading. The "meets" view appears only when state is empty, which is
     * the no-data call from getHealthyMonitorDetails with empty strings. The ring always animates
     * to a full 100 of 100, whatever the value is.
     */
    public void setData(String time, String state, String current, String unit) {
        VISIBLE($(R.id.chart_unit));
        VISIBLE($(R.id.chart_count));
        setText(R.id.chart_time, time);
        setText(R.id.chart_state, state);
        setText(R.id.chart_unit, unit);
        if (StringUtil.isEmpty(state))
            VISIBLE($(R.id.meets));
        else
            GONE($(R.id.meets));
        mRing.setMax(100);
        mRing.setCurrent(100, new Ring.AnimateStateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Rewrites the count text on every animation frame. At the end, the count view is
                // also disabled.
                setText(R.id.chart_count, "" + current);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setText(R.id.chart_count, "" + current).setEnabled(false);
            }
        }, false);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    @Override
    public void setTitle(CharSequence title) {
        // Sends the title to the custom chart_title view instead of the window title.
        setText(R.id.chart_title, title.toString());
    }

    @Override
    public void onClick(View v) {
        // Each tab marks itself selected and swaps its fragment into R.id.container. The week and
        // month flags record that their fragment has been attached, so later reloads include it.
        if (v.getId() == R.id.graph_day) {
            changeTab(v.getId());
            addFragmentContainer(contentFragment, mGraphDay, R.id.container);
        } else if (v.getId() == R.id.graph_week) {
            changeTab(v.getId());
            creatWeek = true;
            addFragmentContainer(contentFragment, mGraphWeek, R.id.container);
        } else if (v.getId() == R.id.graph_month) {
            changeTab(v.getId());
            creatMonth = true;
            addFragmentContainer(contentFragment, mGraphMonth, R.id.container);
        } else if (v.getId() == R.id.chart_write) {
            // For type 5 the user must first pick before or after a meal. Otherwise the intent's
            // extras are forwarded with uiTag 0, typeTag set to the type and the bean under
            // "key1".
            if (type == 5) {
                showSelectDialog(true);
            } else {
                Bundle bundle = getIntent().getExtras();
                if (bundle == null)
                    bundle = new Bundle();
                bundle.putInt("uiTag", 0);
                bundle.putInt("typeTag", type);
                bundle.putSerializable("key1", updateBean);
                JKJCIntentHelper.openClass(context, DataEnterActivity.class, bundle);
            }
        } else if (v.getId() == R.id.chart_device) {
            // Type 2 needs at least the Jelly Bean MR2 API level, or it only shows a toast. The
            // detection screen opens only when updateBean is not null, and if it is null the tap
            // does nothing.
            if (type == 2 && !ApiUtils.isJellyBeanMr2()) {
                showToast("当前手机版本过低，无法使用棒米体温设备~");
            } else if (type == 5) {
                showSelectDialog(false);
            } else {
                Bundle bundle = getIntent().getExtras();
                if (bundle == null)
                    bundle = new Bundle();
                bundle.putInt("key1", type);
                if (updateBean != null) {
                    bundle.putString("key2", updateBean.mobile);
                    JKJCIntentHelper.openClass(context, DetectingActivity.class, bundle);
                }
            }
        } else if (v.getId() == R.id.chart_menu) {
            // The list screen receives only the type, not the bean or the intent extras.
            JKJCIntentHelper.openClass(context, BloodListActivity.class, type);
        } else if (v.getId() == R.id.chart_back) {
            finish();
        } else if (v.getId() == R.id.height) {
            // Opens the height dialog at the stored height, or at 165 when none is stored.
            showHeight("设置身高", (int) StandardValueUtils.getHeight(this) == 0 ? 165 : (int) StandardValueUtils.getHeight(this), 30, 240);
        }
    }


    private void changeTab(int mSelId) {
        // Selects the tapped tab and clears the other two, so exactly one tab is selected when the
        // id matches.
        int[] tabId = {R.id.graph_day, R.id.graph_week, R.id.graph_month};
        for (int i : tabId) {
            $(i).setSelected(mSelId == i);
        }
    }

    /**
     * 参数范围
     */
    private void getData() {
        // Requests item types, which map record codes to titles. On code "1" the list is cached
        // first, then the day graph reloads, then records are fetched, because record parsing
        // looks codes up in that cache. If any step throws, the exception is only printed and
        // records are never fetched.
        getData(new BaseActivity.OnResult() {

            @Override
            public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath requestPath, String code, ALDResult result, String msg) {
                if (code.equals("1")) {
                    try {
                        CacheManager.getInstance().setItemType((ArrayList<ItemTypeBean>) result.getObj());
                        isAlreadyGetItemType = true;
                        mGraphDay.reloadGraph();
                        getHealthyMonitorDetails(1, 10000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (code.equals(JKJCAppConstant.NET_ERROR) | code.equals(JKJCAppConstant.NET_TIMEOUT)) {
                    showToast(msg);
                } else {
                    msg = TextUtils.isEmpty(msg) ? "网络异常..." : msg;
                    showToast(msg);
                }
            }
        }, IndexHttpClient.HttpGetItemType, IndexHttpClient.class).getItemType();
    }

    /**
     * Handles two actions. "graph_work_get_data" carries one MonitorDataBean under "data" and
     * updates the header. Every other action only reloads the day graph and any opened week or
     * month graph.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("graph_work_get_data")) {
                if (intent == null || intent.getSerializableExtra("data") == null)
                    return;
                MonitorDataBean bean = (MonitorDataBean) intent.getSerializableExtra("data");
                String state = "normal";
                String status = "normal";
                String value = "--";
                String unit = "--";
                // Blood pressure combines both statuses, and "low" on either side wins over
                // "high". For example, a high systolic with a low diastolic yields "low", and the
                // value is shown as systolic/diastolic in mmHg.
                if (type == 0) {
                    status = StandardValueUtils.getDiastolicStatus(BloodPressureActivity.this, bean.diastolic);
                    state = StandardValueUtils.getSystolicStatus(BloodPressureActivity.this, bean.systolic);
                    if (status.equals("low") || state.equals("low"))
                        state = "low";
                    else if (status.equals("high") || state.equals("high"))
                        state = "high";
                    else
                        state = "normal";


                    value = ("" + bean.systolic + "/" + bean.diastolic);
                    unit = "mmHg";
                } else if (type == 1) {
                    state = StandardValueUtils.getOxygenStatus(BloodPressureActivity.this, bean.value);
                    value = bean.value;
                    unit = "%";
                } else if (type == 2) {
                    state = StandardValueUtils.getTemperatureStatus(BloodPressureActivity.this, bean.value);
                    value = bean.value;
                    unit = "℃";
                } else if (type == 4) {
                    state = StandardValueUtils.getWeightStatus(BloodPressureActivity.this, bean.value);
                    value = bean.value;
                    unit = "kg";
                } else if (type == 5) {
                    unit = "mmol/L";
                    // A fasting value that is empty or "0" means the postprandial value is used
                    // and judged by the postprandial rule. For example, fastingXT "0" with
                    // postprandialXT "7.8" shows 7.8 with the after-meal suffix.
                    value = "0".equals(bean.fastingXT) || StringUtil.isEmpty(bean.fastingXT) ? bean.postprandialXT : bean.fastingXT;
                    if ("0".equals(bean.fastingXT) || StringUtil.isEmpty(bean.fastingXT))
                        state = StandardValueUtils.getPostprandialBloodStatus(BloodPressureActivity.this, value);
                    else
                        state = StandardValueUtils.getFastingBloodStatus(BloodPressureActivity.this, value);
                }


                if (type == 5) {
                    String when = "0".equals(bean.fastingXT) || StringUtil.isEmpty(bean.fastingXT) ? "(餐后)" : "(餐前)";
                    // The status maps to a label: "normal" becomes 正常, "high" becomes 偏高, and any
                    // other string becomes 偏低. Type 5 appends the before- or after-meal marker.
                    setData(bean.date, state.equals("normal") ? "正常" + when : state.equals("high") ? "偏高" + when : "偏低" + when, value, unit);
                } else
                    setData(bean.date, state.equals("normal") ? "正常" : state.equals("high") ? "偏高" : "偏低", value, unit);
                // A data broadcast ends here, so it never triggers a graph reload.
                return;// 接到数据
            }
            mGraphDay.reloadGraph();
            if (creatWeek)
                mGraphWeek.reloadGraph();
            if (creatMonth)
                mGraphMonth.reloadGraph();
        }
    };


    /**
     * Shows a bottom sheet with a slider that spans the screen width. The title shows the given
     * value only when it is positive, and otherwise shows the passed title text.
     */
    private void showHeight(String tilte, int value, int min, int max) {
        final Dialog dialog = new Dialog(this, R.style.jkjc_DialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.jkjc_dialog_slider, null);
        dialog.setContentView(view);
        final TextView title = (TextView) view.findViewById(R.id.dialog_title);
        if (value > 0)
            title.setText("当前身高/" + value + "CM");
        else
            title.setText(tilte);
        final Slider mSlider = (Slider) view.findViewById(R.id.dialog_slider);
        mSlider.setOnPositionChangeListener(new Slider.OnPositionChangeListener() {
            public void onPositionChanged(Slider view, boolean fromUser, float oldPos, float newPos, int oldValue, int newValue) {
                if (fromUser)
                    title.setText("当前身高/" + newValue + "CM");
            }
        });
        // The range and a starting position are set without animation first. After 600 ms the
        // range is set again and the slider animates to `value`, so the user sees it move.
        mSlider.setValueRange(min, max, false);
        if (value > 0)
            mSlider.setValue(0, false);
        else
            mSlider.setValue(max, false);
        mSlider.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The third argument to setValueRange is false when a positive value is given and
                // true otherwise. It is the only difference between the two setValueRange calls.
                mSlider.setValueRange(min, max, value > 0 ? false : true);
                mSlider.setValue(value, true);
            }
        }, 600);
        addClickEffect(view.findViewById(R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        addClickEffect(view.findViewById(R.id.dialog_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The slider value is stored as a string. If a weight record is known, its label
                // is then recomputed after the new height is stored. All opened graphs reload as
                // well.
                StandardValueUtils.setHeight(BloodPressureActivity.this, "" + mSlider.getValue());
                if (weightBean != null) {
                    final String state = StandardValueUtils.getWeightStatus(BloodPressureActivity.this, weightBean.value);
                    setData(weightBean.date, state.equals("normal") ? "正常" : state.equals("high") ? "偏高" : "偏低", weightBean.value, "kg");
                }
                mGraphDay.reloadGraph();
                if (creatWeek)
                    mGraphWeek.reloadGraph();
                if (creatMonth)
                    mGraphMonth.reloadGraph();

            }
        });
        Window mWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = getScreenWidth(this);
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setWindowAnimations(R.style.jkjc_dialogAnim);
        mWindow.setAttributes(lp);
        dialog.show();
    }


    /**
     * Does nothing when updateBean is null, and no progress dialog is shown in that case.
     * Otherwise it requests up to pageCount records starting at page1 and turns them into
     * MonitorDataBeans for the current type.
     */
    private void getHealthyMonitorDetails(final int page1, int pageCount) {
        if (updateBean != null) {
            showProgressDialog("数据获取中...");
            getData(new BaseActivity.OnResult() {

                @Override
                public void onResult(ALDBaseHttpClient httpClient, HttpRequestPath requestPath, String code, ALDResult result, String msg) {
                    List<MonitorDataBean> listResult = new ArrayList<MonitorDataBean>();
                    List<ListItemBean> list = new ArrayList<ListItemBean>();
                    // The response code is not checked: only whether the result object holds a
                    // non-empty list. An empty or failed result falls to the else branch and shows
                    // today's date with blank values.
                    if (!StringUtils.isEmpty(list = (List<ListItemBean>) result.getObj())) {
                        for (ListItemBean listItemBean : list) {
                            MonitorDataBean monitorDataBean = new MonitorDataBean();
                            Map<String, String> map = listItemBean.getDataMap();
                            Iterator<String> iterator = map.keySet().iterator();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                // Each map key is an item code. It is resolved through the cached
                                // item types to a title, and only titles that belong to the
                                // current type fill the bean.
                                ItemTypeBean itemTypeBean = CacheManager.getInstance().getItemTypeBeanByCode(BloodPressureActivity.this, key);
                                if (type == 0) {
                                    if ("收缩压".equals(itemTypeBean.title)) {
                                        monitorDataBean.systolic = map.get(key);
                                    } else if ("舒张压".equals(itemTypeBean.title)) {
                                        monitorDataBean.diastolic = map.get(key);
                                    }
                                } else if (type == 1) {
                                    if ("血氧饱和度".equals(itemTypeBean.title)) {
                                        monitorDataBean.value = map.get(key);
                                    }
                                } else if (type == 2) {
                                    if ("体温".equals(itemTypeBean.title)) {
                                        monitorDataBean.value = map.get(key);
                                    }
                                } else if (type == 4) {
                                    if ("体重".equals(itemTypeBean.title)) {
                                        monitorDataBean.value = map.get(key);
                                    }
                                } else if (type == 5) {
                                    if ("空腹血糖".equals(itemTypeBean.title)) {
                                        monitorDataBean.fastingXT = map.get(key);
                                    } else if ("餐后血糖".equals(itemTypeBean.title)) {
                                        monitorDataBean.postprandialXT = map.get(key);
                                    }
                                }
                            }
                            // Records in which none of the five value fields was filled are
                            // skipped. This includes records that hold only readings of other
                            // types.
                            if ((StringUtils.isEmpty(monitorDataBean.systolic) && StringUtils.isEmpty(monitorDataBean.diastolic) && StringUtils.isEmpty(monitorDataBean.value)) && StringUtils.isEmpty(monitorDataBean.fastingXT) && StringUtils.isEmpty(monitorDataBean.postprandialXT))
                                continue;
                            // A device serial of "00" marks source 1, and any other serial marks
                            // source 2.
                            if (listItemBean.device_sn.equals("00"))
                                monitorDataBean.source = 1;
                            else
                                monitorDataBean.source = 2;
                            monitorDataBean.id = listItemBean.device_id;
                            monitorDataBean.date = listItemBean.measure_date;
                            monitorDataBean.operator = listItemBean.inputer;
                            listResult.add(monitorDataBean);
                        }

                        // Only the first parsed record is broadcast, and setPackage limits
                        // delivery to this app. The receiver then builds the header from it. For
                        // weight, the record is also kept for later height changes.
                        if (listResult.size() > 0) {
                            Intent intent = new Intent();
                            intent.setAction("graph_work_get_data");
                            intent.setPackage(getPackageName());
                            intent.putExtra("data", listResult.get(0));
                            if (type == 4) {
                                weightBean = listResult.get(0);
                            }
                            sendBroadcast(intent);
                        } else {
                            // When every record was skipped, today's date in yyyy-MM-dd form is
                            // shown with empty values. This makes setData show the "meets" view.
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            String time = simpleDateFormat.format(System.currentTimeMillis());
                            setData(time, "", "", "");
                        }
                        dismissProgressDialog();
                    } else {
                        dismissProgressDialog();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        String time = simpleDateFormat.format(System.currentTimeMillis());
                        setData(time, "", "", "");
                    }
                }
            }, IndexHttpClient.HttpGetData, IndexHttpClient.class).getDate(KeyValueUtils.getClassifySn(type), updateBean.cardNo, updateBean.cardType, "", "", page1,
                    pageCount, updateBean.dataId);
        }
    }

    /**
     * Saves whether "餐前" was chosen, and any other choice counts as not fasting. It then opens
     * data entry when isEnter is true, or detection when it is false, with the same bundles
     * onClick builds for other types.
     */
    private void showSelectDialog(final boolean isEnter) {
        com.selverio.android.common.widget.Dialog.showListDialog(context, "请选择测量时间", new String[]{"餐前", "餐后"}, getResources().getColor(R.color.jkjc_themeColor),
                new com.selverio.android.common.widget.Dialog.DialogItemClickListener() {

                    @Override
                    public void confirm(String result) {
                        StandardValueUtils.setIsAddFasting(BloodPressureActivity.this, "餐前".equals(result));
                        if (isEnter) {
                            Bundle bundle = getIntent().getExtras();
                            if (bundle == null)
                                bundle = new Bundle();
                            bundle.putInt("uiTag", 0);
                            bundle.putInt("typeTag", type);
                            bundle.putSerializable("key1", updateBean);
                            JKJCIntentHelper.openClass(context, DataEnterActivity.class, bundle);
                        } else {
                            Bundle bundle = getIntent().getExtras();
                            if (bundle == null)
                                bundle = new Bundle();
                            bundle.putInt("key1", type);
                            if (updateBean != null) {
                                bundle.putString("key2", updateBean.mobile);
                                JKJCIntentHelper.openClass(context, DetectingActivity.class, bundle);
                            }
                        }
                    }
                });
    }
}
