/*
 * Adds nothing to SwipeMenuListView; its two constructors pass straight to the library's, for XML
 * inflation and for creation in code.
 */
package com.selverio.healthy.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class SwipeMenuListViews extends SwipeMenuListView {

	public SwipeMenuListViews(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public SwipeMenuListViews(Context context) {
		super(context);
	}

}
