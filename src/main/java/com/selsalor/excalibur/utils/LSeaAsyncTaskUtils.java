/*
 * Helper used from onDestroy to stop requests that are still running.
 */
package com.selsalor.excalibur.utils;

import android.os.AsyncTask;

/**
 * 异步任务工具类
 */
public class LSeaAsyncTaskUtils {

	/**
	 * 取消未完成的任务
	 */
	public static void cancelTask(AsyncTask task) {
		// Null tasks and finished tasks are skipped; cancel(true) may also interrupt a running
		// background thread.
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}
}
