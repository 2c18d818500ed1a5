/*
 * Pull-to-refresh wrapper whose refreshable view is an ItemRemoveRecyclerView; a pull from either
 * end is allowed only when the list cannot scroll further in that direction, and item clicks,
 * deletion and disabled items are handed straight to the wrapped list.
 */
package com.ralvomex.xlibs.widget.pulltorefresh;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.ralvomex.xlibs.core.recycler.removeitem.ItemRemoveRecyclerView;
import com.ralvomex.xlibs.core.recycler.removeitem.OnItemClickListener;

import java.util.List;

/**
 * 下拉刷新，recyclerView使用，可以删除item
 *
 */
public class PullToRefreshRecyclerRemoveItemView extends PullToRefreshRecyclerView {

    public PullToRefreshRecyclerRemoveItemView(Context context) {
        super(context);
    }

    public PullToRefreshRecyclerRemoveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshRecyclerRemoveItemView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshRecyclerRemoveItemView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        // Kept in a field so the delegating methods below can reach the list without casting
        // getRefreshableView.
        removeRecyclerView = new ItemRemoveRecyclerView(context, attrs);
        return removeRecyclerView;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // +1 checks downward scrolling, so the end pull is ready once the list sits at its bottom;
        // -1 below does the same for the top.
        return !ViewCompat.canScrollVertically(getRefreshableView(), +1);
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !ViewCompat.canScrollVertically(getRefreshableView(), -1);
    }

    ItemRemoveRecyclerView removeRecyclerView;

    /**
     * Unlike the delete-enabled methods, this and setDisableItems have no null check, so
     * removeRecyclerView must already be set.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        removeRecyclerView.setOnItemClickListener(onItemClickListener);
    }

    public boolean isDeleteEnabled() {
        if (removeRecyclerView != null) {
            return removeRecyclerView.isDeleteEnabled();
        }
        return false;
    }

    public void setDeleteEnabled(boolean enabled) {
        if (removeRecyclerView != null) {
            removeRecyclerView.setDeleteEnabled(enabled);
        }
    }

    public void setDisableItems(List<Integer> disableItems) {
        removeRecyclerView.setDisableItems(disableItems);
    }

}
