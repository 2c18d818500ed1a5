/*
 * Animates a view's scale and vertical translation between a reduced state and full size over 300
 * ms.
 */
package com.dallavan.hcn.pub.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 软键盘弹出时把控件缩小并上移，收起时还原
 */
public class ScaleAnimation {
    private static final long DURATION = 300;
    /**
     * Target scale for startAnimationIn; 0.6 by default.
     */
    private final float scale;

    public ScaleAnimation() {
        this(0.6f);
    }

    public ScaleAnimation(float scale) {
        this.scale = scale;
    }

    public void startAnimationIn(View view) {
        // Shifts up by half the height lost so the top edge stays put under center-pivot scaling:
        // height 500 at 0.6 gives -100. Before layout the height is 0, so there is no shift.
        animate(view, scale, -view.getHeight() * (1 - scale) / 2);
    }

    public void startAnimationOut(View view) {
        animate(view, 1f, 0);
    }

    private void animate(View view, float toScale, float toY) {
        // Returns when scaleX is already at the target, so repeated calls do not restart the
        // animation.
        if (view == null || view.getScaleX() == toScale) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        // Each animator starts from the view's current values, so reversing midway carries on from
        // where it is.
        set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", view.getScaleX(), toScale),
                ObjectAnimator.ofFloat(view, "scaleY", view.getScaleY(), toScale),
                ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), toY));
        set.setDuration(DURATION);
        set.start();
    }
}
