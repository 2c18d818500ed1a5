/*
 * Reads the app's own version name and compares version names as numbers, one dot-separated part
 * at a time.
 */
package com.app.tanklib.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtil {

	/**
	 * The installed version name, or "" when the package cannot be read.
	 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName can be null when none is declared, so null becomes "", the same result
			// as a failed lookup.
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Compares two version names part by part as whole numbers, so "1.10" is above "1.9" and
	 * "1.2.3" is read as three parts; what follows the digits of a part is ignored, and a missing
	 * part counts as 0. Returns a negative number, 0 or a positive number as a is below, equal to
	 * or above b.
	 */
	public static int compareVersion(String a, String b) {
		String[] x = a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			// Each part is cut at its first non-digit, so comparing "1.10" with "1.9b" compares 10
			// with 9 and returns 1, and comparing "1.0" with "1" returns 0.
			String s = i < x.length ? x[i].replaceAll("\\D.*", "") : "";
			String t = i < y.length ? y[i].replaceAll("\\D.*", "") : "";
			// A part too long for a long makes parseLong throw NumberFormatException, and a null a
			// or b throws at trim.
			long p = s.length() == 0 ? 0 : Long.parseLong(s);
			long q = t.length() == 0 ? 0 : Long.parseLong(t);
			if (p != q) return p < q ? -1 : 1;
		}
		return 0;
	}
}
