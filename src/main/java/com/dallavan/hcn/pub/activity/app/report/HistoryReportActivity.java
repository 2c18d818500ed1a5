/*
 * Hosts two report query pages in a ViewPager: page 0 is a FragmentSpecificReport and page 1 a
 * FragmentBatchReport, and both are given the "vo" hospital extra. Two tab labels sit above the
 * pages, with a half-width cursor view that slides under them. Tapping a label jumps to its page,
 * and each page change recolours the labels. Until the "guide_report" preference reads "1", the
 * first layout pass starts a chain of overlay guides, one on each label, followed by the batch
 * page's own guide. Family members picked elsewhere come back through onActivityResult and go to
 * the fragment matching the request code.
 */
package com.dallavan.hcn.pub.activity.app.report;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tanklib.TPreferences;
import com.app.tanklib.time.WheelMain;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.bigkoo.convenientbanner.ViewPagerScroller;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.fragment.report.FragmentBatchReport;
import com.dallavan.hcn.pub.fragment.report.FragmentSpecificReport;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.view.guide.Guide;
import com.dallavan.hcn.pub.view.guide.GuideBuilder;
import com.dallavan.hcn.pub.view.guide.component.report.HistoryReportQueryComponent;
import com.dallavan.hcn.pub.view.guide.component.report.SpecificReportQueryComponent;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史报告
 */
public class HistoryReportActivity extends BaseActivity {

