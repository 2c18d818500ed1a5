/*
 * Callback for a click on one control inside a list row; it receives the control, an object and
 * the row position.
 */
package com.selverio.android.common.view;

import android.view.View;

/**
 * 列表项中某个控件被点击
 */
public interface OnListItemPartClickListener {
	void onListItemPartClick(View view, Object object, int position);
}
