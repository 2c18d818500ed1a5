/*
 * Holder of a server answer with public fields that are set directly; showToast is its only
 * behaviour. An unset statue is 0, which is not success.
 */
package com.app.tanklib.model;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Answer of a server call: statue 1 is success; data holds a single object and list a list
 * (both typed by T); message is the server's text; count is the total number of rows of a paged
 * list.
 */
public class ResultModel<T> {
	public int statue;
	public String message;
	public T data;
	public T list;
	public int count;

	/**
	 * Shows the server's message, or a general failure text when it sent none.
	 */
	public void showToast(Context context) {
		// A null context returns quietly, with no toast.
		if (context == null) {
			return;
		}
		// TextUtils.isEmpty treats null and "" the same, so either one shows the fallback text.
		Toast.makeText(context, TextUtils.isEmpty(message) ? "加载失败" : message,
				Toast.LENGTH_SHORT).show();
	}
}
