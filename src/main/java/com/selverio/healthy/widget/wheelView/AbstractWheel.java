/*
 * Base view for wheel pickers that stores the selected index and redraws when it is set.
 */
package com.selverio.healthy.widget.wheelView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮选择控件的基类，记录当前选中项
 */
public abstract class AbstractWheel extends View {
	private int currentItem;

	public AbstractWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * No range check is made; any index is stored.
	 */
	public void setCurrentItem(int index) {
		currentItem = index;
		invalidate();
	}
}
