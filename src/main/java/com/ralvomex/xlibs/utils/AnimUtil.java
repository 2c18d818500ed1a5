/*
 * Builds nineoldandroids ObjectAnimators that fade, move or scale a view, and returns them without
 * starting them, so the caller must call start. Every overload chain ends in init, which sets a
 * duration only when it is positive and attaches an optional caller listener. A duration of 0
 * therefore leaves the animator's default length. show makes the view visible before fading in,
 * and hide sets it GONE when the fade-out ends.
 */
package com.ralvomex.xlibs.utils;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;

public class AnimUtil {

    public static ObjectAnimator show(View view) {
        return show(view, 0, null);
    }

    public static ObjectAnimator show(View view, long duration) {
        return show(view, duration, null);

    }

    public static ObjectAnimator show(View view, long duration, AnimatorListenerAdapter mListenerAdapter) {
        // Visibility changes at once, when the animator is built rather than when it starts, and
        // the fade from alpha 0 begins only after start.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        return init(animator, duration, mListenerAdapter);

    }

    public static ObjectAnimator hide(View view) {
        return hide(view, 0, null);
    }

    public static ObjectAnimator hide(View view, long duration) {
        return hide(view, duration, null);
    }

    public static ObjectAnimator hide(View view, long duration, AnimatorListenerAdapter mListenerAdapter) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        // This listener is added before init adds the caller's, so it runs first. onAnimationEnd
        // also fires after a cancel, so a cancelled fade still leaves the view GONE.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        return init(animator, duration, mListenerAdapter);

    }

    public static ObjectAnimator toY(View view, float y, float y1) {
        return toY(view, y, y1, 0, null);
    }

    public static ObjectAnimator toY(View view, float y, float y1, long duration) {
        return toY(view, y, y1, duration, null);
    }

    public static ObjectAnimator toY(View view, float y, float y1, long duration, AnimatorListenerAdapter mListenerAdapter) {

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", y, y1);
        return init(animator, duration, mListenerAdapter);
    }

    public static ObjectAnimator toX(View view, float x, float x1) {
        return toX(view, x, x1, 0, null);
    }

    public static ObjectAnimator toX(View view, float x, float x1, long duration) {
        return toX(view, x, x1, duration, null);
    }

    public static ObjectAnimator toX(View view, float x, float x1, long duration, AnimatorListenerAdapter mListenerAdapter) {

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationX", x, x1);
        return init(animator, duration, mListenerAdapter);
    }

    public static ObjectAnimator resetTranslationWithAnim(View view) {
        return resetTranslationWithAnim(view, 0, null);
    }

    public static ObjectAnimator resetTranslationWithAnim(View view, long duration, AnimatorListenerAdapter mListenerAdapter) {

        // Start values are read when the animator is built. If the view moves again before start,
        // it still animates from the earlier offsets back to 0.
        PropertyValuesHolder mPropertyValuesHolderX = PropertyValuesHolder.ofFloat("translationX", ViewHelper.getTranslationX(view), 0f);
        PropertyValuesHolder mPropertyValuesHolderY = PropertyValuesHolder.ofFloat("translationY", ViewHelper.getTranslationY(view), 0f);
        ObjectAnimator translationAnim = ObjectAnimator.ofPropertyValuesHolder(view, mPropertyValuesHolderX, mPropertyValuesHolderY);
        return init(translationAnim, duration, mListenerAdapter);
    }

    public static ObjectAnimator init(ObjectAnimator animator, long duration, AnimatorListenerAdapter mListenerAdapter) {
        if (duration > 0)
            animator.setDuration(duration);
        if (mListenerAdapter != null)
            animator.addListener(mListenerAdapter);
        return animator;
    }

    public static ObjectAnimator toScale(View view, float fromX, float toX, long duration, AnimatorListenerAdapter mListenerAdapter) {
        PropertyValuesHolder mPropertyValuesHolderX = PropertyValuesHolder.ofFloat("scaleX", fromX, toX);
        // Y reuses fromX and toX, so scaling is always uniform; going from 1 to 0.5 halves both
        // width and height.
        PropertyValuesHolder mPropertyValuesHolderY = PropertyValuesHolder.ofFloat("scaleY", fromX, toX);
        ObjectAnimator scaleAnim = ObjectAnimator.ofPropertyValuesHolder(view, mPropertyValuesHolderX, mPropertyValuesHolderY);
        return init(scaleAnim, duration, mListenerAdapter);
    }

    public static ObjectAnimator toAlpha(View view, float from, float to, long duration, AnimatorListenerAdapter mListenerAdapter) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        return init(animator, duration, mListenerAdapter);
    }

    public static void resetScale(View view) {
        // Sets scale instantly with no animator, restoring normal size after toScale.
        ViewHelper.setScaleX(view, 1.0f);
        ViewHelper.setScaleY(view, 1.0f);
    }

    public static void resetTranslation(View view) {
        // The instant counterpart of resetTranslationWithAnim, putting the view back at its
        // laid-out position.
        ViewHelper.setTranslationX(view, 0.0f);
        ViewHelper.setTranslationY(view, 0.0f);
    }
}
