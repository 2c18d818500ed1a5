/*
 * Builds the third guide page, which animates only while it is visible. startHint makes fourteen
 * views visible, fades them in three waves and wires the goIn button to GuideActivity.goIn.
 * endHint hides all fourteen views again, so each visit replays. Four of its items move in the
 * parallax.
 */
package com.dallavan.hcn.pub.activity.guide;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dallavan.hcn.pub.R;

/**
 * 引导页第三页
 */
public class ThirdGuideFragment extends BaseGuideFragment {

    public View mainView;
    public final long ANIMATION_DURATION = 400;
    public final long ANIMATION_OFFSET = 200;
    private
    @IdRes
    int[] mAnimationViewIds = new int[]{
            R.id.guide3_m1,
            R.id.guide3_m2,
            R.id.guide3_m3,
            R.id.guide3_m4,
            R.id.guide3_m5,
            R.id.guide3_m6,
            R.id.guide3_m7,
            R.id.guide3_m8,
            R.id.guide3_m9,
            R.id.guide3_m10,
            R.id.guide3_m11,
            R.id.guide3_t1,
            R.id.guide3_t2,
            R.id.goIn,};

    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_guide_third, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    @Override
    public void startHint() {
        for (int i = 0; i < mAnimationViewIds.length; i++) {
            mainView.findViewById(mAnimationViewIds[i]).setVisibility(View.VISIBLE);
            Animation alphaAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
            alphaAnim.setDuration(ANIMATION_DURATION);
            // Indices 0 to 6 step by 200 ms, so index 6 starts at 1200 ms. Indices 7 to 10 all
            // start at 1450 ms. Indices 11 to 13 (the two texts and goIn) start at 2200 ms.
            if (i < 7) {
                alphaAnim.setStartOffset(ANIMATION_OFFSET * i);
            } else if (i >= 11) {
                alphaAnim.setStartOffset(2200);
            } else {
                alphaAnim.setStartOffset(1450);
            }
            mainView.findViewById(mAnimationViewIds[i]).startAnimation(alphaAnim);
        }

        // Set again on every startHint, replacing the previous listener. The cast requires the
        // host activity to be GuideActivity.
        mainView.findViewById(R.id.goIn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((GuideActivity) getActivity()).goIn();
            }
        });

    }

    @Override
    public void endHint() {
        for (int i = 0; i < mAnimationViewIds.length; i++) {
            mainView.findViewById(mAnimationViewIds[i]).setVisibility(View.GONE);
        }
    }

    @Override
    public int[] getChildViewIds() {
        // With GuideActivity's coefficients, these move 1.2, 0.6, 0.3 and 0.15 page widths per
        // unit of position.
        return new int[]{
                R.id.guide3_m1,
                R.id.guide3_m3,
                R.id.guide3_m5,
                R.id.guide3_m7,
        };
    }

    @Override
    public int getRootViewId() {
        return R.id.layout_guide_third;
    }

}
