/*
 * A Scroller whose scrolls always last mScrollDuration ms, whatever duration the caller passes.
 * initViewPagerScroll puts this instance in place of the ViewPager's own scroller through
 * reflection, so paging animates at that speed; setScrollDuration can change the speed later.
 */
package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Scroller that pages a ViewPager more slowly (mScrollDuration ms), set in through initViewPagerScroll.
 */
public class ViewPagerScroller extends Scroller {
    /**
     * In milliseconds; the same value serves every later scroll until setScrollDuration changes
     * it.
     */
    private int mScrollDuration = 800;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDuration(int duration) {
        this.mScrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored in favour of mScrollDuration.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // The overload without a duration would otherwise use the Scroller default, so it is
        // routed to the same fixed duration.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    public void initViewPagerScroll(ViewPager viewPager) {
        try {
            // Writes the ViewPager's private "mScroller" field; if the field can't be found or
            // set, the error is only printed and the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
