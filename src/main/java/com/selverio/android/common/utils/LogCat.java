/*
 * Thin wrappers over android.util.Log. The single-argument methods write under the fixed TAG, and
 * the others use the caller's tag.
 */
package com.selverio.android.common.utils;

import android.util.Log;

/**
 * 日志输出，未给TAG时使用默认TAG
 */
public class LogCat {
	private static final String TAG = "jkjc";

	public static void v(String tag, String msg) {
		// String.valueOf turns a null message into "null", so Log never receives null; every
		// method here does the same.
		Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable e) {
		// Passes the throwable along so its stack trace is logged together with the message.
		Log.e(tag, String.valueOf(msg), e);
	}
}
