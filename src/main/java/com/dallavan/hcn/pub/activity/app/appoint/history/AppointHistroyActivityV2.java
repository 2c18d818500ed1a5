/*
 * Shows two kinds of booking records behind two tab labels: hospital registrations on page 0 and
 * service records on page 1. findView wires each label to its page, builds the two fragments and
 * links page changes to changeTab. onCreate then reads the "type" extra and, when it equals
 * TYPE_SERVICE, opens page 1 instead of page 0.
 */
package com.dallavan.hcn.pub.activity.app.appoint.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.fragment.appoint.FragmentHosHistory;
import com.dallavan.hcn.pub.fragment.appoint.FragmentServiceHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约记录：医院挂号与家庭医生服务两页；"type" 为 2 时先显示服务页
 */
public class AppointHistroyActivityV2 extends BaseActivity {
    /**
     * Value of the "type" extra that makes the screen open on the service page; any other value,
     * or no extra at all, keeps page 0.
     */
    public static final int TYPE_SERVICE = 2;
    private ViewPager mViewPager;
    private TextView tv_tab_hos, tv_tab_service;
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_histroy_v2);
        findView();
        // Must run after findView, because the pager needs its adapter before setCurrentItem can
        // move it. The move also fires onPageSelected, which marks the service tab.
        if (getIntent().getIntExtra("type", 0) == TYPE_SERVICE) {
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("预约记录");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        tv_tab_hos = (TextView) findViewById(R.id.tv_tab_hos);
        tv_tab_service = (TextView) findViewById(R.id.tv_tab_service);
        tv_tab_hos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
            }
        });
        tv_tab_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });
        FragmentHosHistory hosHistory = new FragmentHosHistory();
        Bundle bundle = new Bundle();
        // The hospital page is given type 0, while the service page gets no arguments at all.
        bundle.putInt("type", 0);
        hosHistory.setArguments(bundle);
        mFragments.add(hosHistory);
        mFragments.add(new FragmentServiceHistory());
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeTab(position);
            }
        });
        // Marks the hospital tab at start, because the page listener only fires on later changes.
        changeTab(0);
    }

    private void changeTab(int index) {
        // Exactly one of the two labels is selected for index 0 or 1.
        tv_tab_hos.setSelected(index == 0);
        tv_tab_service.setSelected(index == 1);
    }
}
