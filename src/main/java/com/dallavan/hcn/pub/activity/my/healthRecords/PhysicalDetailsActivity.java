/*
 * Shows one checkup record. Header text is copied straight from the serialized record passed in
 * the intent, and a background request then fetches the full result and hands it to two pager
 * pages: a summary page and a per-department details page. findView must run before setData and
 * the task, because both write into the views and fragments it creates. The result reaches the
 * fragments only through setView, on the main thread. Two tab labels and a sliding indicator bar
 * under them follow the pager through the click handlers and the page-change listener.
 */
package com.dallavan.hcn.pub.activity.my.healthRecords;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BsoftActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.healthRecords.FragmentPhysicalDetails;
import com.dallavan.hcn.pub.fragment.healthRecords.FragmentPhysicalSummary;
import com.dallavan.hcn.pub.model.my.healthRecords.PhysicalVo;
import com.dallavan.hcn.pub.model.my.healthRecords.RecordSubItemVo;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 体检纪录详情
 *
 */
public class PhysicalDetailsActivity extends BaseActivity {

    private TextView tv_organization, tv_date, tv_report_date, tv_summary, tv_details;
    private View view_physical;
    private ViewPager mViewPager;
    /**
     * Page order is fixed: index 0 is the summary and index 1 is the details. The tab clicks, the
     * label colors and the indicator math all depend on this order.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private FragmentPagerAdapter mAdapter;
    FragmentPhysicalSummary fragmentSummary;
    FragmentPhysicalDetails fragmentDetails;

    /**
     * Record supplied by the caller. Its dcid, orgCode and orgName are also the request arguments,
     * so it must be read before the task starts.
     */
    RecordSubItemVo info;
    String mpiid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_details);

        findView();

        info = (RecordSubItemVo) getIntent().getSerializableExtra("data");
        mpiid = getIntent().getStringExtra("mpiid");

        setClick();

        // If either extra is missing, the header keeps its layout defaults and no request is made,
        // so both pages stay empty.
        if (info != null && mpiid != null) {
            setData();
            task = new GetPhyDataTask();
            // Argument order matters, because doInBackground copies params[0] to params[3] into
            // the request list by position.
            task.execute(info.dcid, mpiid, info.orgCode, info.orgName);
        }
    }

    /**
     * Empty fields are skipped rather than written, so the layout's default text stays in place
     * for them.
     */
    private void setData() {
        if (!StringUtil.isEmpty(info.orgName)) {
            tv_organization.setText(info.orgName);
        }
        if (!StringUtil.isEmpty(info.checkupDate)) {
            tv_date.setText(info.checkupDate);
        }
        if (!StringUtil.isEmpty(info.alwaysCheckDate)) {
            tv_report_date.setText(info.alwaysCheckDate);
        }

    }

    private void setClick() {
        tv_summary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
            }
        });
        tv_details.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });
    }

    /**
     * 设置 颜色
     *
     * @param index_0
     */
    private void setViewColor(boolean index_0) {
        // true highlights the summary label and greys the details label; false does the reverse.
        if (index_0) {
            tv_summary.setTextColor(getResources().getColor(R.color.actionbar_bg));
            tv_details.setTextColor(getResources().getColor(R.color.gray_99));
        } else {
            tv_details.setTextColor(getResources().getColor(R.color.actionbar_bg));
            tv_summary.setTextColor(getResources().getColor(R.color.gray_99));
        }
    }

    /**
     * Keeps the indicator bar and the label colors in step with the pager, whether a page changes
     * by swipe or by a tab click.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // On page 0, arg1 is the scroll fraction from 0 to 1 toward page 1, so the bar slides
            // from 0 to screenWidth. For example, with a 1080 px width, screenWidth is 540 and an
            // offset of 0.5 moves the bar to 270.
            if (arg0 == 0) {// 移动的事第一个
                ViewHelper.setTranslationX(view_physical, screenWidth * arg1);// 移动
            }
            if (arg0 == 1) {
                // Once page 1 is current, the bar is pinned over the second half.
                ViewHelper.setTranslationX(view_physical, screenWidth);
            }
        }

        @Override
        public void onPageSelected(int arg0) {
            // 滑动到第一个 就把第一个变亮
            switch (arg0) {
                case 0:
                    setViewColor(true);
                    break;
                case 1:
                    setViewColor(false);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Holds half the app's pixel width, not the full width. It is both the indicator's width and
     * the indicator's full travel.
     */
    private int screenWidth;

    @Override
    public void findView() {

        findActionBar();
        actionBar.setTitle("体检详情");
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

        mViewPager = (ViewPager) findViewById(R.id.physical_viewpager);

        tv_organization = (TextView) findViewById(R.id.physical_organization);
        tv_date = (TextView) findViewById(R.id.physical_date);
        tv_report_date = (TextView) findViewById(R.id.physical_report_date);
        tv_summary = (TextView) findViewById(R.id.tv_physical_summary);
        tv_details = (TextView) findViewById(R.id.tv_physical_details);
        view_physical = findViewById(R.id.view_physicals);
        ViewGroup.LayoutParams params = view_physical.getLayoutParams();
        // The two tabs share the width, so the indicator is sized to one half of it.
        screenWidth = AppApplication.getWidthPixels() / 2;
        params.width = screenWidth;
        view_physical.setLayoutParams(params);

        // Fragments restored with the activity are kept through onAttachFragment.
        if (fragmentSummary == null) {
            fragmentSummary = new FragmentPhysicalSummary();
            fragmentSummary.setArguments(new Bundle());
        }

        if (fragmentDetails == null) {
            fragmentDetails = new FragmentPhysicalDetails();
            fragmentDetails.setArguments(new Bundle());
        }

        // Entries are appended on every findView call, so a second call would add duplicate pages
        // and raise getCount.
        mFragments.add(fragmentSummary);
        mFragments.add(fragmentDetails);


        // FragmentPagerAdapter asks getItem only for pages it does not already hold, so the list
        // is read mainly when the pages are first created.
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
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof FragmentPhysicalSummary) {
            fragmentSummary = (FragmentPhysicalSummary) fragment;
        } else if (fragment instanceof FragmentPhysicalDetails) {
            fragmentDetails = (FragmentPhysicalDetails) fragment;
        }
    }

    /**
     * Forwards to the details page; the meaning of position and is_show is defined by
     * FragmentPhysicalDetails.
     */
    public void setDetailsShow(int position, boolean is_show) {
        fragmentDetails.setShow(position, is_show);
    }

    /**
     * Splits the response: review and doctor advice go to the summary page, and the department
     * project list goes to the details page.
     */
    private void setView(PhysicalVo info) {
        fragmentSummary.createSummaryView(info.review, info.doctorAdvice);
        fragmentDetails.createDetailsView(info.deptProject);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the pending request to AsyncTaskUtil for cancellation when the screen is
        // destroyed.
        AsyncTaskUtil.cancelTask(task);
    }

    GetPhyDataTask task;

    class GetPhyDataTask extends AsyncTask<String, Object, ResultModel<PhysicalVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opened here is closed at the start of onPostExecute on every outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<PhysicalVo> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            HashMap<String, String> map = new HashMap<>();
            list.add(params[0]);
            list.add(params[1]);
            list.add(params[2]);
            list.add(params[3]);
            // The list arrives in this order: dcid, mpiid, orgCode, orgName.
            return HttpApi.parserData(PhysicalVo.class, "*.jsonRequest", "hcn.examinationRecords", "detail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<PhysicalVo> result) {
            closeLoadingDialog();
            if (result != null) {
                // Status 1 with data fills both pages. Status 1 without data, or any other status,
                // shows the result's own toast. A null result shows a generic load-failure toast.
                if (result.statue == 1) {
                    if (result.data != null) {
                        setView(result.data);
                    } else {
                        result.showToast(baseContext);
                    }

                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same page name, so the two calls
        // must stay paired.
        MobclickAgent.onPageStart("PhysicalDetailsActivity");
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PhysicalDetailsActivity");
        MobclickAgent.onPause(baseContext);
    }
}
