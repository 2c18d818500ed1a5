/*
 * Shows a short toast; LSeaActionBarActivity.showToast sends every page message through it.
 */
package com.selsalor.excalibur.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示工具类
 */
public class LSeaToastUtils {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
