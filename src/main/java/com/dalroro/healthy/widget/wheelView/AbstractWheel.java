/*
 * Vertical list of tappable text rows that works as a picker. setItems rebuilds one TextView per
 * item and selects the first; tapping a row makes it current, and every other row is dimmed to 40%
 * opacity.
 */
package com.dalroro.healthy.widget.wheelView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选择滚轮：竖排显示各项，点选一项即为当前项
 */
public class AbstractWheel extends LinearLayout {
	private CharSequence[] mItems = new CharSequence[0];
	private int mCurrentItem;

	public AbstractWheel(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setItems(CharSequence[] items) {
		mItems = items;
		removeAllViews();
		// Each listener captures its own row index, so a tap passes that row's position to
		// setCurrentItem.
		for (int i = 0; i < items.length; i++) {
			final int index = i;
			TextView tv = new TextView(getContext());
			tv.setText(items[i]);
			tv.setPadding(16, 12, 16, 12);
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			addView(tv);
		}
		// Always resets the choice to the first item, even for an empty array, where index 0 has
		// no row.
		setCurrentItem(0);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		// Stores the index without a range check; an index with no row leaves every row dimmed and
		// unselected.
		mCurrentItem = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
			getChildAt(i).setAlpha(i == index ? 1f : 0.4f);
		}
	}
}
