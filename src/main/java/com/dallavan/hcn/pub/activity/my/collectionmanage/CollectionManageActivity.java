/*
 * Shows the seven collection categories (doctor, hospital, disease, medicine, news, activity,
 * lecture) as pages of a ViewPager, with a row of seven TextView tabs and a sliding indicator
 * view, v_flag, beneath them. onCreate sets up the action bar, then calls initIDListener, which
 * binds the tabs and calls initViewPager, which in turn calls initFragment. This chain must keep
 * its order because each step uses views or fields set by the step before it. The tab list, the
 * fragment list, the click indices and the onClick switch all share one index order, from 0
 * (doctor) to 6 (lecture). Page changes drive both the tab text colours and the indicator's
 * horizontal offset, and each fragment shows and hides its own loading dialog through a listener.
 */
package com.dallavan.hcn.pub.activity.my.collectionmanage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tanklib.view.BsoftActionBar;
import com.bigkoo.convenientbanner.ViewPagerScroller;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMActivityFragment;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMDiseaseFragment;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMDoctorFragment;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMHospitalFragment;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMLectureFragment;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMMedicineFragment;
import com.dallavan.hcn.pub.fragment.collectionmanage.CMNewsFragment;
import com.dallavan.hcn.pub.util.CustomProgressDialog;
import com.nineoldandroids.view.ViewHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 收藏管理
 */