    private ViewPager mViewPager;
    /**
     * Page order matters. Index 0 pairs with tv_indicator1 and index 1 with tv_indicator2 in the
     * click listeners, in onPageSelected and in the guide chain, which casts index 1 to
     * FragmentBatchReport.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private FragmentPagerAdapter mAdapter;
    private TextView tv_indicator1;
    private TextView tv_indicator2;
    private View tv_flag;
    /**
     * Holds half the screen width in pixels, which is both the cursor's width and its offset when
     * page 1 is shown.
     */
    private int screenWidth;
    private HosVo hosVo;
    WheelMain wheelMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_report);
        findView();
    }

    @Override
    public void findView() {
        hosVo = (HosVo) getIntent().getSerializableExtra("vo");
        findActionBar();
        actionBar.setTitle("报告查询");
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
        // Replaces the ViewPager's private mScroller field with a ViewPagerScroller through
        // reflection, so page changes use that scroller. If the field can't be found or set, the
        // error is only printed and the default scroller stays.
        try {
            // 反射
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            // 传入ViewPager的实例，与我们定义好的的Scroller
            mScroller.set(mViewPager, new ViewPagerScroller(baseContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_indicator1 = (TextView) findViewById(R.id.tv_indicator1);
        tv_indicator2 = (TextView) findViewById(R.id.tv_indicator2);

        rl_parent = (RelativeLayout) findViewById(R.id.rl_parent);

        tv_indicator1.setOnClickListener(new MyOnClickListener(0));
        tv_indicator2.setOnClickListener(new MyOnClickListener(1));

        tv_flag = findViewById(R.id.tv_flag);
        ViewGroup.LayoutParams params = tv_flag.getLayoutParams();
        // For example, a 1080-pixel-wide screen gives 540, so the cursor spans exactly one of the
        // two labels.
        screenWidth = AppApplication.getWidthPixels() / 2;
        params.width = screenWidth;

        Bundle bundle = new Bundle();
        bundle.putSerializable("vo",hosVo);
        // The null checks matter after recreation. onAttachFragment has by then stored the
        // fragments the FragmentManager restored, so those instances go into mFragments instead of
        // new ones. Both new fragments share the same arguments bundle.
        if (fragmentBatchReport == null) {
            fragmentBatchReport = new FragmentBatchReport();
            fragmentBatchReport.setArguments(bundle);
        }
        if (fragmentSpecificReport == null) {
            fragmentSpecificReport = new FragmentSpecificReport();
            fragmentSpecificReport.setArguments(bundle);
        }
        mFragments.add(fragmentSpecificReport);
        mFragments.add(fragmentBatchReport);

        // FragmentPagerAdapter calls getItem only for pages the FragmentManager doesn't already
        // hold, so the pages shown and the entries of mFragments stay the same objects.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int arg0) {
                return mFragments.get(arg0);
            }
        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);

        // Together the two tests start the guide chain whenever the stored value is anything other
        // than "1", including when it is unset.
        if (StringUtil.isEmpty(TPreferences.getInstance().getStringData("guide_report"))
                || !"1".equals(TPreferences.getInstance().getStringData("guide_report"))) {
            // The guides need the labels' on-screen positions, so the chain waits for a global
            // layout. The listener removes itself first, through the method name that fits the API
            // level, so it fires only once.
            getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    else
                        getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    showBatchReportQueryComponent();
                }
            });

        }

    }

    /**
     * First guide step: dims the screen at alpha 150 around tv_indicator1, shows
     * SpecificReportQueryComponent and blocks touches outside the guide. Dismissing it starts the
     * second step. Nothing happens if the label was never assigned.
     */
    public void showBatchReportQueryComponent() {
        if (tv_indicator1 != null) {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(tv_indicator1)
                    .setAlpha(150)
                    .setHighTargetGraphStyle(0)
                    .setOverlayTarget(false)
                    .setOutsideTouchable(false);
            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() {
                }

                @Override
                public void onDismiss() {
                    showHistoryReportQueryComponent();
                }
            });
            builder.addComponent(new SpecificReportQueryComponent());
            Guide guide = builder.createGuide();
            guide.setShouldCheckLocInWindow(true);
            guide.show(this);
        }
    }

    /**
     * Second guide step: the same overlay around tv_indicator2, showing
     * HistoryReportQueryComponent. Dismissing it jumps to page 1 without animation and calls
     * FragmentBatchReport.showGuide, so the order is label one, label two, then the batch page.
     */
    public void showHistoryReportQueryComponent() {
        if (tv_indicator2 != null) {
            GuideBuilder builder = new GuideBuilder();
            builder.setTargetView(tv_indicator2)
                    .setAlpha(150)
                    .setHighTargetGraphStyle(0)
                    .setOverlayTarget(false)
                    .setOutsideTouchable(false);
            builder.setOnVisibilityChangedListener(new GuideBuilder.OnVisibilityChangedListener() {
                @Override
                public void onShown() {

                }

                @Override
                public void onDismiss() {
                    mViewPager.setCurrentItem(1, false);
                    ((FragmentBatchReport) mFragments.get(1)).showGuide();
                }
            });
            builder.addComponent(new HistoryReportQueryComponent());
            Guide guide = builder.createGuide();
            guide.setShouldCheckLocInWindow(true);
            guide.show(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled, and data must then carry a FamilyVo under "data".
        // Request 100 updates the specific report fragment and 120 the batch report fragment; any
        // other code is ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    FamilyVo familyVo = (FamilyVo) data.getSerializableExtra("data");
                    fragmentSpecificReport.setFamilyVo(familyVo);
                    break;
                case 120:
                    FamilyVo familyVos = (FamilyVo) data.getSerializableExtra("data");
                    fragmentBatchReport.setFamilyVo(familyVos);
                    break;
                default:
                    break;
            }
        }
    }

    FragmentBatchReport fragmentBatchReport;
    FragmentSpecificReport fragmentSpecificReport;

    /**
     * Runs as fragments attach, including when the FragmentManager restores them during
     * super.onCreate. That is why findView finds these fields already set after recreation.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof FragmentBatchReport) {
            fragmentBatchReport = (FragmentBatchReport) fragment;
        } else if (fragment instanceof FragmentSpecificReport) {
            fragmentSpecificReport = (FragmentSpecificReport) fragment;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // Colours the selected page's label colorPrimaryDark and the other label gray_text.
            switch (position) {
                case 0:
                    tv_indicator2.setTextColor(getResources().getColor(R.color.gray_text));
                    tv_indicator1.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    break;
                case 1:
                    tv_indicator2.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                    tv_indicator1.setTextColor(getResources().getColor(R.color.gray_text));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            /**
             * 动画，实现ViewPager的左右滑动游标跟随
             */
            if (arg0 == 0) {// 0---1
                // While position is 0, the cursor moves by the scroll fraction. With screenWidth
                // 540 and an offset of 0.25 it sits 135 pixels from the left, and it reaches 540
                // at page 1.
                ViewHelper.setTranslationX(tv_flag, screenWidth * arg1);
            }
            if (arg0 == 1) {
                // There is no page after 1, so at that position the cursor is pinned under the
                // second label.
                ViewHelper.setTranslationX(tv_flag, screenWidth);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    }

    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Passing false skips the smooth scroll so the pager jumps directly; the page change
            // listener still recolours the labels.
            mViewPager.setCurrentItem(index, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen's resume to Umeng analytics, paired with the onPause call below.
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(baseContext);
    }

    public RelativeLayout rl_parent;

}
