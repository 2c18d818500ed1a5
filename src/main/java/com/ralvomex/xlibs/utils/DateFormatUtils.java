/*
 * Converts between millisecond times and date texts in the default locale, with parsing that tries
 * a fixed list of patterns. The re-formatting and relative-time helpers both return the input
 * unchanged when it can't be parsed.
 */
package com.ralvomex.xlibs.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {
    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String formatDate(long time, String format) {
        // A new formatter is made on every call, because SimpleDateFormat instances are not
        // thread-safe.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" (or a shorter "yyyy-MM-dd"); 0 when it can't.
     */
    public static long fromDateStringToLong(String date) {
        if (TextUtils.isEmpty(date)) return 0;
        // Tried from longest to shortest; parse reads a matching prefix, so the first pattern that
        // fits the text wins.
        String[] formats = {DEFAULT_FORMAT, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String f : formats) {
            try {
                return new SimpleDateFormat(f, Locale.getDefault()).parse(date).getTime();
            } catch (ParseException ignored) {
            }
        }
        // 0 also stands for failure, so the callers below treat a time of exactly the epoch as
        // unreadable.
        return 0;
    }

    /**
     * Re-formats a date text; text that can't be read is returned as it is.
     */
    public static String formatStrToStr(String date, String format) {
        long time = fromDateStringToLong(date);
        return time == 0 ? date : formatDate(time, format);
    }

    /**
     * Friendly time: "刚刚", "N分钟前", "N小时前", "昨天", otherwise the date.
     */
    public static String showTime(String date) {
        long time = fromDateStringToLong(date);
        if (time == 0) return date;
        // Example: 150 seconds ago gives "2分钟前" and 5000 seconds ago gives "1小时前"; a time in the
        // future gives a negative diff and so "刚刚".
        long diff = (System.currentTimeMillis() - time) / 1000;
        if (diff < 60) return "刚刚";
        if (diff < 3600) return diff / 60 + "分钟前";
        if (diff < 86400) return diff / 3600 + "小时前";
        if (diff < 2 * 86400) return "昨天";
        return formatDate(time, "yyyy-MM-dd");
    }
}
