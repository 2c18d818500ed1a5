/*
 * Converts between second timestamps and millis, finds local day starts, formats times, and builds
 * and applies GMT offset ids. The id helpers share offsetId, and getTimeByTimeZone reads both
 * zones' offsets at the same instant to shift a timestamp between zones.
 */
package com.basic.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Timestamps here are whole seconds since 1970 (int); times in millis are longs.
 */
public class TimeUtil {

    public static int getTimestamp(long timeInMillis) {
        // Integer division drops the remainder, so 1999 ms gives 1.
        return (int) (timeInMillis / 1000);
    }

    public static long getTimeInMillis(int timestamp) {
        // The long literal makes the product long, so large timestamps do not overflow int.
        return timestamp * 1000L;
    }

    /** Millis of the start (00:00:00.000) of the local day holding timeInMillis. */
    public static long getDateBeginTimeInMillis(long timeInMillis) {
        // Calendar.getInstance uses the default zone, so the day boundary is the device's.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The time as yyyy-MM-dd HH:mm:ss, for logs. */
    public static String getTimeInMillisShow(long timeInMillis) {
        // Formats in the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(timeInMillis));
    }

    /** The zone's current offset as an id such as "GMT+08:00". */
    public static String getTimeZoneIdFromGMT(TimeZone timeZone) {
        // The offset includes daylight saving at the current moment; 28800000 ms gives 480 minutes
        // and then GMT+08:00.
        int minutes = timeZone.getOffset(System.currentTimeMillis()) / 60000;
        return offsetId(minutes);
    }

    /** The id of a zone given as its offset in hours from GMT, such as 8 for "GMT+08:00". */
    public static String getTimeZoneIdFromInt(int timeZone) {
        // 8 becomes 480 minutes; fractional-hour zones cannot be expressed here.
        return offsetId(timeZone * 60);
    }

    public static String getDefaultTimeZoneId() {
        return getTimeZoneIdFromGMT(TimeZone.getDefault());
    }

    /**
     * Moves a timestamp taken as local time of zone orgTimeZoneId to the same wall-clock time in
     * zone targetTimeZoneId.
     */
    public static int getTimeByTimeZone(String orgTimeZoneId, String targetTimeZoneId, int timestamp) {
        long millis = getTimeInMillis(timestamp);
        int org = TimeZone.getTimeZone(orgTimeZoneId).getOffset(millis);
        int target = TimeZone.getTimeZone(targetTimeZoneId).getOffset(millis);
        // With org GMT+08:00 and target GMT+00:00 the result is the timestamp plus 28800 seconds.
        return getTimestamp(millis + org - target);
    }

    private static String offsetId(int minutes) {
        // Zero counts as positive, giving GMT+00:00.
        char sign = minutes < 0 ? '-' : '+';
        minutes = Math.abs(minutes);
        // -330 minutes gives sign '-', 5 hours and 30 minutes, so GMT-05:30.
        return String.format(Locale.US, "GMT%c%02d:%02d", sign, minutes / 60, minutes % 60);
    }
}
