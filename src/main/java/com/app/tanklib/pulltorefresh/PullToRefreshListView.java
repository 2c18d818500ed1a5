/*
 * Supplies a ListView to PullToRefreshBase and decides when the list sits at its top or bottom
 * edge, which controls whether pulls from the start and end may begin; setAdapter and
 * setOnScrollListener pass straight to the inner list.
 */
package com.app.tanklib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView with pull-to-refresh; list calls on this view go to the inner list.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// Built from this view's attributes, so ListView attributes set in the layout apply to the
		// inner list.
		return new ListView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		// An empty list counts as being at both edges, so either pull may start.
		if (list.getCount() == 0) {
			return true;
		}
		View first = list.getChildAt(0);
		// At the top only when item 0 is the first visible row and is not scrolled under the top
		// padding; a null first child, as before layout, blocks the pull.
		return list.getFirstVisiblePosition() == 0 && first != null && first.getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		if (list.getCount() == 0) {
			return true;
		}
		// The last child on screen, which holds the last visible row.
		View last = list.getChildAt(list.getChildCount() - 1);
		// At the end only when the final item is visible and its bottom lies within the list above
		// the bottom padding; with a height of 800 and a bottom padding of 10, the last row's
		// bottom must be 790 or less.
		return list.getLastVisiblePosition() == list.getCount() - 1 && last != null
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}
}
