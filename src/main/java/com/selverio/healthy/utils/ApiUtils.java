/*
 * Checks of the running SDK level, plus a helper that runs an AsyncTask on the shared thread pool.
 */
package com.selverio.healthy.utils;

import android.os.AsyncTask;
import android.os.Build;

/**
 * 系统版本判断及异步任务执行
 */
public class ApiUtils {

	public static boolean isLolinpop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean isJellyBeanMr2() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	/**
	 * 在线程池中并行执行
	 */
	@SafeVarargs
	public static <Params, Progress, Result> void execute(AsyncTask<Params, Progress, Result> task, Params... params) {
		// Using executeOnExecutor with THREAD_POOL_EXECUTOR lets tasks run in parallel instead of
		// one after another, as plain AsyncTask.execute does on newer platforms.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
