/*
 * Shows appointment records in four swipeable pages that share one pager and a row of four tab
 * labels. findView builds, for each index 0 to 3, a tab whose click moves the pager to that index
 * and a FragmentHistoryAppoint whose "type" argument is the same index, so tab i, page i and
 * record type i always line up. Page changes come back through changeTab to mark the selected
 * label. The badge on the evaluate tab stays hidden until refreshEvaluateCount receives a positive
 * count.
 */
package com.dallavan.hcn.pub.activity.app.appoint.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.view.BadgeView;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.fragment.appoint.FragmentHistoryAppoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 挂号记录：全部、待就诊、待评价、已完结四页，待评价页的数量显示在角标上
 */
public class AppointHistroyActivity extends BaseActivity {
    private ViewPager mViewPager;
    private List<TextView> tabViews = new ArrayList<TextView>();
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    /**
     * Hidden in findView; only refreshEvaluateCount with a positive count shows it again.
     */
    private BadgeView evaluate_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_histroy);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("挂号记录");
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
        // With four pages, a limit of four keeps every other page attached, so no page is rebuilt
        // when the user swipes or jumps between tabs.
        mViewPager.setOffscreenPageLimit(4);
        int[] tabIds = {R.id.tv_indicator1, R.id.tv_indicator2, R.id.tv_indicator3, R.id.tv_indicator4};
        for (int i = 0; i < tabIds.length; i++) {
            TextView tab = (TextView) findViewById(tabIds[i]);
            // Copied into a final local so each click listener captures its own index rather than
            // the changing loop variable.
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(index);
                }
            });
            tabViews.add(tab);
            // Page i shows records of type i: 0 all, 1 waiting, 2 to evaluate, 3 finished.
            FragmentHistoryAppoint fragment = new FragmentHistoryAppoint();
            Bundle b = new Bundle();
            b.putInt("type", i);
            fragment.setArguments(b);
            mFragments.add(fragment);
        }
        evaluate_count = (BadgeView) findViewById(R.id.evaluate_count);
        evaluate_count.setVisibility(View.GONE);
        // The adapter serves the prebuilt fragments by position, so the page count always equals
        // the number of tab ids.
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
        // The page listener only reacts to later changes, so the first tab is marked by hand.
        changeTab(0);
    }

    private void changeTab(int index) {
        for (int i = 0; i < tabViews.size(); i++) {
            // Exactly one label is selected for an index from 0 to 3; an index outside that range
            // clears them all.
            tabViews.get(i).setSelected(i == index);
        }
    }

    /**
     * Called by the "to evaluate" page with its record count; zero hides the badge.
     */
    public void refreshEvaluateCount(int count) {
        // A count of zero or below hides the badge; for example 3 shows "3", and a later 0 hides
        // it again.
        if (count > 0) {
            evaluate_count.setText(String.valueOf(count));
            evaluate_count.setVisibility(View.VISIBLE);
        } else {
            evaluate_count.setVisibility(View.GONE);
        }
    }
}
