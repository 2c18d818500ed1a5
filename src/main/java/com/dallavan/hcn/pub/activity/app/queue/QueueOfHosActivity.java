/*
 * Shows queue information for one hospital in a swipeable pager whose pages depend on which
 * services that hospital offers. The hospital comes from the newest visit history entry, or else
 * from the device location. In that case two PMSelectHospitalTask lookups run in parallel, their
 * results are merged, and the first hospital is chosen and saved. GetServiceTask then loads the
 * hospital's services, sets hasSign and hasQueue on the shared pmSelectHospitalVo, and calls
 * initFragment to build the pages; changeIndex, the tab listeners and the header icons all read
 * the same flags and page order. Picking another hospital through the picker screen repeats the
 * service lookup and rebuilds the pages.
 */
package com.dallavan.hcn.pub.activity.app.queue;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvomex.xlibs.utils.StringUtils;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.bigkoo.convenientbanner.ViewPagerScroller;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.payment.PMSelectHospitalActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.fragment.queue.FragmentQueueMy;
import com.dallavan.hcn.pub.fragment.queue.FragmentQueueOther;
import com.dallavan.hcn.pub.fragment.queue.FragmentSignNumber;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.map.HosServiceVo;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own location listener; initData registers it, and onReceiveLocation is where
 * the location path continues.
 */
public class QueueOfHosActivity extends BaseActivity implements BDLocationListener {

