/*
 * Builds the first guide page. onViewCreated looks up its views and derives column widths from the
 * screen width and a 25 dp margin. It then posts two tasks that place and start a LineView once
 * guide1 and guide2 have window positions. doMindAnimation makes the five items and two bottom
 * views visible and fades them in one after another. Its hint callbacks do nothing, and its five
 * item ids are the ones the parallax transformer moves.
 */
package com.dallavan.hcn.pub.activity.guide;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.app.tanklib.util.DensityUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.WidgetControllerUtil;
import com.dallavan.hcn.pub.view.LineView;

/**
 * 引导页第一页
 */
public class FirstGuideFragment extends BaseGuideFragment {
    private View guide1, guide2, guide3, guide4, guide5;
    private View mainView;
    private LineView lineView1, lineView2;
    private View guideb1, guideb2;
    private View bottomImg;

    /**
     * Horizontal margin in pixels from DensityUtil.dip2px(25). It is set in onViewCreated before
     * the posted tasks that read it.
     */
    int margin;
    /**
     * Column widths: with a 1080 px screen and a 75 px margin, itemWidth is (1080 - 150) / 3 = 310
     * and itemWidthSecond is (1080 - 450) / 2 = 315.
     */
    int itemWidth;
    int itemWidthSecond;
    public final long ANIMATION_DURATION = 400;
    public final long ANIMATION_OFFSET = 200;
    private
    @IdRes
    int[] mAnimationViewIds = new int[]{
            R.id.guide_m1,
            R.id.guide_m2,
            R.id.guide_m3,
            R.id.guide_m4,
            R.id.guide_m5};

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_guide_first, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findView();
        margin = DensityUtil.dip2px(getActivity(), 25);
        itemWidth = (AppApplication.getWidthPixels() - margin * 2) / 3;
        itemWidthSecond = (AppApplication.getWidthPixels() - margin * 6) / 2;
        // Posting delays the work until guide1 has been laid out, so getLocationInWindow reports
        // its real position.
        guide1.post(new Runnable() {
            @Override
            public void run() {
                int[] xy = new int[2];
                guide1.getLocationInWindow(xy);
                lineView1.setActivity(FirstGuideFragment.this);
                // The line gets the DOWN constant, 0 and guide1's top y in the window. Its x is
                // margin + itemWidth / 2, which is 75 + 155 = 230 px in the example above.
                lineView1.setY(LineView.DOWN, 0, xy[1]);
                WidgetControllerUtil.setLayoutX(lineView1, margin + itemWidth / 2);
                lineView1.setDuration(1000);
                lineView1.start();
            }
        });
        guide2.post(new Runnable() {
            @Override
            public void run() {
                int[] xy = new int[2];
                guide2.getLocationInWindow(xy);
                lineView2.setActivity(FirstGuideFragment.this);
                int h = WidgetControllerUtil.getHeight(guide2);
                // This line gets the UP constant, a value 100 dp below guide2's bottom and
                // guide2's vertical middle. Its x is margin * 3 + itemWidthSecond / 2 = 225 + 157
                // = 382 px in the example.
                lineView2.setY(LineView.UP, xy[1] + h + DensityUtil.dip2px(getActivity(), 100), xy[1] + h / 2);
                WidgetControllerUtil.setLayoutX(lineView2, margin * 3 + itemWidthSecond / 2);
                lineView2.setDuration(1000);
                lineView2.start();
            }
        });

    }

    void findView() {
        lineView1 = mainView.findViewById(R.id.lineView1);
        lineView2 = mainView.findViewById(R.id.lineView2);
        bottomImg = mainView.findViewById(R.id.bottomImg);
        guide1 = mainView.findViewById(R.id.guide_m1);
        guide2 = mainView.findViewById(R.id.guide_m2);
        guide3 = mainView.findViewById(R.id.guide_m3);
        guide4 = mainView.findViewById(R.id.guide_m4);
        guide5 = mainView.findViewById(R.id.guide_m5);
        guideb1 = mainView.findViewById(R.id.guide1_b1);
        guideb2 = mainView.findViewById(R.id.guide1_b2);
    }

    /**
     * 依次错开显示各引导项的动画
     */
    public void doMindAnimation() {
        // Each item loads its own Animation so that it can carry its own start offset.
        guide1.setVisibility(View.VISIBLE);
        guide2.setVisibility(View.VISIBLE);
        guide3.setVisibility(View.VISIBLE);
        guide4.setVisibility(View.VISIBLE);
        guide5.setVisibility(View.VISIBLE);
        int j = 0;
        Animation alphaAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
        alphaAnim.setDuration(ANIMATION_DURATION);
        // j++ gives guide1 to guide4 offsets of 0, 200, 400 and 600 ms. guide5 reads j without
        // incrementing it, so it starts at 4 * 200 = 800 ms.
        alphaAnim.setStartOffset(ANIMATION_OFFSET * j++);
        guide1.startAnimation(alphaAnim);
        alphaAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
        alphaAnim.setDuration(ANIMATION_DURATION);
        alphaAnim.setStartOffset(ANIMATION_OFFSET * j++);
        guide2.startAnimation(alphaAnim);
        alphaAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
        alphaAnim.setDuration(ANIMATION_DURATION);
        alphaAnim.setStartOffset(ANIMATION_OFFSET * j++);
        guide3.startAnimation(alphaAnim);
        alphaAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
        alphaAnim.setDuration(ANIMATION_DURATION);
        alphaAnim.setStartOffset(ANIMATION_OFFSET * j++);
        guide4.startAnimation(alphaAnim);
        alphaAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
        alphaAnim.setDuration(ANIMATION_DURATION);
        alphaAnim.setStartOffset(ANIMATION_OFFSET * j);
        guide5.startAnimation(alphaAnim);
        guideb1.setVisibility(View.VISIBLE);
        // guideb1 shares guide5's Animation object, so both fade in together at 800 ms.
        guideb1.startAnimation(alphaAnim);
        guideb2.setVisibility(View.VISIBLE);
        alphaAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
        alphaAnim.setDuration(ANIMATION_DURATION);
        // guideb2 starts 50 ms after that pair, at 850 ms.
        alphaAnim.setStartOffset(ANIMATION_OFFSET * j + 50);
        guideb2.startAnimation(alphaAnim);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void startHint() {

    }

    @Override
    public void endHint() {

    }

    @Override
    public int[] getChildViewIds() {
        // These are the same five items as the fade-in. The transformer moves them with a factor
        // that halves at each step, so guide_m1 moves the most.
        return new int[]{
                R.id.guide_m1,
                R.id.guide_m2,
                R.id.guide_m3,
                R.id.guide_m4,
                R.id.guide_m5
        };
    }

    @Override
    public int getRootViewId() {
        // The transformer looks pages up by the id of the page view's first child, so that child
        // must carry this id in the layout.
        return R.id.layout_guide_first;
    }

}
