/*
 * A tabbed "my records" screen. A header shows the logged-in user's avatar, name, sex and age, and
 * three `FragmentHealthRecord` pages sit in a `ViewPager`, each given a "type" argument equal to
 * its position. Tapping a tab title jumps straight to that page. Paging scrolls an indicator bar
 * one third of the screen wide beneath the titles, and selecting a page recolours the titles
 * through `changeTab`. All pages, tab views and the indicator are set up in `findView`, which
 * `onCreate` calls once after setting the layout.
 */
package com.dallavan.hcn.pub.activity.my.healthRecords;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.fragment.healthRecords.FragmentHealthRecord;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MyRecordsActivity extends BaseActivity {
    /**
     * These constants equal the page positions and the "type" argument each fragment receives.
     */
    public final static int TYPE_CLINIC = 0; // 门诊记录
    public final static int TYPE_HOSPITAL = 1; // 住院记录
    public final static int TYPE_EXAMINATION = 2; // 体检记录
    private TextView tv_indicator1, tv_indicator2, tv_indicator3;
    private View tv_flag;
    /**
     * One third of the screen width in pixels; it is both the indicator's width and the distance
     * it moves per page.
     */
    private int flagWidth;
    private List<TextView> tabViews;
    private ViewPager mViewPager;
    private FragmentPagerAdapter mAdapter;
    /**
     * Filled once in `findView`. The index equals the page position and the "type" argument, and
     * the pager adapter serves these same instances.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myrecords);
        findView();
    }

    /**
     * 获取当前的fragment
     */
    public FragmentHealthRecord getCurrentFragemnt() {
        // Indexes `mFragments` by the pager's current position; the cast holds because `findView`
        // adds only `FragmentHealthRecord` instances.
        return (FragmentHealthRecord) mFragments.get(mViewPager.getCurrentItem());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyRecordsActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyRecordsActivity");
        MobclickAgent.onPause(baseContext);
    }

    @Override
    public void findView() {
        // Fills the user header before the action bar and pager are set up.
        setPersonInfo();
        findActionBar();
        actionBar.setTitle("我的档案");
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
        // With three pages and a limit of 3, no page's view is torn down while paging.
        mViewPager.setOffscreenPageLimit(3);
        tv_indicator1 = (TextView) findViewById(R.id.tv_indicator1);
        tv_indicator2 = (TextView) findViewById(R.id.tv_indicator2);
        tv_indicator3 = (TextView) findViewById(R.id.tv_indicator3);
        tabViews = new ArrayList<>();
        tabViews.add(tv_indicator1);
        tabViews.add(tv_indicator2);
        tabViews.add(tv_indicator3);
        tv_indicator1.setOnClickListener(new MyOnClickListener(0));
        tv_indicator2.setOnClickListener(new MyOnClickListener(1));
        tv_indicator3.setOnClickListener(new MyOnClickListener(2));
        tv_flag = findViewById(R.id.tv_flag);
        ViewGroup.LayoutParams params = tv_flag.getLayoutParams();
        // For example, a 1080-pixel-wide screen gives a 360-pixel indicator.
        flagWidth = AppApplication.getWidthPixels() / 3;
        params.width = flagWidth;

        // Builds the pages in order, so page i gets "type" i.
        for (int i = 0; i < 3; i++) {
            FragmentHealthRecord fragmentHealthRecord = new FragmentHealthRecord();
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            fragmentHealthRecord.setArguments(bundle);
            mFragments.add(fragmentHealthRecord);
        }
        // `getItem` returns the pre-built instances rather than creating new fragments.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }
        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);
    }

    /**
     * 获取用户的个人信息，展示
     */
    private void setPersonInfo() {
        ImageView ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        UserInfoVo localUserInfo = AppApplication.userInfoVo;
        if (localUserInfo != null) {
            // The avatar field is appended to a fixed base address; the `avatar_none` drawable is
            // used as the fallback image.
            BitmapUtil.showNetWorkImage(baseContext, ivAvatar, "https://records.example/hcn-web/upload/" + localUserInfo.avatar, R.drawable.avatar_none);
            ((TextView) findViewById(R.id.tv_name))
                    .setText(localUserInfo.personName);
            ((TextView) findViewById(R.id.tv_sex)).setText(localUserInfo
                    .getSexValue());
            // A negative age from `DateUtil.getAge` leaves the age text unset.
            int age = DateUtil.getAge(localUserInfo.dob);
            if (age >= 0) {
                ((TextView) findViewById(R.id.tv_age)).setText(age + "岁");
            }
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position,
                                   float positionOffset, int positionOffsetPixels) {
            // With `flagWidth` 360: page 0 at offset 0.5 gives 180 px, page 1 at offset 0.25 gives
            // 450 px, and page 2 is held at 720 px.
            if (position == 0) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * positionOffset);
            }
            if (position == 1) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * (position + positionOffset));
            }
            if (position == 2) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            changeTab(position);
        }
    }

    private class MyOnClickListener implements View.OnClickListener {
        /**
         * The page position this tab title jumps to, fixed when the listener is created.
         */
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index, false);// 直接切换，不带滑动动画
        }

    }

    /**
     * Colours the title at `position` with the action-bar colour and all others with the black
     * text colour, relying on `tabViews` following page order.
     */
    public void changeTab(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (position == i) {
                tabViews.get(i).setTextColor(
                        getResources().getColor(R.color.actionbar_bg));
            } else {
                tabViews.get(i).setTextColor(
                        getResources().getColor(R.color.black_text));
            }
        }
    }
}
