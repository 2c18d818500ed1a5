/*
 * Logs at error level under one tag; String.valueOf turns a null message into the text "null"
 * instead of failing.
 */
package com.selsalor.excalibur.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LSeaLogUtils {

	private static final String TAG = "LSea";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
