/*
 * Forwards to android.util.Log; the one-argument overloads use the tag "LogCat". Every call is
 * dropped while isDebug is false.
 */
package com.dalroro.android.common.utils;

import android.util.Log;

/**
 * 日志输出，不带tag时使用默认tag
 */
public class LogCat {
	public static final String TAG = "LogCat";
	/**
	 * Public and mutable, so any code can switch all output of this class on or off at runtime.
	 */
	public static boolean isDebug = true;

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		if (isDebug) {
			// String.valueOf turns a null message into the text "null" before it reaches Log.
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		if (isDebug) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isDebug) {
			Log.e(tag, String.valueOf(msg), tr);
		}
	}
}
