/*
 * Stand-in for the pull-to-refresh library's SwipeListView (com.pulltorefresh.library), which no
 * registry serves: a ListView whose rows slide left on a horizontal swipe to show what lies to the
 * right of the row's first child (e.g. a delete button), and slide back on hiddenAll().
 */
package com.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class SwipeListView extends ListView {
	private List<Integer> mDisableItems = new ArrayList<Integer>();
	private float mDownX, mDownY;
	private int mDownPosition = INVALID_POSITION;

	public SwipeListView(Context context) {
		super(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDisableItems(List<Integer> disableItems) {
		mDisableItems = disableItems == null ? new ArrayList<Integer>() : disableItems;
	}

	/** Slides every open row back. */
	public void hiddenAll() {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).scrollTo(0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - mDownX;
			if (Math.abs(dx) > Math.abs(ev.getY() - mDownY) && Math.abs(dx) > 40
					&& mDownPosition != INVALID_POSITION && !mDisableItems.contains(mDownPosition)) {
				View row = getChildAt(mDownPosition - getFirstVisiblePosition());
				hiddenAll();
				if (dx < 0 && row != null) {
					row.scrollTo(hiddenWidth(row), 0);
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	/** The width of what follows the row's first child. */
	private int hiddenWidth(View row) {
		if (!(row instanceof ViewGroup) || ((ViewGroup) row).getChildCount() < 2) {
			return 0;
		}
		ViewGroup g = (ViewGroup) row;
		int w = 0;
		for (int i = 1; i < g.getChildCount(); i++) {
			w += g.getChildAt(i).getWidth();
		}
		return w;
	}
}
