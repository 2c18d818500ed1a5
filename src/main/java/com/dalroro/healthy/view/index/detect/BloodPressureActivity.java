/*
 * Shows day, week and month graphs for one measurement type and opens the entry,
 * device-measurement and list screens. onCreate reads the type, builds the three GraphFragment
 * instances, sets up the title and buttons, then registers for the "bloodpressurelist" broadcast
 * that DataEnterWork sends after a successful save, so every graph reloads. Each tab click passes
 * through changeTab, so exactly one tab is selected, and then places that tab's graph. The
 * receiver is unregistered in onDestroy.
 */
package com.dalroro.healthy.view.index.detect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.ralvomex.healthylib.R;
import com.dalroro.basics.widget.material.MaterialTextView;
import com.dalroro.healthy.utils.ApiUtils;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.BaseFragmentActivity;
import com.dalroro.healthy.view.index.detect.fragment.GraphFragment;

public class BloodPressureActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * One graph per period, created once and reused on every tab switch, so onReceive can reload
     * all three.
     */
    private GraphFragment mGraphDay;
    private GraphFragment mGraphWeek;
    private GraphFragment mGraphMonth;
    public static final int DEFAULT_COLOR = Color.parseColor("#FFFFFF");
    public static final int DEFAULT_COLOR1 = Color.parseColor("#22B589");
    public static final String BREADRECEIVER_BLOOD = "bloodpressurelist";
    public static final int BLOOD_SUGAR = 200;
    public static final int TEMPERATURE = 300;
    // 体脂
    public static final int BODY_FAT = 600;
    // 心率
    public static final int HEART_RATE = 900;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ajk_activity_bloodpressure);
        // Must run before inintUI, which switches on type.
        handleIntent();
        mGraphDay = new GraphFragment(0);
        mGraphWeek = new GraphFragment(1);
        mGraphMonth = new GraphFragment(2);
        inintUI();
        registerReceiver(receiver, new IntentFilter(BREADRECEIVER_BLOOD));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mGraphDay.reloadGraph();
            mGraphWeek.reloadGraph();
            mGraphMonth.reloadGraph();
        }
    };

    private void handleIntent() {
        type = getIntent().getIntExtra("key1", 0);
    }

    /**
     * Type code: 0 blood pressure, 1 blood oxygen, 2 temperature, 4 weight, 5 blood sugar; 0 when
     * the key1 extra is missing.
     */
    public int type;

    private void inintUI() {
        onCreateBack();
        View v = onCreateTitleRightBtn(R.id.title_btn_reight1, R.drawable.ajk_list);
        addClickEffect(v).setOnClickListener(BloodPressureActivity.this);
        // The quxian_b1 measure button is made visible for every listed type except 1; any other
        // value, such as 3, sets no title.
        switch (type) {
            case 0:
                setTitle("血压");
                VISIBLE($(R.id.quxian_b1, this));
                break;
            case 1:
                setTitle("血氧");
                break;
            case 2:
                setTitle("体温");
                VISIBLE($(R.id.quxian_b1, this));
                break;
            case 4:
                setTitle("体重");
                VISIBLE($(R.id.quxian_b1, this));
                break;
            case 5:
                setTitle("血糖");
                VISIBLE($(R.id.quxian_b1, this));
                break;
        }

        $(R.id.quxian_b2).setOnClickListener(this);
        MaterialTextView graphDay = (MaterialTextView) $(R.id.graph_day);
        graphDay.setOnClickListener(this);
        $(R.id.graph_week).setOnClickListener(this);
        $(R.id.graph_month).setOnClickListener(this);

        // Issues the day tab's click, so through onClick the day tab starts selected and mGraphDay
        // is placed first.
        graphDay.performClickAfterAnimation();
    }

    @Override
    public void onClick(View v) {
        // Independent if blocks; the view ids are distinct, so at most one branch runs per click.
        if (v.getId() == R.id.graph_day) {
            changeTab(v.getId());
            addFragmentContainer(contentFragment, mGraphDay, R.id.container);
        }
        if (v.getId() == R.id.graph_week) {
            changeTab(v.getId());
            addFragmentContainer(contentFragment, mGraphWeek, R.id.container);
        }
        if (v.getId() == R.id.graph_month) {
            changeTab(v.getId());
            addFragmentContainer(contentFragment, mGraphMonth, R.id.container);
        }

        if (v.getId() == R.id.quxian_b2) {
            if (!isClick(v)) {
                return;
            }
            // Passes on the incoming extras (or a new Bundle) plus uiTag 0 and typeTag carrying
            // the type.
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("uiTag", 0);
            bundle.putInt("typeTag", type);
            IntentHelper.openClass(context, DataEnterActivity.class, bundle);
        }
        if (v.getId() == R.id.quxian_b1) {
            if (!isClick(v)) {
                return;
            }
            // A temperature measurement (type 2) is refused with a toast when
            // ApiUtils.isJellyBeanMr2() reports false; the other types skip this check.
            if (type == 2 && !ApiUtils.isJellyBeanMr2()) {
                showToast("当前手机版本过低，无法使用棒米体温设备~");
                return;
            }
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            // Forwards the type under key1, the same key this screen reads, and passes on the
            // incoming key2 string.
            bundle.putInt("key1", type);
            bundle.putString("key2", getIntent().getStringExtra("key2"));
            IntentHelper.openClass(context, DetectingActivity.class, bundle);
        }
        if (v.getId() == R.id.title_btn_reight1) {
            if (!isClick(v)) {
                return;
            }
            IntentHelper.openClass(context, BloodListActivity.class, type);
        }

    }

    /**
     * Selects only the tab whose id equals mSelId and clears the other two; an id outside the
     * three clears all of them.
     */
    private void changeTab(int mSelId) {
        int[] tabId = {
                R.id.graph_day,
                R.id.graph_week,
                R.id.graph_month};
        for (int i : tabId) {
            final View t = $(i);
            t.setSelected(mSelId == i);
        }
    }

}
