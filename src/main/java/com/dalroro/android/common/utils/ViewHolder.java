/*
 * Caches child views by id in a SparseArray stored on the row view under one fixed tag key, so a
 * reused row calls findViewById only once per child.
 */
package com.dalroro.android.common.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项的控件缓存，挂在 convertView 的 tag 上
 */
public class ViewHolder {
	/** 缓存所用的 tag key（需为应用资源 id 的形式） */
	private static final int KEY = 0x7f7f0001;

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> holder = (SparseArray<View>) view.getTag(KEY);
		if (holder == null) {
			holder = new SparseArray<View>();
			view.setTag(KEY, holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = view.findViewById(id);
			// A null lookup result is stored too, but the null check above means it is looked up
			// again on the next call.
			holder.put(id, child);
		}
		return (T) child;
	}
}
