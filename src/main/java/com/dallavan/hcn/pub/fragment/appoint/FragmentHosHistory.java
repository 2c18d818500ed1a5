/*
 * Hosts four appointment-history pages in a ViewPager, with four clickable tab labels and a
 * sliding underline. Each page is a FragmentHistoryAppointV2 created with a "type" argument of 0
 * to 3. onCreateView inflates the layout, runs findView to wire up the tabs, pager and adapter,
 * and registers a receiver that makes every page reload on RELOAD_ACTION; onDestroy unregisters
 * it. cancelAppoint asks the user to confirm, then CancelTask shows a progress dialog and sends
 * the cancel request off the main thread; on success it broadcasts a cancel notice and reloads all
 * pages. The mFragments list is shared by the adapter, the receiver and CancelTask.
 */
package com.dallavan.hcn.pub.fragment.appoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.BadgeView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.BaseFragment;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FragmentHosHistory extends BaseFragment {

    /**
     * Holds the page fragments in tab order, so a page's index matches both its "type" argument
     * and its pager position. The adapter overwrites entries with the instances it actually
     * attaches.
     */
    private List<FragmentHistoryAppointV2> mFragments = new ArrayList<>();
    private ViewPager mViewPager;// 用来放置界面切换
    private FragmentPagerAdapter mAdapter;

    private TextView tv_indicator1, tv_indicator2, tv_indicator3, tv_indicator4;// 页卡头标
    private List<TextView> tabViews;
    private View tv_flag;
    /**
     * Underline width in pixels, a quarter of the screen width. Each tab slot is this wide, so
     * page n starts at n times this offset.
     */
    private int flagWidth;
    /**
     * Badge for the evaluation count. It stays hidden until refreshEvaluateCount receives a
     * positive value.
     */
    BadgeView evaluate_count;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_appoint_hos_history, container, false);
        // getArguments() is dereferenced directly, so arguments must be set before the view is
        // created. A Bundle without "type" falls back to 0.
        type = getArguments().getInt("type", 0);
        findView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RELOAD_ACTION);
        // While the receiver is registered, any RELOAD_ACTION broadcast reloads every page.
        mContext.registerReceiver(receiver, intentFilter);
        return mainView;
    }


    public void findView() {
        mViewPager = (ViewPager) $(R.id.id_viewpager);
        // Four pages mean at most three neighbours, so a limit of 4 keeps every page created while
        // the user switches tabs.
        mViewPager.setOffscreenPageLimit(4);
        tv_indicator1 = (TextView) $(R.id.tv_indicator1);
        tv_indicator2 = (TextView) $(R.id.tv_indicator2);
        tv_indicator3 = (TextView) $(R.id.tv_indicator3);
        tv_indicator4 = (TextView) $(R.id.tv_indicator4);


        tabViews = new ArrayList<>();
        tabViews.add(tv_indicator1);
        tabViews.add(tv_indicator2);
        tabViews.add(tv_indicator3);
        tabViews.add(tv_indicator4);

        // Each label jumps straight to its page index, and the page-change listener then updates
        // the tab states.
        tv_indicator1.setOnClickListener(new MyOnClickListener(0));
        tv_indicator2.setOnClickListener(new MyOnClickListener(1));
        tv_indicator3.setOnClickListener(new MyOnClickListener(2));
        tv_indicator4.setOnClickListener(new MyOnClickListener(3));
        tv_flag = $(R.id.tv_flag);
        ViewGroup.LayoutParams params = tv_flag.getLayoutParams();
        // Example: on a 1080-pixel-wide screen, each slot and the underline are 270 pixels wide.
        flagWidth = AppApplication.getWidthPixels() / 4;
        params.width = flagWidth;
        evaluate_count = (BadgeView) $(R.id.evaluate_count);
        evaluate_count.setVisibility(View.GONE);

        // The list is cleared first so that a repeated call rebuilds exactly four pages instead of
        // appending more.
        mFragments.clear();
        for (int i = 0; i < 4; i++) {
            FragmentHistoryAppointV2 fragment = new FragmentHistoryAppointV2();
            Bundle b = new Bundle();
            b.putInt("type", i);
            fragment.setArguments(b);
            mFragments.add(fragment);
        }
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Override
            public Fragment getItem(int arg0) {
                return mFragments.get(arg0);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The FragmentManager may return a fragment it already holds, such as after state
                // restore, without calling getItem. Storing that instance keeps the receiver and
                // CancelTask reloading the attached pages rather than unused copies.
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                mFragments.set(position, (FragmentHistoryAppointV2) fragment);
                return fragment;
            }
        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        mViewPager.setCurrentItem(0);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // The underline offset is flagWidth times (position + positionOffset). With flagWidth
            // 270, halfway from page 1 to page 2 gives 270 × 1.5 = 405 pixels. Page 3 is the last
            // page, so the underline stays pinned at 810.
            if (position == 0) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * (positionOffset));
            }
            if (position == 1) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * (1 + positionOffset));
            }
            if (position == 2) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * (2 + positionOffset));
            }
            if (position == 3) {
                ViewHelper.setTranslationX(tv_flag, flagWidth * (3));
            }

        }


        @Override
        public void onPageSelected(int arg0) {
            // Selecting a page, whether by swipe or by tab click, updates which labels are
            // enabled.
            changeTab(arg0);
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
            // Passing false skips the smooth-scroll animation; onPageSelected still fires and
            // updates the tabs.
            mViewPager.setCurrentItem(index, false);
        }
    }

    /**
     * The badge shows only for a positive count. Counts 1 to 98 appear as digits, while 99 or more
     * appears as "...". Zero or a negative count hides the badge and leaves its text unchanged.
     */
    public void refreshEvaluateCount(int count) {
        evaluate_count.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        if (count > 0) {
            if (count < 99)
                evaluate_count.setText(count + "");
            else
                evaluate_count.setText("...");
        }
    }

    /**
     * Exactly the label at position is disabled and the others are enabled. An out-of-range
     * position leaves all four labels enabled.
     */
    public void changeTab(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            tabViews.get(i).setEnabled(position != i);
        }
    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    int type;
    public static final String RELOAD_ACTION = "reloadData";
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // RELOAD_ACTION is the only action in the filter registered in onCreateView. It asks
            // every page in mFragments to reload.
            if (intent.getAction().equals(RELOAD_ACTION)) {
                for (FragmentHistoryAppointV2 fragmentHistoryAppoint : mFragments) {
                    fragmentHistoryAppoint.LoadData();
                }
            }
        }
    };

    public static final String REFRESH_EVALUATE_COUNT = "evaluate_count";


    @Override
    public void onDestroy() {
        // This pairs with the registration in onCreateView. cancelTask is null if no cancellation
        // was ever started.
        mContext.unregisterReceiver(receiver);
        AsyncTaskUtil.cancelTask(cancelTask);
        super.onDestroy();
    }

    CancelTask cancelTask;
    private ProgressDialog progressDialog;

    /**
     * The hosting activity must be a BaseActivity. The request starts only after the user
     * confirms; the negative button gets no listener.
     */
    public void cancelAppoint(final String appoint_id) {
        ((BaseActivity) getActivity()).showDialog("取消提醒", "取消预约后无法就诊，是否继续？", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(baseContext, "regCancel");
                // A new task is created each time because an AsyncTask instance can run only once.
                // The field keeps the latest task so that onDestroy can cancel it.
                cancelTask = new CancelTask();
                cancelTask.execute(appoint_id);
            }
        }, null);

    }

    private class CancelTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Reuses a dialog still held from an unfinished earlier run; otherwise it creates one
            // with the cancelling message.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(baseContext).message("正在取消预约...");
            }
            progressDialog.show();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            list.add(params[0]);
            // Sends the appointment id as the only argument of cancelRegistration on
            // hcn.registration. The response is parsed into a ResultModel with no payload.
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.registration", "cancelRegistration", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> model) {
            super.onPostExecute(model);
            if (model != null) {
                // A statue of 1 means success. A broadcast tells other screens about the
                // cancellation, and all four pages reload. Any other status shows the server's
                // message through showToast. A null model shows a generic failure toast.
                if (model.statue == 1) {
                    mContext.sendBroadcast(new Intent("com.dallavan.hcn.pub.fragment.gettodayappointtask.cancel"));
                    for (FragmentHistoryAppointV2 fragmentHistoryAppoint : mFragments) {
                        fragmentHistoryAppoint.LoadData();
                    }
                } else {
                    model.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed and cleared in every outcome, so the next run builds a fresh
            // one.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }
}
