/*
 * Supplies a ScrollView to PullToRefreshBase, finds the top and bottom edges from the scroll
 * offset, and after inflation moves the children declared in the layout into the inner ScrollView.
 */
package com.app.tanklib.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView with pull-to-refresh; a child given in the layout goes into the inner ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// The top means no scroll offset at all.
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scroll = getRefreshableView();
		View child = scroll.getChildAt(0);
		// With no child, this counts as the end. Otherwise the end is reached once scrollY reaches
		// the child's height minus the view's height: a 1500 child in a 1000 view needs scrollY
		// 500. A child shorter than the view gives a negative bound, so any offset counts as the
		// end.
		return child == null || scroll.getScrollY() >= child.getHeight() - scroll.getHeight();
	}

	/**
	 * Children from the layout file (after the header, inner view and footer) move into the
	 * inner ScrollView.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Index 3 is the first child after the header, inner view and footer added in init. The
		// loop runs until only those three remain and keeps the moved children in order.
		// ScrollView takes only one child, so a second one makes addView throw
		// IllegalStateException.
		while (getChildCount() > 3) {
			View child = getChildAt(3);
			removeViewAt(3);
			getRefreshableView().addView(child);
		}
	}
}
