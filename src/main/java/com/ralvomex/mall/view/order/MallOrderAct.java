/*
 * Hosts five FragmentOrder tabs in a ViewPager, each given one order type, with a sliding
 * indicator under the tab row. Tab clicks and page swipes both end in changeTab, which marks the
 * selected tab view and moves the pager. Tabs call refreshOtherFragment to reload the others after
 * an order changes. An ACTION_REFRESH broadcast, registered in onCreate and unregistered in
 * onDestroy, reloads all of them, and activity results are forwarded to the visible tab.
 */
package com.ralvomex.mall.view.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralvomex.mall.R;
import com.ralvomex.mall.view.MallDetailAct;
import com.ralvomex.xlibs.core.MallBaseActivity;
import com.ralvomex.xlibs.core.cache.ActivityManager;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城-订单列表界面
 */
public class MallOrderAct extends MallBaseActivity implements View.OnClickListener {
    /**
     * Tab view ids, index-aligned with the pager pages and with the order types set up in initUI.
     */
    final int[] tabIds = new int[]{R.id.order_tab_1, R.id.order_tab_2, R.id.order_tab_3, R.id.order_tab_4, R.id.order_tab_5};// 5个tab
    private ViewPager mPager;
    private int lastId;
    private View mall_order_flag;
    private List<FragmentOrder> mFragments = new ArrayList<>();
    public static final String ACTION_REFRESH = "ACTION_REFRESH";
    private int state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mall_order);
        initUI();
        // Starting page index comes from extra Key1, defaulting to 0; it is applied after initUI
        // because the pager needs its adapter first.
        state = getIntent().getIntExtra("Key1", 0);
        mPager.setCurrentItem(state);
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_REFRESH);
        registerReceiver(mReceiver, myIntentFilter);
    }

    private void initUI() {
        addActionBar("我的订单");
        mPager = (ViewPager) $(R.id.mall_order_pager);
        mall_order_flag = $(R.id.mall_order_flag);
        // The indicator is one fifth of the screen wide, matching one tab's width.
        mall_order_flag.getLayoutParams().width = getScreenWidth(mContext) / 5;
        // Order type per page: index i gets type[i] as argument Key1, so page 1 lists type 10.
        int[] type = new int[]{-1, 10, 20, 30, 40};
        for (int i = 0; i < type.length; i++) {
            FragmentOrder mOrder = new FragmentOrder();
            Bundle bundle = new Bundle();
            bundle.putInt("Key1", type[i]);
            mOrder.setArguments(bundle);

            mFragments.add(mOrder);
            $(tabIds[i], this);
        }
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Slides the indicator by the fractional page position: halfway from page 1 to
                // page 2 (arg0 1, arg1 0.5) moves it 1.5 indicator widths.
                ViewHelper.setTranslationX(mall_order_flag, (arg0 + arg1) * mall_order_flag.getWidth());
            }

            @Override
            public void onPageSelected(int arg0) {
                changeTab(tabIds[arg0]);
            }
        });
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        // Retains all five pages rather than only the neighbours, so tabs out of view keep their
        // views when refreshOtherFragment reloads them.
        mPager.setOffscreenPageLimit(mFragments.size());
        changeTab(tabIds[0]);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == v.getId()) {
                mPager.setCurrentItem(i);
            }
        }
    }

    private boolean changeTab(int id) {
        if (lastId != id) {
            int index = 0;
            for (int i = 0; i < tabIds.length; i++) {
                if (tabIds[i] == id) {
                    index = i;
                }
                // Only the tab with the given id ends up selected; if no id matches, index stays 0
                // and the first page is shown.
                $(tabIds[i]).setSelected(tabIds[i] == id);
            }
            mPager.setCurrentItem(index);
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded only to the page currently shown.
        mFragments.get(mPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    public void refreshOtherFragment(int type) {
        for (FragmentOrder fragmentOrder : mFragments) {
            // Skips each fragment whose type equals the given one; a type no tab has, such as -2,
            // refreshes all five.
            if (type != fragmentOrder.getArguments().getInt("Key1")) {
                fragmentOrder.onPullDownToRefresh(fragmentOrder.getRecyclerView());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With boolean extra Key1 set, back returns to MallDetailAct; otherwise a broadcast with
        // action Key1 is sent before the normal back.
        if (getIntent().getBooleanExtra("Key1", false)) {
            ActivityManager.getInstance().popToActivity(mContext, MallDetailAct.class);
        } else {
            Intent mIntent = new Intent("Key1");
            sendBroadcast(mIntent);
            super.onBackPressed();
        }
    }

    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            switch (intent.getAction()) {
                case ACTION_REFRESH:
                    for (FragmentOrder fragmentOrder : mFragments) {
                        fragmentOrder.onPullDownToRefresh(fragmentOrder.getRecyclerView());
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }


}
