/*
 * Frame that holds one small-style RatingBar set up for display only.
 */
package com.dallavan.hcn.pub.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.RatingBar;

/**
 * 只读的五星评分，ratingBarSrc 为其中的 RatingBar
 */
public class CustomRatingBar extends FrameLayout {
    /**
     * Public so callers can set the rating directly on it.
     */
    public RatingBar ratingBarSrc;

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ratingBarSrc = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
        // Five stars in half-star steps; as an indicator it ignores user input.
        ratingBarSrc.setNumStars(5);
        ratingBarSrc.setStepSize(0.5f);
        ratingBarSrc.setIsIndicator(true);
        addView(ratingBarSrc, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
