/*
 * Builds the second guide page, whose work happens in the visibility hints. startHint fades in two
 * texts, shows mindView and sets up three CircleViews around one shared centre, each with a start
 * angle and its image views, then starts them. The radii are a half, a third and a sixth of the
 * screen width less 80 dp. endHint resets the circles and hides the texts so that the next visit
 * plays again. The page gives no views to the parallax transformer.
 */
package com.dallavan.hcn.pub.activity.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.app.tanklib.util.DensityUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.CircleImageModel;
import com.dallavan.hcn.pub.util.WidgetControllerUtil;
import com.dallavan.hcn.pub.view.CircleView;

/**
 * 引导页第二页
 */
public class SecondGuideFragment extends BaseGuideFragment {
    private View mainView;
    /**
     * Passed to setDuration of all three circles.
     */
    private int duration = 3000;
    private CircleView circleView1, circleView2, circleView3;
    public final long ANIMATION_DURATION = 400;
    public final long ANIMATION_OFFSET = 200;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_guide_second, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        circleView1 = mainView.findViewById(R.id.circleView1);
        circleView2 = mainView.findViewById(R.id.circleView2);
        circleView3 = mainView.findViewById(R.id.circleView3);
    }

    /**
     * 将view居中放到指定位置并播放出现动画
     *
     * @param view
     * @param x
     * @param y
     */
    public void doSomeingListener(View view, int x, int y) {
        // Half the height is subtracted from both x and y. A 100 px view sent to (500, 300) goes
        // to setLayout as (450, 250).
        int halfHeight = WidgetControllerUtil.getHeight(view) / 2;
        WidgetControllerUtil.setLayout(view, x - halfHeight, y - halfHeight);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.splash_guide_items);
        anim.setDuration(ANIMATION_DURATION);
        anim.setStartOffset(0);
        view.startAnimation(anim);
        view.setVisibility(View.VISIBLE);
    }

    public void doAnimation() {
        // guide2_t1 fades in after 200 ms and guide2_t2 after 400 ms. Each is made visible first
        // so that its fade is seen.
        mainView.findViewById(R.id.guide2_t1).setVisibility(View.VISIBLE);
        Animation alphaAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
        alphaAnim.setDuration(ANIMATION_DURATION);
        alphaAnim.setStartOffset(ANIMATION_OFFSET);
        mainView.findViewById(R.id.guide2_t1).startAnimation(alphaAnim);
        mainView.findViewById(R.id.guide2_t2).setVisibility(View.VISIBLE);
        alphaAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
        alphaAnim.setDuration(ANIMATION_DURATION);
        alphaAnim.setStartOffset(ANIMATION_OFFSET * 2);
        mainView.findViewById(R.id.guide2_t2).startAnimation(alphaAnim);
    }

    @Override
    public void startHint() {
        doAnimation();
        mainView.findViewById(R.id.mindView).setVisibility(View.VISIBLE);
        // Example on a 1080 x 1920 screen where 120 dp is 360 px and 80 dp is 240 px: the centre
        // is (540, 780) and this radius is (1080 - 240) / 2 = 420. The next two circles get 280
        // and 140 around the same centre.
        circleView1.setCenter(AppApplication.getWidthPixels() / 2,
                (AppApplication.getHeightPixels() - DensityUtil.dip2px(getActivity(), 120)) / 2,
                (AppApplication.getWidthPixels() - DensityUtil.dip2px(getActivity(), 80)) / 2);
        circleView1.setAngle(0);
        circleView1.setDuration(duration);
        // Each model pairs a number with a view of this page. Every number given to a circle is
        // larger than that circle's start angle.
        circleView1.addCImgModel(new CircleImageModel(45, mainView.findViewById(R.id.guide2_m1)));
        circleView1.addCImgModel(new CircleImageModel(75, mainView.findViewById(R.id.guide2_x1)));
        circleView1.addCImgModel(new CircleImageModel(135, mainView.findViewById(R.id.guide2_m2)));
        circleView1.addCImgModel(new CircleImageModel(225, mainView.findViewById(R.id.guide2_m3)));
        circleView1.addCImgModel(new CircleImageModel(301, mainView.findViewById(R.id.guide2_x2)));
        circleView1.setFragment(this);
        circleView1.start();

        circleView2.setCenter(AppApplication.getWidthPixels() / 2,
                (AppApplication.getHeightPixels() - DensityUtil.dip2px(getActivity(), 120)) / 2,
                (AppApplication.getWidthPixels() - DensityUtil.dip2px(getActivity(), 80)) / 3);
        circleView2.setAngle(45);
        circleView2.setDuration(duration);
        circleView2.addCImgModel(new CircleImageModel(235, mainView.findViewById(R.id.guide2_x3)));
        circleView2.addCImgModel(new CircleImageModel(295, mainView.findViewById(R.id.guide2_m4)));
        circleView2.setFragment(this);
        circleView2.start();

        circleView3.setCenter(AppApplication.getWidthPixels() / 2,
                (AppApplication.getHeightPixels() - DensityUtil.dip2px(getActivity(), 120)) / 2,
                (AppApplication.getWidthPixels() - DensityUtil.dip2px(getActivity(), 80)) / 6);
        circleView3.setAngle(75);
        circleView3.setDuration(duration);
        circleView3.addCImgModel(new CircleImageModel(85, mainView.findViewById(R.id.guide2_m5)));
        circleView3.setFragment(this);
        circleView3.start();

        // Marks that startHint has run at least once.
        isLoaded = true;
    }

    @Override
    public void endHint() {
        // Hides the texts so that the next startHint fades them in again. mindView stays visible.
        circleView1.reset();
        circleView2.reset();
        circleView3.reset();
        mainView.findViewById(R.id.guide2_t1).setVisibility(View.GONE);
        mainView.findViewById(R.id.guide2_t2).setVisibility(View.GONE);
    }

    @Override
    public int[] getChildViewIds() {
        // This array is empty, so the transformer's length check leaves this page's children
        // unshifted.
        return new int[]{};
    }

    @Override
    public int getRootViewId() {
        return R.id.layout_guide_second;
    }
}
