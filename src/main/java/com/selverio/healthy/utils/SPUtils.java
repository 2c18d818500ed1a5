/*
 * Thin wrappers over four private SharedPreferences files: standard values and booleans, the last
 * commit time, per-day step entries keyed by day, and last measured values. Every write uses
 * commit, which blocks until the file is written. Every read falls back to an empty string or
 * false when the key is absent.
 */
package com.selverio.healthy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Map;

public class SPUtils {

	// 标准值持久化文件
	private static final String STANDARD = "standard";
	// 最后一次提交时间持久化文件
	private static final String LAST_COMMIT = "lastCommit";
	// 每天的步数持久化文件
	private static final String STEP_COUNT = "step_count";
	// 最后一次测量值持久化文件
	private static final String LAST_VALUE = "last_value";

	public static void setStandardValue(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(STANDARD, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	public static void setBooleanValue(Context context, String key, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(STANDARD, Context.MODE_PRIVATE);
		sp.edit().putBoolean(key, value).commit();
	}

	public static String getStandardValue(Context context, String key) {
		// A missing key and a stored empty string both read as "", so callers cannot tell them
		// apart.
		return context.getSharedPreferences(STANDARD, Context.MODE_PRIVATE).getString(key, "");
	}

	public static boolean getBooleanValue(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(STANDARD, Context.MODE_PRIVATE);
		return sp.getBoolean(key, false);
	}

	public static void setLastCommit(Context context, String date) {
		SharedPreferences sp = context.getSharedPreferences(LAST_COMMIT, Context.MODE_PRIVATE);
		// Stored under the fixed key lasttime, so only the most recent value is kept.
		sp.edit().putString("lasttime", date).commit();
	}

	public static String getLastCommit(Context context) {
		return context.getSharedPreferences(LAST_COMMIT, Context.MODE_PRIVATE).getString("lasttime", "");
	}

	public static void setDayDate(Context context, String day, String date) {
		SharedPreferences sp = context.getSharedPreferences(STEP_COUNT, Context.MODE_PRIVATE);
		sp.edit().putString(day, date).commit();
	}

	public static String getDayDate(Context context, String day) {
		return context.getSharedPreferences(STEP_COUNT, Context.MODE_PRIVATE).getString(day, "");
	}
	
	// 清空所有日期的步数值
	public static void clearAllStepDate(Context context) {
		// Entries are overwritten with an empty string rather than removed, so the keys remain in
		// the file and getDayDate returns "" for them just as for unknown days. Each key costs its
		// own commit.
		Map<String, ?> map = context.getSharedPreferences(STEP_COUNT, Context.MODE_PRIVATE).getAll();
		Iterator iter = map.entrySet().iterator();
		while(iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			setDayDate(context, key, "");
		}
	}

	public static void setLastValue(Context context, String key, String value){
		SharedPreferences sp = context.getSharedPreferences(LAST_VALUE, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	public static String getLastValue(Context context, String key){
		return context.getSharedPreferences(LAST_VALUE, Context.MODE_PRIVATE).getString(key, "");
	}
}
