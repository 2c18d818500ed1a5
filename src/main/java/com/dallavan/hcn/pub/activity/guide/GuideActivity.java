/*
 * Hosts the guide. onCreate fills a TouristsAdapter with the three guide fragments and records
 * each page's root id and parallax child ids in mLayoutViewIdsMap. It gives the ViewPager a
 * ParallaxTransformer that reads that map on every scroll frame. On API 23 and up it shows a
 * consent dialog; the confirm button requests permissions under code 100, and PermissionRequest
 * returns the results to the annotated methods. goIn, called from the third page's button, leaves
 * the guide according to flag.
 */
package com.dallavan.hcn.pub.activity.guide;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.app.tanklib.TPreferences;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.TouristsAdapter;
import com.dallavan.hcn.pub.util.IsVisitor;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;

import java.util.HashMap;
import java.util.Map;

import zzj.library.PermissionRequest;

public class GuideActivity extends BaseActivity {

    @Override
    public void findView() {

    }

    public ViewPager mPager;
    /**
     * The first listed child of a page moves 1.2 page widths per unit of pager position.
     */
    public final float PARALLAX_COEFFICIENT = 1.20f;
    /**
     * Each further listed child moves half as far as the one before it.
     */
    public final float DISTANCE_COEFFICIENT = 0.5f;
    public TouristsAdapter adapter;
    /**
     * Stays 1 unless the starting Intent passes another "flag" extra. goIn acts only on 1 and 2.
     */
    public int flag = 1;

    /**
     * mLayoutViewIdsMap is set by a field initializer, so it exists here even though it is
     * declared further down. A later fragment with the same root id replaces the earlier entry.
     */
    private void addGuide(BaseGuideFragment fragment) {
        adapter.addItem(fragment);
        mLayoutViewIdsMap.put(fragment.getRootViewId(), fragment.getChildViewIds());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        flag = getIntent().getIntExtra("flag", 1);
        mPager = (ViewPager) findViewById(R.id.pager);
        adapter = new TouristsAdapter(getSupportFragmentManager());
        addGuide(new FirstGuideFragment());
        addGuide(new SecondGuideFragment());
        addGuide(new ThirdGuideFragment());
        mPager.setAdapter(adapter);
        // Keeps one page on each side alive, so the neighbours that the transformer shifts during
        // a swipe already have views.
        mPager.setOffscreenPageLimit(1);
        // true makes ViewPager draw the pages from last to first.
        mPager.setPageTransformer(true, new ParallaxTransformer(PARALLAX_COEFFICIENT, DISTANCE_COEFFICIENT));
        // Runtime permissions exist only from API 23, so older devices skip the consent dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            showPermissionRequest();
    }

    public void goIn() {
        // Any flag other than 1 or 2 leaves the guide open.
        if (flag == 1) {
            TPreferences.getInstance().setStringData("first", "1");//记录引导页已显示
            Intent intent = new Intent(this, MainTabActivity.class);
            startActivity(intent);
            finish();
        } else if (flag == 2) {
            finish();//直接关闭引导页
        }
    }

    /**
     * ViewPage 滑动监听
     */
    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
        int mPageWidth;
        int mTotalScrollWidth;

        ArgbEvaluator mColorEvaluator;

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public GuidePageChangeListener() {
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {


        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }


    /**
     * 视差滑动动画
     */
    class ParallaxTransformer implements ViewPager.PageTransformer {
        float parallaxCoefficient;
        float distanceCoefficient;

        public ParallaxTransformer(float parallaxCoefficient, float distanceCoefficient) {
            this.parallaxCoefficient = parallaxCoefficient;
            this.distanceCoefficient = distanceCoefficient;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void transformPage(View view, float position) {
            // Example: a 1080 px page at position -0.5 gives 1296 * -0.5 = -648 px for the first
            // child, then -324 and -162 for the next ones. At position 0, every child returns to
            // 0.
            float pageWidth = view.getWidth();
            float scrollXOffset = pageWidth * parallaxCoefficient;
            ViewGroup viewGroup = (ViewGroup) view;
            // Keys are the root ids from addGuide, matched against the page's first child. A page
            // with no entry or with an empty array is left unshifted.
            int[] ids = mLayoutViewIdsMap.get(viewGroup.getChildAt(0).getId());
            if (ids != null && ids.length > 0) {
                for (int id : ids) {
                    View v = view.findViewById(id);
                    if (v != null) {
                        v.setTranslationX(scrollXOffset * position);
                    }
                    // The factor shrinks even when an id is not found, so each later child keeps
                    // the factor of its place in the list.
                    scrollXOffset *= distanceCoefficient;
                }
            }
        }

    }

    //根布局id 到 参与视差滑动的子view id 的映射
    public SparseArray<int[]> mLayoutViewIdsMap = new SparseArray<>();

    public View.OnClickListener isVisitorOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Switches on the view's tag, so the dialog must tag its buttons with their ids. A
            // missing or non-Integer tag throws on this cast.
            switch ((int) v.getTag()) {
                case R.id.tv_cancel:
                    isVisitor.dimissDialog();
                    break;
                case R.id.tv_confirm:
                    isVisitor.dimissDialog();
                    // Code 100 must match @PermissionGranted(100), @PermissionDenied(100) and the
                    // case in GuideActivity$$PermissionProxy.
                    PermissionRequest.requestPermissions(GuideActivity.this, 100, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                            Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
                    break;
            }
        }
    };

    public void showPermissionRequest() {
        Map<String, String> mapP = new HashMap<>();
        // Each key joins a view id and its name as "id:name", and each value is the text for that
        // view. initDialog receives the map together with the layout and the click listener.
        mapP.put(R.id.tv_cancel + ":tv_cancel", "取消");
        mapP.put(R.id.tv_confirm + ":tv_confirm", "确定");
        mapP.put(R.id.tv_title + ":tv_title", "温馨提示");
        mapP.put(R.id.tv_content + ":tv_content", "\"" + getAppName() + "\"" + "需要使用以下相关权限，您是否同意？您也可以在\"设置>\"应用>\"权限\"中配置权限。");
        isVisitor = IsVisitor.getIsVisitroInstance();
        isVisitor.initDialog(baseContext, R.layout.layout_goto_login_dialog, mapP, isVisitorOnclick);
        isVisitor.showDialog();

    }

    @PermissionGranted(100)
    public void permissiongranted(){

    }
    @PermissionDenied(100)
    public void permissiondenied(){

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes results to PermissionRequest, which dispatches code 100 to permissiongranted or
        // permissiondenied through GuideActivity$$PermissionProxy.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void loginDiglog(Intent intent) {

    }


}
