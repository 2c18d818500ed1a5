package com.ralvomex.xlibs.utils;

import android.util.SparseArray;
import android.view.View;

import com.ralvomex.mall.R;

/**
 * Caches child views in the parent view's tag to avoid repeated findViewById lookups.
 */
public class ViewHolder {

	public static <T extends View> T get(View view, int id) {
		// The cache lives in the parent's tag under R.id.view_holder, so that key must not be used
		// for other tags on this view.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag(R.id.view_holder);
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(R.id.view_holder, viewHolder);
		}
		View childView = viewHolder.get(id);
		// A missing id is looked up again on every call, because a null result is stored and then
		// read back as a miss.
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
