/*
 * Pull-to-refresh list that uses a SwipeListView as its inner list by overriding the
 * createListView factory. setDisableItems passes the disabled item positions through to that inner
 * view.
 */
package com.selverio.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.List;

/**
 * Pull-to-refresh list whose refreshable view is a SwipeListView.
 */
public class PullToRefreshSwipeListView extends PullToRefreshListView {

	public PullToRefreshSwipeListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshSwipeListView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshSwipeListView(Context context, Mode mode,
			AnimationStyle style) {
		super(context, mode, style);
	}

	/**
	 * The cast holds only because createListView returns a SwipeListView.
	 */
	public void setDisableItems(List<Integer> disableItems) {
		((SwipeListView) getRefreshableView())
				.setDisableItems(disableItems);
	}

	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		return new SwipeListView(context, attrs);
	}

}