@Deprecated
public class CollectionManageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tab labels; each is bound in initIDListener and then kept in tabViews so it can be
     * recoloured.
     */
    private TextView tv_doctor, tv_hospital, tv_disease, tv_medicine, tv_news, tv_activity, tv_lecture;
    /**
     * Indicator bar under the tabs; its width is set to one tab's width, and translationX moves it
     * as pages scroll.
     */
    private View v_flag;
    /**
     * Width of one tab in pixels: the app's screen width divided by 7 with integer division, so
     * 1080 gives 154. It is used both as v_flag's width and as the step for v_flag's offset.
     */
    private int screenWidth;
    private ViewPager vp_viewpager;
    /**
     * Pages in display order; index i here must match tabViews index i and the index given to
     * MyOnClickListener.
     */
    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private FragmentPagerAdapter mAdapter;
    /**
     * Tabs in the same order as mFragments, so changeTab can colour them by page position.
     */
    private List<TextView> tabViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collectionmanage);
        // findView sets up the action bar before initIDListener builds the tabs, the pager and the
        // fragments.
        findView();
        initIDListener();
    }


    private void initIDListener() {
        tv_disease = (TextView) findViewById(R.id.tv_disease);
        // A view keeps a single click listener, so the MyOnClickListener set below for each tab
        // replaces this registration.
        tv_disease.setOnClickListener(this);
        tv_doctor = (TextView) findViewById(R.id.tv_doctor);
        tv_doctor.setOnClickListener(this);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_hospital.setOnClickListener(this);
        tv_medicine = (TextView) findViewById(R.id.tv_medicine);
        tv_medicine.setOnClickListener(this);
        tv_news = (TextView) findViewById(R.id.tv_news);
        tv_news.setOnClickListener(this);
        tv_lecture = (TextView) findViewById(R.id.tv_lecture);
        tv_lecture.setOnClickListener(this);
        tv_activity = (TextView) findViewById(R.id.tv_activity);
        tv_activity.setOnClickListener(this);
        v_flag = findViewById(R.id.v_flag);
        vp_viewpager = (ViewPager) findViewById(R.id.vp_viewpager);
        // The order here is doctor, hospital, disease, medicine, news, activity, lecture. It
        // differs from the lookup order above but matches mFragments and the onClick switch.
        tabViews = new ArrayList<>();
        tabViews.add(tv_doctor);
        tabViews.add(tv_hospital);
        tabViews.add(tv_disease);
        tabViews.add(tv_medicine);
        tabViews.add(tv_news);
        tabViews.add(tv_activity);
        tabViews.add(tv_lecture);
        // Each tab jumps straight to its page index without the scroll animation; see
        // MyOnClickListener.
        tv_doctor.setOnClickListener(new MyOnClickListener(0));
        tv_hospital.setOnClickListener(new MyOnClickListener(1));
        tv_disease.setOnClickListener(new MyOnClickListener(2));
        tv_medicine.setOnClickListener(new MyOnClickListener(3));
        tv_news.setOnClickListener(new MyOnClickListener(4));
        tv_activity.setOnClickListener(new MyOnClickListener(5));
        tv_lecture.setOnClickListener(new MyOnClickListener(6));
        initViewPager();
    }

    private void initViewPager() {
        //通过反射替换viewpager的滚动器
        try {
            // Uses reflection to replace ViewPager's private mScroller field with the library's
            // ViewPagerScroller, which then drives page scroll animation. If the field is missing
            // or can't be accessed, the exception is printed and the pager keeps its own scroller.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            mField.set(vp_viewpager, new ViewPagerScroller(baseContext));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The layout params object is changed in place rather than set again; this happens during
        // onCreate, before the view's first layout.
        ViewGroup.LayoutParams params = v_flag.getLayoutParams();
        screenWidth = AppApplication.getWidthPixels() / 7;
        params.width = screenWidth;
        initFragment();
    }

    private void initFragment() {
        CMDoctorFragment cmDoctorFragment = new CMDoctorFragment();
        // Each page gets its own loading dialog. The fragment's listener shows it on startRefresh
        // and cancels it through closeLoadingDialog on stopRefresh, so one page finishing never
        // hides another page's dialog.
        final CustomProgressDialog customProgressDialogDoc = new CustomProgressDialog(this, R.style.loading_dialog,
                "加载中...", R.drawable.loading_frame);
        cmDoctorFragment.setListener(new CMDoctorFragment.CMDoctorListener() {
            @Override
            public void startRefresh() {
                customProgressDialogDoc.show();
            }

            @Override
            public void stopRefresh() {
                closeLoadingDialog(customProgressDialogDoc);
            }
        });
        // The same dialog-and-listener pattern repeats for each of the remaining pages.
        CMHospitalFragment cmHospitalFragment = new CMHospitalFragment();
        final CustomProgressDialog customProgressDialogHos = new CustomProgressDialog(this, R.style.loading_dialog,
                "加载中...", R.drawable.loading_frame);

        cmHospitalFragment.setListener(new CMHospitalFragment.CMHospitalListener() {
            @Override
            public void startRefresh() {
                customProgressDialogHos.show();
            }

            @Override
            public void stopRefresh() {
                closeLoadingDialog(customProgressDialogHos);
            }
        });
        CMDiseaseFragment cmDiseaseFragment = new CMDiseaseFragment();
        final CustomProgressDialog customProgressDialogDis = new CustomProgressDialog(this, R.style.loading_dialog,
                "加载中...", R.drawable.loading_frame);

        cmDiseaseFragment.setListener(new CMDiseaseFragment.CMDiseaseListener() {
            @Override
            public void startRefresh() {
                customProgressDialogDis.show();
            }

            @Override
            public void stopRefresh() {
                closeLoadingDialog(customProgressDialogDis);
            }
        });
        CMMedicineFragment cmMedicineFragment = new CMMedicineFragment();
        final CustomProgressDialog customProgressDialogMed = new CustomProgressDialog(this, R.style.loading_dialog,
                "加载中...", R.drawable.loading_frame);

        cmMedicineFragment.setListener(new CMMedicineFragment.CMMedicineListener() {
            @Override
            public void startRefresh() {
                customProgressDialogMed.show();
            }

            @Override
            public void stopRefresh() {
                closeLoadingDialog(customProgressDialogMed);
            }
        });
        CMNewsFragment cmNewsFragment = new CMNewsFragment();
        final CustomProgressDialog customProgressDialogNe = new CustomProgressDialog(this, R.style.loading_dialog,
                "加载中...", R.drawable.loading_frame);

        cmNewsFragment.setListener(new CMNewsFragment.CMNewsListener() {
            @Override
            public void startRefresh() {
                customProgressDialogNe.show();
            }

            @Override
            public void stopRefresh() {
                closeLoadingDialog(customProgressDialogNe);
            }
        });
        CMActivityFragment cmActivityFragment = new CMActivityFragment();
        final CustomProgressDialog customProgressDialogAc = new CustomProgressDialog(this, R.style.loading_dialog,
                "加载中...", R.drawable.loading_frame);

        cmActivityFragment.setListener(new CMActivityFragment.CMActivityListener() {
            @Override
            public void startRefresh() {
                customProgressDialogAc.show();
            }

            @Override
            public void stopRefresh() {
                closeLoadingDialog(customProgressDialogAc);
            }
        });
        CMLectureFragment cmLectureFragment = new CMLectureFragment();
        final CustomProgressDialog customProgressDialogLec = new CustomProgressDialog(this, R.style.loading_dialog,
                "加载中...", R.drawable.loading_frame);

        cmLectureFragment.setListener(new CMLectureFragment.CMLectureListener() {
            @Override
            public void startRefresh() {
                customProgressDialogLec.show();
            }

            @Override
            public void stopRefresh() {
                closeLoadingDialog(customProgressDialogLec);
            }
        });
        mFragments.add(cmDoctorFragment);
        mFragments.add(cmHospitalFragment);
        mFragments.add(cmDiseaseFragment);
        mFragments.add(cmMedicineFragment);
        mFragments.add(cmNewsFragment);
        mFragments.add(cmActivityFragment);
        mFragments.add(cmLectureFragment);
        // The adapter hands back the instances already built in mFragments, so the listeners set
        // above stay attached to the pages that are shown.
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
        vp_viewpager.setAdapter(mAdapter);
        // A limit of 7 is more than the six neighbours any page can have among seven pages, so
        // every page stays loaded once created and is not destroyed when the user moves away.
        vp_viewpager.setOffscreenPageLimit(7);
        vp_viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        vp_viewpager.setCurrentItem(0);

    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("收藏管理");
        actionBar.setBackAction(new BsoftActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.back_n;
            }

            @Override
            public void performAction(View view) {
                back();
            }
        });
    }

    /**
     * Maps each tab id to its page using the animated setCurrentItem. It runs only for views whose
     * click listener is still this activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_doctor:
                vp_viewpager.setCurrentItem(0);
                break;
            case R.id.tv_hospital:
                vp_viewpager.setCurrentItem(1);
                break;
            case R.id.tv_disease:
                vp_viewpager.setCurrentItem(2);
                break;
            case R.id.tv_medicine:
                vp_viewpager.setCurrentItem(3);
                break;
            case R.id.tv_news:
                vp_viewpager.setCurrentItem(4);
                break;
            case R.id.tv_activity:
                vp_viewpager.setCurrentItem(5);
                break;
            case R.id.tv_lecture:
                vp_viewpager.setCurrentItem(6);
                break;
            default:
                break;
        }
    }

    /**
     * Colours the tab at position with colorPrimaryDark and every other tab with black_text; a
     * position outside 0..6 leaves all tabs black.
     */
    public void changeTab(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (position == i) {
                tabViews.get(i).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            } else {
                tabViews.get(i).setTextColor(getResources().getColor(R.color.black_text));
            }
        }
    }

    /**
     * Keeps the tab colours and the indicator bar in step with the pager.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            changeTab(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // position is the page at the left edge, and positionOffset is the fraction (0 to 1)
            // scrolled toward the next page, so the bar sits at
            // screenWidth*(position+positionOffset). For example, with screenWidth 154, scrolling
            // halfway from page 2 to page 3 gives 154*2.5 = 385 px. Page 0 uses the same formula
            // with position 0.
            if (position == 0) {
                ViewHelper.setTranslationX(v_flag, screenWidth
                        * positionOffset);
            }
            if (position == 1) {
                ViewHelper.setTranslationX(v_flag, screenWidth
                        * (position + positionOffset));
            }
            if (position == 2) {
                ViewHelper.setTranslationX(v_flag, screenWidth
                        * (position + positionOffset));
            }
            if (position == 3) {
                ViewHelper.setTranslationX(v_flag, screenWidth
                        * (position + positionOffset));
            }
            if (position == 4) {
                ViewHelper.setTranslationX(v_flag, screenWidth
                        * (position + positionOffset));
            }
            if (position == 5) {
                ViewHelper.setTranslationX(v_flag, screenWidth
                        * (position + positionOffset));
            }
            // The last page has no page to its right, so the bar is placed at 6*screenWidth, the
            // last tab's slot, whatever the offset.
            if (position == 6) {
                ViewHelper.setTranslationX(v_flag, screenWidth
                        * position);
            }

        }


        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    /**
     * Click handler bound to a fixed page index given at construction.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int position) {
            index = position;
        }

        @Override
        public void onClick(View v) {
            // Passing false switches page without the smooth scroll; onPageSelected still fires
            // and recolours the tabs.
            vp_viewpager.setCurrentItem(index, false);
        }

    }

    /**
     * Cancels the given dialog and ignores a null argument; every page's stopRefresh goes through
     * here.
     */
    public void closeLoadingDialog(CustomProgressDialog customProgressDialog) {
        if (customProgressDialog != null) {
            customProgressDialog.cancel();
        }
    }

}
