/*
 * Wraps a RecyclerView in the pull-to-refresh frame and supplies the two readiness checks that
 * decide when a pull may start at either end of the list.
 */
package com.ralvomex.xlibs.widget.pulltorefresh;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Pull to refresh around a RecyclerView.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // The attribute set is not passed on, so XML attributes given to this view do not style
        // the inner list.
        return new RecyclerView(context);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Ready for a pull down only when the list cannot scroll further up (direction -1), that
        // is, when it sits at its top, which includes a list with nothing to scroll.
        return !ViewCompat.canScrollVertically(getRefreshableView(), -1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Mirror of the start check: direction 1 is downward, so this holds once the last content
        // is reached.
        return !ViewCompat.canScrollVertically(getRefreshableView(), 1);
    }
}
