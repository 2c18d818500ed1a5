/*
 * Stand-in for the pull-to-refresh library's PullToRefreshSwipeListView (com.pulltorefresh.library),
 * which no registry serves: a pull-to-refresh wrapper whose list is a SwipeListView.
 */
package com.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshSwipeListView extends PullToRefreshListView {

	public PullToRefreshSwipeListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createListView(Context context, AttributeSet attrs) {
		return new SwipeListView(context, attrs);
	}
}
