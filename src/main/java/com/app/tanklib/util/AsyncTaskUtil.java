/*
 * Cancels an AsyncTask only if it has not finished; passing true lets a task that is already
 * running be interrupted.
 */
package com.app.tanklib.util;

import android.os.AsyncTask;

public class AsyncTaskUtil {

	/**
	 * Cancels a task that is still pending or running; null or finished tasks are left alone.
	 */
	public static void cancelTask(AsyncTask<?, ?, ?> task) {
		if (task != null && task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}
	}
}
