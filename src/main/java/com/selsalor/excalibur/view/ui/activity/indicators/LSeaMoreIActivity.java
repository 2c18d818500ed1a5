/*
 * Shows a tabbed history of five health indicators. Five text tabs with underline views sit above
 * a ViewPager whose pages are record fragments in the order pressure, sugar, heart rate,
 * temperature, breathing. Both tab clicks and page swipes go through selectedTab, which recolors
 * the tabs, moves the underline and puts a header layout for that indicator into ll_1, so the tab
 * state follows the visible page. When a started screen returns with request code 3 and RESULT_OK,
 * the matching fragment is refreshed and a refresh broadcast is sent. findViews must run before
 * the other setup methods, because they all use the views it looks up.
 */
package com.selsalor.excalibur.view.ui.activity.indicators;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.excalibur.R;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.adapter.LSeaFragmentAdapter;
import com.selsalor.excalibur.view.ui.fragment.indicators.more.LSeaRecordBreatheFragment;
import com.selsalor.excalibur.view.ui.fragment.indicators.more.LSeaRecordHeartRateFragment;
import com.selsalor.excalibur.view.ui.fragment.indicators.more.LSeaRecordPressureFragment;
import com.selsalor.excalibur.view.ui.fragment.indicators.more.LSeaRecordSugarFragment;
import com.selsalor.excalibur.view.ui.fragment.indicators.more.LSeaRecordTemperatureFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 指标记录(更多)
 */
public class LSeaMoreIActivity extends LSeaActionBarActivity {

    /**
     * Tab labels numbered 1 to 5 in page order; the selected label gets colorPrimaryDark and the
     * others ff333333.
     */
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_4;
    private TextView tv_5;
    /**
     * Underline strips under the tabs; the selected tab's strip gets colorPrimaryDark and the
     * others are transparent.
     */
    private View v_1;
    private View v_2;
    private View v_3;
    private View v_4;
    private View v_5;

    private ViewPager vp_1;

    /**
     * Holds the header row for the current tab; it is emptied and hidden in findViews until
     * selectedTab fills it.
     */
    private LinearLayout ll_1;

    private LSeaFragmentAdapter adapter = null;
    /**
     * Page list given to the adapter; its order sets the page indices that the tab listeners and
     * selectedTab rely on.
     */
    private List<Fragment> fragments = null;

