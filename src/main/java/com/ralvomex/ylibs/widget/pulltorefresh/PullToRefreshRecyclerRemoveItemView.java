/*
 * Pull-to-refresh wrapper whose scrolling content is an ItemRemoveRecyclerView; it passes the
 * click listener, delete mode and disabled items through to that view. A pull gesture starts only
 * when the list sits at the matching edge.
 */
package com.ralvomex.ylibs.widget.pulltorefresh;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.ralvomex.ylibs.core.recycler.removeitem.ItemRemoveRecyclerView;
import com.ralvomex.ylibs.core.recycler.removeitem.OnItemClickListener;

import java.util.List;

public class PullToRefreshRecyclerRemoveItemView extends PullToRefreshRecyclerView {

    /**
     * Set by createRefreshableView and null until then.
     */
    ItemRemoveRecyclerView removeRecyclerView;

    public PullToRefreshRecyclerRemoveItemView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerRemoveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerRemoveItemView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshRecyclerRemoveItemView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // Keeps the concrete type so the pass-through methods need no cast of getRefreshableView.
        removeRecyclerView = new ItemRemoveRecyclerView(context, attrs);
        return removeRecyclerView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Direction 1 asks about scrolling down, so a pull from the end starts only once the list
        // cannot scroll further down; -1 checks the top for a pull from the start.
        return !ViewCompat.canScrollVertically(getRefreshableView(), 1);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !ViewCompat.canScrollVertically(getRefreshableView(), -1);
    }


    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        // Unlike isDeleteEnabled and setDeleteEnabled, this method and setDisableItems have no
        // null check and need createRefreshableView to have run.
        removeRecyclerView.setOnItemClickListener(itemClickListener);
    }

    public boolean isDeleteEnabled() {
        // Reports false before the recycler view exists.
        return removeRecyclerView != null ? removeRecyclerView.isDeleteEnabled() : false;
    }

    public void setDeleteEnabled(boolean curDeleteEnable) {
        if (removeRecyclerView != null) {
            removeRecyclerView.setDeleteEnabled(curDeleteEnable);
        }
    }

    public void setDisableItems(List<Integer> items) {
        removeRecyclerView.setDisableItems(items);
    }

}
