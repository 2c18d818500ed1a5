/*
 * PullToRefreshBase that wraps a ListView and forwards adapter, empty-view, click and scroll setup
 * to it. Subclasses can supply their own ListView through createListView.
 */
package com.selverio.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 可下拉刷新的ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = createListView(context, attrs);
		// Gives the list the platform list id, whatever createListView returned.
		lv.setId(android.R.id.list);
		return lv;
	}

	protected ListView createListView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	/**
	 * 空白提示放在列表同一层级，列表为空时显示
	 */
	public void setEmptyView(View emptyView) {
		View old = getRefreshableView().getEmptyView();
		// Removes the previous empty view only when this layout holds it and it is being replaced.
		if (old != null && old != emptyView && old.getParent() == this) {
			removeView(old);
		}
		// Only a view without a parent is added, right after the list and with the same weight. A
		// view already placed elsewhere stays where it is and is only registered with the list,
		// which shows or hides it based on its adapter's contents.
		if (emptyView != null && emptyView.getParent() == null) {
			addView(emptyView, indexOfChild(getRefreshableView()) + 1,
					new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
		getRefreshableView().setEmptyView(emptyView);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}
}