    public static String defaultHos = "defaultQueueHos";
    LinearLayout actionsViews;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_queue_of_hos);
        findView();
        initData();
    }
    private RelativeLayout rl_select_hospital;
    private ImageView iv_search;
    private ImageView iv_refresh;
    private ImageView iv_back;
    private TextView tv_hospital_name;

    private ViewPager mViewPager;
    private TextView tv_indicator1, tv_indicator2, tv_indicator3;
    private FragmentStatePagerAdapter mAdapter;
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    SearchBox searchBox;
    @Override
    public void findView() {
        mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
        // Keeps up to three pages on each side alive, which covers the at most three pages
        // initFragment creates, so switching tabs does not recreate fragments.
        mViewPager.setOffscreenPageLimit(3);
        try {
            Field mScroller;

            // Replaces the pager's private scroller field with a ViewPagerScroller through
            // reflection; if the field cannot be found or set, the exception is only printed and
            // the default scroller stays.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            mScroller.set(mViewPager, new ViewPagerScroller(baseContext));
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv_indicator1 = (TextView) findViewById(R.id.tv_indicator1);
        tv_indicator2 = (TextView) findViewById(R.id.tv_indicator2);
        tv_indicator3 = (TextView) findViewById(R.id.tv_indicator3);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);

        rl_select_hospital = (RelativeLayout) findViewById(R.id.rl_select_hospital);
        rl_select_hospital.setOnClickListener(new MyOnClickListener());

        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(new MyOnClickListener());
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_search.setOnClickListener(new MyOnClickListener());
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new MyOnClickListener());

        // The sliding tab underline starts at a third of the screen width; initFragment recomputes
        // it from the real page count, e.g. 1080 px across two pages gives 540.
        tv_flag = findViewById(R.id.tv_flag);
        ViewGroup.LayoutParams params = tv_flag.getLayoutParams();
        flagWith = AppApplication.getWidthPixels() / 3;
        params.width = flagWith;

        searchBox= (SearchBox) findViewById(R.id.searchbox);
        searchBox.enableVoiceRecognition(this);
    }

    /**
     * Width of one tab in pixels; onPageScrolled multiplies it by the fractional scroll position
     * to slide tv_flag.
     */
    private int flagWith;
    private View tv_flag;

    public void initData() {
        // Visit history for the queue service code; its first entry becomes the current hospital,
        // which skips the location lookup entirely.
        List<PMSelectHospitalVo> his = LocalDataUtil.getInstance().getHasVisitHospital("0102");

        if (!StringUtils.isEmpty(his)) {
            pmSelectHospitalVo = his.get(0);
        }

        // With a known hospital only its services are fetched. Otherwise the location path starts
        // when online; offline, initFragment is called with no hospital and returns without
        // building any page.
        if (pmSelectHospitalVo != null) {
            serviceTask = new GetServiceTask();
            serviceTask.execute();
        } else {
            if (CommonUtil.isNetworkAvailable(baseContext)) {
                showLoadView();
                initLocation();
                // onReceiveLocation is called on this activity once the client has a fix.
                mLocClient.registerLocationListener(this);
                mLocClient.start();
            } else {
                initFragment();
            }
        }
    }

    /**
     * Current hospital shared by every task and listener; its hasSign and hasQueue flags decide
     * which pages and tabs exist. Null until history, the location lookup or the picker supplies
     * one.
     */
    PMSelectHospitalVo pmSelectHospitalVo;

    /**
     * Appends pages to mFragments, so a caller rebuilding the pager must clear the list first, as
     * GetServiceTask does once hasInit is set.
     */
    public void initFragment() {
        if (pmSelectHospitalVo != null) {
            tv_hospital_name.setText(pmSelectHospitalVo.fullName);
            // Every page receives the same hospital under the key "hosVo".
            Bundle bundle = new Bundle();
            bundle.putSerializable("hosVo", pmSelectHospitalVo);
            // Page order is sign page, my-queue page, then other-queue page, the first two only
            // when their flag is set; tv_indicator3, tv_indicator1 and tv_indicator2 are the
            // matching tabs.
            if (pmSelectHospitalVo.hasSign) {
                FragmentSignNumber fragmentSignNumber = new FragmentSignNumber();
                fragmentSignNumber.setArguments(bundle);
                mFragments.add(fragmentSignNumber);
                VISIBLE(tv_indicator3);
            } else {
                GONE(tv_indicator3);
            }
            if (pmSelectHospitalVo.hasQueue) {
                FragmentQueueMy fragmentQueueMy = new FragmentQueueMy();
                fragmentQueueMy.setArguments(bundle);
                mFragments.add(fragmentQueueMy);
                VISIBLE(tv_indicator1);
            } else {
                GONE(tv_indicator1);
            }
            // Each tab listener carries the page index it opens, matching the order above. With
            // only hasSign the pages are [sign, other], so tv_indicator3 opens 0 and tv_indicator2
            // opens 1. With neither flag there is a single page and no tab gets a listener here.
            if (pmSelectHospitalVo.hasSign && pmSelectHospitalVo.hasQueue) {
                tv_indicator3.setOnClickListener(new MyOnClickListener(0));
                tv_indicator1.setOnClickListener(new MyOnClickListener(1));
                tv_indicator2.setOnClickListener(new MyOnClickListener(2));

            } else if (pmSelectHospitalVo.hasSign) {
                tv_indicator3.setOnClickListener(new MyOnClickListener(0));
                tv_indicator2.setOnClickListener(new MyOnClickListener(1));
            } else if (pmSelectHospitalVo.hasQueue) {
                tv_indicator1.setOnClickListener(new MyOnClickListener(0));
                tv_indicator2.setOnClickListener(new MyOnClickListener(1));
            }

            // The other-queue page is always added last, which togleAction relies on to show
            // search on the final page.
            FragmentQueueOther fragmentQueueOther = new FragmentQueueOther();
            fragmentQueueOther.setArguments(bundle);
            mFragments.add(fragmentQueueOther);

            if (mAdapter == null) {
                mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {

                    @Override
                    public int getCount() {
                        return mFragments.size();
                    }

                    @Override
                    public Fragment getItem(int position) {
                        return mFragments.get(position);
                    }

                    // Returning POSITION_NONE makes the pager drop and recreate every page on
                    // notifyDataSetChanged, so a rebuilt mFragments list really replaces the old
                    // fragments.
                    @Override
                    public int getItemPosition(Object object) {
                        return POSITION_NONE;
                    }
                };
                mViewPager.setAdapter(mAdapter);
                mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
            } else {
                mAdapter.notifyDataSetChanged();
            }

            // Always returns to the first page and marks its tab, since the set of pages may have
            // changed.
            mViewPager.setCurrentItem(0);
            changeIndex(0);
            hasInit = true;
            ViewGroup.LayoutParams params = tv_flag.getLayoutParams();
            // Underline width follows the page count, e.g. three pages on a 1080 px screen give
            // 360 px; the always-added other-queue page keeps the count at least one.
            flagWith = AppApplication.getWidthPixels() / mFragments.size();
            params.width = flagWith;
            hideLoadView();
        }
    }

    ObjectAnimator anim;

    /**
     * Spins the given view once from 0 to 360 degrees over 500 ms; the animator is kept in anim so
     * stopRefresh can end it.
     */
    private void roateAnim(View view) {
        anim = ObjectAnimator.ofFloat(view, "rotation",
                new float[]{0, 360});
        anim.setRepeatMode(ObjectAnimator.INFINITE);
        anim.setDuration(500);
        anim.start();
    }

    /**
     * Ends the spin after a 500 ms delay, only if it is still running, then clears anim so
     * repeated calls do nothing.
     */
    public void stopRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (anim != null && anim.isStarted() && anim.isRunning()) {
                    anim.end();
                    anim = null;
                }
            }
        }, 500);
    }

    /**
     * The last page is always the other-queue page, so it shows search while every other page
     * shows refresh. With three pages, index 2 shows search and 0 or 1 show refresh.
     */
    private void togleAction(int currentIndex) {
        if (currentIndex == mFragments.size() - 1) {
            iv_refresh.setVisibility(View.GONE);
            iv_search.setVisibility(View.VISIBLE);
        } else {
            iv_refresh.setVisibility(View.VISIBLE);
            iv_search.setVisibility(View.GONE);
        }
    }

    /**
     * 定位成功回调
     *
     * @param bdLocation
     */
    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // Location is needed only once. The client is stopped, and two lookups start in parallel,
        // one for sign hospitals ("0107") and one for queue hospitals ("0102"). dealwithData()
        // runs only after both have ended.
        mBdLocation = bdLocation;
        mLocClient.stop();
        SignHosTask = new PMSelectHospitalTask();
        SignHosTask.execute("0107");
        QueueHosTask = new PMSelectHospitalTask();
        QueueHosTask.execute("0102");
    }

    /**
     * Disables the tab of the shown page and enables the others; which tab a position means
     * depends on the flags, as in initFragment. Position 1 is the my-queue tab when both flags are
     * set but the other-queue tab when only one is. Position 2 exists only with both flags, and
     * with neither flag no case changes anything.
     */
    private void changeIndex(int position) {
        switch (position) {
            case 0:
                if (pmSelectHospitalVo.hasSign && pmSelectHospitalVo.hasQueue) {
                    tv_indicator3.setEnabled(false);
                    tv_indicator2.setEnabled(true);
                    tv_indicator1.setEnabled(true);
                } else if (pmSelectHospitalVo.hasSign) {
                    tv_indicator3.setEnabled(false);
                    tv_indicator2.setEnabled(true);
                } else if (pmSelectHospitalVo.hasQueue) {
                    tv_indicator1.setEnabled(false);
                    tv_indicator2.setEnabled(true);
                }
                break;
            case 1:
                if (pmSelectHospitalVo.hasSign && pmSelectHospitalVo.hasQueue) {
                    tv_indicator1.setEnabled(false);
                    tv_indicator2.setEnabled(true);
                    tv_indicator3.setEnabled(true);
                } else if (pmSelectHospitalVo.hasSign) {
                    tv_indicator2.setEnabled(false);
                    tv_indicator3.setEnabled(true);
                } else if (pmSelectHospitalVo.hasQueue) {
                    tv_indicator2.setEnabled(false);
                    tv_indicator1.setEnabled(true);
                }
                break;
            case 2:
                if (pmSelectHospitalVo.hasSign && pmSelectHospitalVo.hasQueue) {
                    tv_indicator2.setEnabled(false);
                    tv_indicator1.setEnabled(true);
                    tv_indicator3.setEnabled(true);
                }
                break;
        }
    }


    /**
     * One listener class serves every clickable view, dispatching on view id; index is read only
     * for the three tabs and stays 0 for the icons and header.
     */
    private class MyOnClickListener implements View.OnClickListener {

        private int index = 0;

        public MyOnClickListener() {
        }

        public MyOnClickListener(int tabIndex) {
            index = tabIndex;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.tv_indicator1:
                case R.id.tv_indicator2:
                case R.id.tv_indicator3:
                    // Jumps to the tab's page without smooth scrolling and updates the header icon
                    // for it.
                    mViewPager.setCurrentItem(index, false);
                    togleAction(index);
                    break;
                case R.id.iv_search:
                    Intent intent = new Intent(QueueOfHosActivity.this, DeptSearchActivity.class);

                    // With no hospital chosen yet, the search screen gets an empty HosVo.
                    HosVo hosVo = new HosVo();
                    if (pmSelectHospitalVo != null) {
                        hosVo.orgId = pmSelectHospitalVo.orgId;
                        hosVo.fullName = pmSelectHospitalVo.fullName;
                    }
                    intent.putExtra("vo", hosVo);

                    startActivity(intent);
                    break;
                case R.id.iv_refresh:
                    MobclickAgent.onEvent(baseContext, "qmMineRefresh");
                    refreshFragment();
                    // Pages are told to refresh first, then the icon spins until stopRefresh ends
                    // it.
                    roateAnim(iv_refresh);
                    break;
                case R.id.rl_select_hospital:
                    MobclickAgent.onEvent(baseContext, "qmExchangeOrg");
                    Intent intentSel=new Intent(QueueOfHosActivity.this, PMSelectHospitalActivity.class);
                    intentSel.putExtra("type", "0102");
                    // Request code 1 is what onActivityResult checks to accept the picked
                    // hospital.
                    startActivityForResult(intentSel, 1);
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open search box instead of leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen() ) {
            searchBox.toggleSearch();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(baseContext);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(baseContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked hospital replaces the current one only when its orgId differs, so picking the
        // same hospital again reloads nothing.
        if (resultCode == RESULT_OK && requestCode == 1) {
            PMSelectHospitalVo hospitalVo = (PMSelectHospitalVo) data
                    .getSerializableExtra("vo");
            if (hospitalVo != null) {
                if ((pmSelectHospitalVo == null)
                        || (!pmSelectHospitalVo.orgId.equals(hospitalVo.orgId))) {
                    pmSelectHospitalVo = hospitalVo;
                    if (pmSelectHospitalVo != null) {
                        tv_hospital_name.setText(pmSelectHospitalVo.fullName);
                    }
                    // The service lookup rebuilds the pages for the new hospital when it finishes.
                    serviceTask = new GetServiceTask();
                    serviceTask.execute();
                }
            }
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // Moves the underline to flagWith times the fractional position; with flagWith 360,
            // position 1 and offset 0.5 it sits at 540 px. Positions 0, 1 and 2 share this
            // formula, and higher positions cannot occur with at most three pages.
            if (position == 0)
                ViewHelper.setTranslationX(tv_flag, flagWith * positionOffset);
            if (position == 1)
                ViewHelper.setTranslationX(tv_flag, flagWith
                        * (position + positionOffset));
            if (position == 2)
                ViewHelper.setTranslationX(tv_flag, flagWith
                        * (position + positionOffset));


        }

        @Override
        public void onPageSelected(int position) {
            changeIndex(position);
            togleAction(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    /**
     * 获取该机构下的服务
     */
    GetServiceTask serviceTask;

    /**
     * Loads the services open at the current hospital; pmSelectHospitalVo must be non-null before
     * execute, since doInBackground reads its orgId.
     */
    class GetServiceTask extends AsyncTask<Void, Void, ResultModel<List<HosServiceVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadView();
        }

        @Override
        protected void onPostExecute(ResultModel<List<HosServiceVo>> result) {
            super.onPostExecute(result);
            // statue 1 marks success; any other value shows the result's toast and hides loading.
            if (result.statue == 1) {
                if (result.list != null && result.list.size() > 0) {
                    List<HosServiceVo> list = result.list;
                    // Service code "0102" sets hasQueue and "0107" sets hasSign; the loop stops
                    // once both are found, e.g. [0102, 0107, other] stops at the second entry. The
                    // flags are only ever set to true here.
                    for (HosServiceVo serviceVo : result.list) {
                        if (serviceVo.serviceCode.equals("0102")) {
                            pmSelectHospitalVo.hasQueue = true;
                            if (pmSelectHospitalVo.hasSign) {
                                break;
                            }
                        } else if (serviceVo.serviceCode.equals("0107")) {
                            pmSelectHospitalVo.hasSign = true;
                            if (pmSelectHospitalVo.hasQueue) {
                                break;
                            }
                        }
                    }
                    // On a later load the old pages are removed and the adapter notified before
                    // initFragment appends new ones, otherwise the pages would be added a second
                    // time.
                    if (hasInit) {
                        mViewPager.removeAllViews();
                        mFragments.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    initFragment();
                } else {
                    // An empty service list leaves the pager as it was and only hides loading.
                    hideLoadView();
                }
            } else {
                result.showToast(baseContext);
                hideLoadView();
            }
        }

        @Override
        protected ResultModel<List<HosServiceVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            list.add(pmSelectHospitalVo.orgId);
            return HttpApi.parserArray(HosServiceVo.class, "*.jsonRequest",
                    "hcn.serviceOpen", "getOrgServiceList", list);
        }
    }

    /**
     * Passes the current hospital to each page's refresh; fragments of other types are skipped.
     */
    public void refreshFragment() {
        for (Fragment fragment : mFragments) {
            if (fragment instanceof FragmentQueueMy) {
                ((FragmentQueueMy) fragment).refresh(pmSelectHospitalVo);
            } else if (fragment instanceof FragmentQueueOther) {
                ((FragmentQueueOther) fragment).refresh(pmSelectHospitalVo);
            } else if (fragment instanceof FragmentSignNumber) {
                ((FragmentSignNumber) fragment).refresh(pmSelectHospitalVo);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks AsyncTaskUtil to cancel the three tasks; the two lookup fields are still null if
        // the location path never ran.
        AsyncTaskUtil.cancelTask(serviceTask);
        AsyncTaskUtil.cancelTask(SignHosTask);
        AsyncTaskUtil.cancelTask(QueueHosTask);
    }
    PMSelectHospitalTask QueueHosTask;
    PMSelectHospitalTask SignHosTask;
    private String service_id = "hcn.serviceOpen";
    private String service_method = "getOrgByServiceCode";
    /**
     * Results of the two location lookups and their merge; the two flags below record which
     * lookups have ended, whether they succeeded or not.
     */
    List<PMSelectHospitalVo> signHosData = new ArrayList<>();
    List<PMSelectHospitalVo> queueHosData = new ArrayList<>();
    List<PMSelectHospitalVo> resultHosData = new ArrayList<>();
    boolean   hasGetQueueData;
    boolean   hasGetSignData;
    /**
     * Set by the first initFragment with a hospital, so GetServiceTask knows it must clear the old
     * pages before rebuilding.
     */
    boolean   hasInit;
    /**
     * Runs one nearby-hospital lookup for the service code passed to execute, sending a fixed
     * argument, that code, and mBdLocation's longitude and latitude as strings.
     */
    class PMSelectHospitalTask extends AsyncTask<String, Void, ResultModel<List<PMSelectHospitalVo>>> {
        String key;

        @Override
        protected ResultModel<List<PMSelectHospitalVo>> doInBackground(String... params) {
            List<Object> list = new ArrayList<Object>();
            list.add("hcn.wuzhong");
            // key is kept for onPostExecute, which runs after doInBackground and uses it to decide
            // which list to fill.
            key=params[0];
            list.add(key);
            list.add(CommonUtil.parseDouble2String(mBdLocation.getLongitude()));
            list.add(CommonUtil.parseDouble2String(mBdLocation.getLatitude()));

            LogUtil.d("ASD", mBdLocation.getCity() + "getCity"
                    + mBdLocation.getCityCode() + "getCityCode"
                    + mBdLocation.getAddrStr() + "getAddrStr"
                    + mBdLocation.getDistrict() + "getDistrict"
                    + mBdLocation.getCountryCode() + "getCountryCode");

            return HttpApi.parserArray(PMSelectHospitalVo.class, "*.jsonRequest",
                    service_id, service_method, list);
        }

        @Override
        protected void onPostExecute(ResultModel<List<PMSelectHospitalVo>> listResultModel) {
            // A failed lookup shows its toast and counts as done with no hospitals, so the other
            // lookup's hospitals are still merged.
            if (listResultModel.statue == 1) {
                // The list for this lookup is replaced rather than appended to, and a null result
                // list leaves it empty.
                if(key.equals("0102")){
                    queueHosData.clear();
                    if(listResultModel.list!=null){
                        queueHosData.addAll(listResultModel.list);
                    }
                    hasGetQueueData=true;
                }else{
                    signHosData.clear();
                    if(listResultModel.list!=null){
                        signHosData.addAll(listResultModel.list);
                    }
                    hasGetSignData=true;
                }

                // Whichever lookup ends second starts the merge.
                if(hasGetQueueData&&hasGetSignData){
                    dealwithData();
                }
            } else {
                listResultModel.showToast(baseContext);
                // Loading is hidden here, but a merge that still finds hospitals starts
                // GetServiceTask, which shows it again.
                hideLoadView();
                if (key.equals("0102")) {
                    hasGetQueueData = true;
                } else {
                    hasGetSignData = true;
                }
                if (hasGetQueueData && hasGetSignData) {
                    dealwithData();
                }
            }
        }

        // Merges sign and queue hospitals without duplicates and picks the first one
        private void dealwithData() {
            // Sign hospitals come first, then queue hospitals not already present, as judged by
            // PMSelectHospitalVo's equals through contains. For sign [A, B] and queue [B, C] the
            // result is [A, B, C] and A is chosen.
            resultHosData.clear();
            resultHosData.addAll(signHosData);
            for (PMSelectHospitalVo vo: queueHosData){
                if(!resultHosData.contains(vo)){
                    resultHosData.add(vo);
                }
            }
            if (resultHosData != null && resultHosData.size() > 0) {
                pmSelectHospitalVo = resultHosData.get(0);
                // Saving under "0102" lets initData find this hospital in history on the next
                // launch and skip location. If both lists are empty nothing is chosen and no
                // further task starts.
                LocalDataUtil.getInstance().saveVisitHos(pmSelectHospitalVo, "0102");
                serviceTask=new GetServiceTask();
                serviceTask.execute();
            }
        }
    }
}