    /**
     * These are kept as fields as well as in fragments so that onActivityResult can call refresh
     * on one particular page.
     */
    private LSeaRecordPressureFragment pressureFragment;
    private LSeaRecordSugarFragment sugarFragment;
    private LSeaRecordHeartRateFragment heartRateFragment;
    private LSeaRecordTemperatureFragment temperatureFragment;
    private LSeaRecordBreatheFragment breatheFragment;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        tv_title_center.setText("指标记录");
        setContentView(R.layout.activity_lsea_more_i);
    }

    @Override
    protected void findViews() {
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_4 = findViewById(R.id.tv_4);
        tv_5 = findViewById(R.id.tv_5);

        v_1 = findViewById(R.id.v_1);
        v_2 = findViewById(R.id.v_2);
        v_3 = findViewById(R.id.v_3);
        v_4 = findViewById(R.id.v_4);
        v_5 = findViewById(R.id.v_5);


        vp_1 = findViewById(R.id.vp_1);
        ll_1 = findViewById(R.id.ll_1);
        // No header is shown at first; selectedTab(0) in logicData makes it visible.
        ll_1.removeAllViews();
        ll_1.setVisibility(View.GONE);
    }

    @Override
    protected void addListener() {
        // The left title icon closes the screen.
        iv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates the tab style right away; setCurrentItem then fires onPageSelected when
                // the page really changes, which calls selectedTab again with the same index and
                // ends in the same state, because selectedTab clears ll_1 before inflating.
                selectedTab(0);
                vp_1.setCurrentItem(0);
            }
        });

        tv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab(1);
                vp_1.setCurrentItem(1);
            }
        });

        tv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab(2);
                vp_1.setCurrentItem(2);
            }
        });

        tv_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab(3);
                vp_1.setCurrentItem(3);
            }
        });

        tv_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab(4);
                vp_1.setCurrentItem(4);
            }
        });

        vp_1.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tabs in step with swipes, which do not go through the tab click
                // listeners.
                selectedTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    @Override
    protected void logicData() {
        // Styles the first tab before the adapter exists, matching the pager's starting page 0.
        selectedTab(0);

        pressureFragment = new LSeaRecordPressureFragment();
        sugarFragment = new LSeaRecordSugarFragment();
        heartRateFragment = new LSeaRecordHeartRateFragment();
        temperatureFragment = new LSeaRecordTemperatureFragment();
        breatheFragment = new LSeaRecordBreatheFragment();

        // The order of the adds below sets page indices 0 to 4 and must match tv_1 to tv_5 and the
        // cases in selectedTab.
        fragments = new ArrayList<>();

        fragments.add(pressureFragment);
        fragments.add(sugarFragment);
        fragments.add(heartRateFragment);
        fragments.add(temperatureFragment);
        fragments.add(breatheFragment);

        adapter = new LSeaFragmentAdapter(getSupportFragmentManager(), fragments);

        vp_1.setAdapter(adapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 3 with a successful result is handled here; any other result goes
        // straight to the superclass.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            // The type codes follow LSeaAddIActivity's indicator numbering (0 pressure, 1 sugar, 2
            // temperature, 3 breathing, 4 heart rate), not the page order here. For example, type
            // 2 refreshes the temperature page, which sits at index 3.
            int type = data.getIntExtra("type",-1);
            // The same broadcast is sent for each recognized type; a type outside 0 to 4,
            // including the default -1, refreshes nothing and sends nothing.
            Intent intent = new Intent("com.selsalor.saber.refresh");
            switch (type){
                case 0:
                    pressureFragment.refresh();
                    sendBroadcast(intent);
                    break;
                case 1:
                    sugarFragment.refresh();
                    sendBroadcast(intent);
                    break;
                case 2:
                    temperatureFragment.refresh();
                    sendBroadcast(intent);
                    break;
                case 3:
                    breatheFragment.refresh();
                    sendBroadcast(intent);
                    break;
                case 4:
                    heartRateFragment.refresh();
                    sendBroadcast(intent);
                    break;
            }
        }
        // Runs after the handling above, so the superclass receives every result, including the
        // handled ones.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Applies the look of one selected tab: it clears ll_1, makes it visible, inflates that
     * indicator's header layout into it, colors the chosen label and underline with
     * colorPrimaryDark and resets the other four. A position outside 0 to 4 changes nothing. For
     * example, position 2 inflates inflate_lsea_record_heart_rate and highlights tv_3 and v_3.
     */
    private void selectedTab(int position) {
        switch (position) {
            case 0:
                // Removing the old children first keeps exactly one header in ll_1, even when the
                // method runs twice for a single tab switch.
                ll_1.removeAllViews();
                ll_1.setVisibility(View.VISIBLE);
                ll_1.addView(View.inflate(baseContext, R.layout.inflate_lsea_pressure_record, null));
                tv_1.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                tv_2.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_3.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_4.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_5.setTextColor(ContextCompat.getColor(this, R.color.ff333333));

                v_1.setBackgroundResource(R.color.colorPrimaryDark);
                v_2.setBackgroundResource(R.color.transparent);
                v_3.setBackgroundResource(R.color.transparent);
                v_4.setBackgroundResource(R.color.transparent);
                v_5.setBackgroundResource(R.color.transparent);
                break;
            case 1:
                ll_1.removeAllViews();
                ll_1.setVisibility(View.VISIBLE);
                ll_1.addView(View.inflate(baseContext, R.layout.inflate_lsea_record_sugar, null));
                tv_2.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                tv_1.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_3.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_4.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_5.setTextColor(ContextCompat.getColor(this, R.color.ff333333));

                v_2.setBackgroundResource(R.color.colorPrimaryDark);
                v_1.setBackgroundResource(R.color.transparent);
                v_3.setBackgroundResource(R.color.transparent);
                v_4.setBackgroundResource(R.color.transparent);
                v_5.setBackgroundResource(R.color.transparent);

                break;
            case 2:
                ll_1.removeAllViews();
                ll_1.setVisibility(View.VISIBLE);
                ll_1.addView(View.inflate(baseContext, R.layout.inflate_lsea_record_heart_rate, null));
                tv_3.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                tv_2.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_1.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_4.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_5.setTextColor(ContextCompat.getColor(this, R.color.ff333333));

                v_3.setBackgroundResource(R.color.colorPrimaryDark);
                v_2.setBackgroundResource(R.color.transparent);
                v_1.setBackgroundResource(R.color.transparent);
                v_4.setBackgroundResource(R.color.transparent);
                v_5.setBackgroundResource(R.color.transparent);

                break;
            case 3:
                ll_1.removeAllViews();
                ll_1.setVisibility(View.VISIBLE);
                ll_1.addView(View.inflate(baseContext, R.layout.inflate_lsea_record_temperature, null));
                tv_4.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                tv_2.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_3.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_1.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_5.setTextColor(ContextCompat.getColor(this, R.color.ff333333));

                v_4.setBackgroundResource(R.color.colorPrimaryDark);
                v_2.setBackgroundResource(R.color.transparent);
                v_3.setBackgroundResource(R.color.transparent);
                v_1.setBackgroundResource(R.color.transparent);
                v_5.setBackgroundResource(R.color.transparent);

                break;
            case 4:
                ll_1.removeAllViews();
                ll_1.setVisibility(View.VISIBLE);
                ll_1.addView(View.inflate(baseContext, R.layout.inflate_lsea_record_breathe, null));
                tv_5.setTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
                tv_2.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_3.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_4.setTextColor(ContextCompat.getColor(this, R.color.ff333333));
                tv_1.setTextColor(ContextCompat.getColor(this, R.color.ff333333));

                v_5.setBackgroundResource(R.color.colorPrimaryDark);
                v_2.setBackgroundResource(R.color.transparent);
                v_3.setBackgroundResource(R.color.transparent);
                v_4.setBackgroundResource(R.color.transparent);
                v_1.setBackgroundResource(R.color.transparent);

                break;
            default:
                break;
        }
    }

}
