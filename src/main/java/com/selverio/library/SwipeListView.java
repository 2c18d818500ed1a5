/*
 * ListView that keeps a list of item positions and can scroll every visible row back to its
 * unswiped offset.
 */
package com.selverio.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表项可横向滑开露出操作按钮的ListView；hiddenAll把滑开的项收回
 */
public class SwipeListView extends ListView {
	private List<Integer> disableItems = new ArrayList<Integer>();

	public SwipeListView(Context context) {
		super(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDisableItems(List<Integer> disableItems) {
		// Null is replaced by an empty list.
		this.disableItems = disableItems == null ? new ArrayList<Integer>() : disableItems;
	}

	public void hiddenAll() {
		// Only rows currently attached as children are reset.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).scrollTo(0, 0);
		}
	}
}
