/*
 * Callback for a click on part of a list row, passing the clicked view, the row's item and an int
 * the caller chooses to tell the parts apart.
 */
package com.dalroro.android.common.view;

import android.view.View;

/**
 * 列表项中某一部分被点击，state 区分是哪一部分
 */
public interface OnListItemPartClickListener {
	void onListItemPartClick(View view, Object item, int state);
}
