/*
 * Plugs a RecyclerView into the PullToRefreshBase pull machinery and adds an optional empty view
 * that takes the list's place. The base class calls createRefreshableView to build the list and
 * asks isReadyForPullStart and isReadyForPullEnd whether a pull may begin. setEmptyView and
 * hideEmptyView share mEmptyView and switch visibility between it and the list. The list is hidden
 * only while the empty view sits inside this layout.
 */
package com.ralvomex.ylibs.widget.pulltorefresh;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView with pull-to-refresh, and an empty view shown in place of the list.
 */
public class PullToRefreshRecyclerView extends PullToRefreshBase<RecyclerView> {
    /**
     * The empty view now in use, or null; when a different view replaces it, it is removed if this
     * layout holds it.
     */
    private View mEmptyView;

    public PullToRefreshRecyclerView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshRecyclerView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        return new RecyclerView(context, attrs);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // -1 asks whether the list can still scroll up, so a pull from the start begins only at
        // the very top.
        return !ViewCompat.canScrollVertically(getRefreshableView(), -1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // 1 asks about downward scrolling, so a pull from the end begins only once the list cannot
        // scroll further down.
        return !ViewCompat.canScrollVertically(getRefreshableView(), 1);
    }

    /**
     * Shows view instead of the list; a view that is not yet in a layout takes the list's place
     * in this one.
     */
    public void setEmptyView(View view) {
        // Only an old view that this layout owns is removed; passing the same view again keeps it
        // where it is.
        if (mEmptyView != null && mEmptyView != view && mEmptyView.getParent() == this) {
            removeView(mEmptyView);
        }
        mEmptyView = view;
        // A null view ends the empty state and shows the list again.
        if (view == null) {
            getRefreshableView().setVisibility(View.VISIBLE);
            return;
        }
        if (view.getParent() == null) {
            // Inserted right after the list, with height 0 and weight 1, so it takes the room the
            // hidden list gives up.
            addView(view, indexOfChild(getRefreshableView()) + 1,
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        view.setVisibility(View.VISIBLE);
        // A view that already has another parent is shown, but the list stays visible because that
        // view does not sit in this layout.
        if (view.getParent() == this) {
            getRefreshableView().setVisibility(View.GONE);
        }
    }

    public void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(View.GONE);
        }
        getRefreshableView().setVisibility(View.VISIBLE);
    }
}
