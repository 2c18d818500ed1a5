/*
 * Checks the running SDK level against fixed version codes. It also wraps two calls that depend on
 * that level: parallel AsyncTask execution and the light status bar flag.
 */
package com.dalroro.healthy.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

/**
 * 系统版本判断与按版本调用的接口
 */
public class ApiUtils {

	public static boolean isJellyBeanMr2() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	public static boolean isKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean isLolinpop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/** 在线程池中并行执行 */
	public static <P, R> void execute(AsyncTask<P, ?, R> task, P... params) {
		// THREAD_POOL_EXECUTOR runs tasks side by side, instead of one at a time on the default
		// serial executor.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	/** 状态栏文字、图标用深色（6.0 起系统支持） */
	public static void setStatusBarDarkMode(boolean darkmode, Activity activity) {
		// The light status bar flag exists from API 23, so older systems are left unchanged.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		View decor = activity.getWindow().getDecorView();
		// The current flags are read and only the one bit is set or cleared, so the other system
		// UI flags survive.
		int flags = decor.getSystemUiVisibility();
		if (darkmode) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decor.setSystemUiVisibility(flags);
	}
}
