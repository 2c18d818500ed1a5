/*
 * Shows the seven collection categories as pages of a ViewPager under a scrollable TabLayout whose
 * titles come from the tabs array. onCreate calls findView, which registers a receiver for the
 * "action_collec_refresh" broadcast, and then init, which builds the tabs, the fragment list and
 * the adapter; onDestroy unregisters that receiver. The adapter, the receiver and onActivityResult
 * all share the fragments list. Its index order (0 doctor to 6 lecture) must match tabs and the
 * casts in the receiver. A broadcast naming a page index makes that page's fragment call
 * refreshData, and a result for request code 100 reloads matching HealthyNewsFragment pages.
 */
package com.dallavan.hcn.pub.activity.my.collectionmanage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMActivityFragmentV2;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMDiseaseFragmentV2;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMDoctorFragmentV2;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMHospitalFragmentV2;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMLectureFragmentV2;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMMedicineFragmentV2;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMNewsFragmentV2;
import com.dallavan.hcn.pub.fragment.healthyNews.HealthyNewsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：收藏管理
 */
public class CollectionManageActivityV2 extends BaseActivity {
    private TabLayout tab;
    private ViewPager viewpager;
    /**
     * Tab titles by page index; it must hold one entry per fragment in the same order, since
     * getPageTitle indexes it directly.
     */
    private String[] tabs;
    private TabAdapter adapter;
    /**
     * Pages in display order, built once in initFragment and shared with TabAdapter and
     * MyBroadCaseReciver.
     */
    List<Fragment> fragments;
    /**
     * Created and registered in findView, and kept so onDestroy can unregister the same instance.
     */
    private MyBroadCaseReciver myBroadCaseReciver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_manage2);
        findView();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check skips unregistering when findView never ran and no receiver was registered.
        if (myBroadCaseReciver != null) {
            unregisterReceiver(myBroadCaseReciver);
        }

    }

    @Override
    public void findView() {
        myBroadCaseReciver = new MyBroadCaseReciver();
        // The receiver stays registered from findView until onDestroy, so refresh requests reach
        // the pages even while another screen is on top.
        registerReceiver(myBroadCaseReciver, new IntentFilter("action_collec_refresh"));
    }


    public void init() {
        addActionBar("收藏管理");
        tabs = new String[]{"医生", "医院", "疾病", "药品", "资讯", "活动", "讲座"};
        tab = (TabLayout) findViewById(R.id.tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // The tab strip is linked to the pager before the adapter exists; its titles are taken
        // from TabAdapter.getPageTitle.
        tab.setupWithViewPager(viewpager);
        fragments = new ArrayList<Fragment>();
        initFragment();
        adapter = new TabAdapter(getSupportFragmentManager(), fragments);
        tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        // With the limit equal to the page count (7), pages are not destroyed as the user moves
        // between tabs.
        viewpager.setOffscreenPageLimit(fragments.size());
        viewpager.setAdapter(adapter);
    }

    private void initFragment() {
        CMDoctorFragmentV2 cmDoctorFragment = new CMDoctorFragmentV2();
        CMHospitalFragmentV2 cmHospitalFragment = new CMHospitalFragmentV2();
        CMDiseaseFragmentV2 cmDiseaseFragment = new CMDiseaseFragmentV2();
        CMMedicineFragmentV2 cmMedicineFragment = new CMMedicineFragmentV2();
        CMNewsFragmentV2 cmNewsFragment = new CMNewsFragmentV2();
        CMActivityFragmentV2 cmActivityFragment = new CMActivityFragmentV2();
        CMLectureFragmentV2 cmLectureFragment = new CMLectureFragmentV2();
        fragments.add(cmDoctorFragment);
        fragments.add(cmHospitalFragment);
        fragments.add(cmDiseaseFragment);
        fragments.add(cmMedicineFragment);
        fragments.add(cmNewsFragment);
        fragments.add(cmActivityFragment);
        fragments.add(cmLectureFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 100 with RESULT_OK; the category string is read from the
        // "key1" extra.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String catogory = data.getStringExtra("key1");
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof HealthyNewsFragment) {
                    // A HealthyNewsFragment at index 0 is reloaded unconditionally; at any other
                    // index it is reloaded only when its tag code equals the returned category.
                    if (i == 0) {
                        ((HealthyNewsFragment) fragment).loadData(false);
                    } else {
                        //如果分类相同
                        if (((HealthyNewsFragment) fragment).getTagCode().equals(catogory)) {
                            ((HealthyNewsFragment) fragment).loadData(false);
                        }
                    }

                }
            }
        }
    }

    class MyBroadCaseReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra "key1" defaults to 0, which means the doctor page. An index outside the
            // page range is ignored.
            if (intent.getAction().equals("action_collec_refresh")) {
                int index = intent.getIntExtra("key1", 0);
                if (index < 0 || index >= fragments.size()) {
                    return;
                }
                Fragment fragment = fragments.get(index);
                // Each case casts to the fragment type that initFragment put at that index, so any
                // reordering in initFragment must be matched by these cases.
                switch (index) {
                    case 0:
                        ((CMDoctorFragmentV2) fragment).refreshData();
                        break;
                    case 1:
                        ((CMHospitalFragmentV2) fragment).refreshData();
                        break;
                    case 2:
                        ((CMDiseaseFragmentV2) fragment).refreshData();
                        break;
                    case 3:
                        ((CMMedicineFragmentV2) fragment).refreshData();
                        break;
                    case 4:
                        ((CMNewsFragmentV2) fragment).refreshData();

                        break;
                    case 5:
                        ((CMActivityFragmentV2) fragment).refreshData();

                        break;
                    case 6:
                        ((CMLectureFragmentV2) fragment).refreshData();

                        break;
                    default:
                        break;
                }
            }
        }
    }


    public class TabAdapter extends FragmentPagerAdapter {
        /**
         * The same list object as the activity's fragments field, not a copy, since the
         * constructor stores the reference.
         */
        private List<Fragment> fragments;

        public TabAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Title from the activity's tabs array by page index; getCount comes from fragments,
            // so both must have 7 entries.
            return tabs[position];
        }
    }

}
