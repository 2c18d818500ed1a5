/*
 * Process-wide singleton that stores the days a calendar should mark and the sorted months that
 * contain them. setDecorBG fills both from date strings, isDecorBG answers for each day, and
 * callers read yearAndMonths directly. Numbers are stored without padding, so "2017-03-05" and
 * "2017-3-5" are the same key.
 */
package com.app.tanklib.datepicker.bizs.calendars;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The days a DatePicker marks, and the months ("yyyy-M", in order) that hold them.
 */
public class DPCManager {
	private static DPCManager sManager;

	public final List<String> yearAndMonths = new ArrayList<>();
	private final Set<String> decorBG = new HashSet<>();

	private DPCManager() {
	}

	public static DPCManager getInstance() {
		if (sManager == null) {
			sManager = new DPCManager();
		}
		return sManager;
	}

	/**
	 * The days to mark, each as "yyyy-M-d"; replaces any earlier ones.
	 */
	public void setDecorBG(List<String> dates) {
		decorBG.clear();
		yearAndMonths.clear();
		List<int[]> months = new ArrayList<>();
		for (String date : dates) {
			String[] parts = date.split("-");
			// Strings without exactly three dash-separated parts are skipped. A part that is not a
			// number makes parseInt throw NumberFormatException; decorBG then keeps the days added
			// so far, and yearAndMonths stays empty.
			if (parts.length != 3) {
				continue;
			}
			int y = Integer.parseInt(parts[0]), m = Integer.parseInt(parts[1]), d = Integer.parseInt(parts[2]);
			// Rebuilding the key from the parsed ints drops leading zeros, so "2017-03-05" becomes
			// "2017-3-5", the same form isDecorBG builds.
			decorBG.add(y + "-" + m + "-" + d);
			boolean known = false;
			// Linear scan for a month already seen, comparing array contents, so each month is
			// added only once.
			for (int[] ym : months) {
				known |= ym[0] == y && ym[1] == m;
			}
			if (!known) {
				months.add(new int[]{y, m});
			}
		}
		Collections.sort(months, new Comparator<int[]>() {
			@Override
			public int compare(int[] a, int[] b) {
				// Sorts by year, then by month, numerically, so 2016-12 comes before 2017-2, which
				// a string sort would not give.
				return a[0] != b[0] ? a[0] - b[0] : a[1] - b[1];
			}
		});
		for (int[] ym : months) {
			// Stored as "yyyy-M", the same form DatePicker.step builds when it looks up the shown
			// month.
			yearAndMonths.add(ym[0] + "-" + ym[1]);
		}
	}

	public boolean isDecorBG(int year, int month, int day) {
		return decorBG.contains(year + "-" + month + "-" + day);
	}
}
