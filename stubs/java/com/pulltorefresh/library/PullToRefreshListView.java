/*
 * Stand-in for the pull-to-refresh library's PullToRefreshListView (com.pulltorefresh.library),
 * which no registry serves: a pull-to-refresh wrapper around a ListView.
 */
package com.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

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

	protected ListView createListView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	@Override
	protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The library builds its own ListView subclass with loading header and footer views; this
		// stub builds a plain one.
		ListView lv = createListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}
}
