/*
 * Subclasses the library swipe-menu list view without adding behavior; each constructor only
 * passes its arguments to the superclass.
 */
package com.dalroro.healthy.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

public class SwipeMenuListViews extends SwipeMenuListView
{
	/**
	 * Android uses this form when inflating the view from layout XML.
	 */
	public SwipeMenuListViews(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

    public SwipeMenuListViews(Context context) 
	{
        super(context);
    }
}
