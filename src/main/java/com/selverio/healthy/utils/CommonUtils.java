/*
 * Finds out whether a service is running by scanning the system's running-service list.
 */
package com.selverio.healthy.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class CommonUtils {

	/**
	 * 判断名为serviceName的服务是否在运行
	 */
	public static boolean isServiceWork(Context context, String serviceName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 100 entries are examined.
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(100);
		if (list != null) {
			for (ActivityManager.RunningServiceInfo info : list) {
				// serviceName must be the fully qualified class name; the match is exact and
				// case-sensitive.
				if (info.service.getClassName().equals(serviceName)) {
					return true;
				}
			}
		}
		return false;
	}
}
