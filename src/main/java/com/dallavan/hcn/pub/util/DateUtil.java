/*
 * Parses, compares and formats date strings. Most methods go through the private parse, which
 * tries three patterns from longest to shortest with strict parsing and gives null when none
 * matches. Callers turn that null into false, 0 or -1. The public static formatters are shared
 * instances: getDateTime(long) and getDateFromDate use format3, and callers can pass any of them
 * to the overloads that take a format. Age is computed two ways, getAge from a string and
 * fullYears from two millisecond times.
 */
package com.dallavan.hcn.pub.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat format4 = new SimpleDateFormat("M月d日 E");
    /**
     * The span must exceed this many days, so exactly 183 days still passes checkOutOfRange.
     */
    private static final long HALF_YEAR_DAYS = 183;

    /**
     * 按完整时间、到分钟、只有日期的顺序解析，都不行时为 null
     */
    private static Date parse(String date) {
        if (date == null) {
            return null;
        }
        // Longest first matters because parse(String) ignores trailing text: trying "yyyy-MM-dd"
        // first would drop the time. A "HH:mm" string fails the first pattern for lack of seconds
        // and matches the second.
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern);
                // Strict mode rejects out-of-range fields such as month 13 instead of rolling them
                // into the next year.
                f.setLenient(false);
                return f.parse(date.trim());
            } catch (ParseException e) {
                // 试下一种格式
            }
        }
        return null;
    }

    /**
     * 日期不晚于今天（如生日不能选将来的日期）
     */
    public static boolean check(String date) {
        Date d = parse(date);
        // Unparseable input gives false. A date-only string for today parses to midnight, which is
        // not after now, so it passes.
        return d != null && !d.after(new Date());
    }

    /**
     * 前一个时间晚于后一个时间时为 true（如结束时间早于起始时间）
     */
    public static boolean check(String first, String second) {
        Date d1 = parse(first);
        Date d2 = parse(second);
        // Equal times give false, and so does either string failing to parse.
        return d1 != null && d2 != null && d1.after(d2);
    }

    /**
     * 结束日期超出起始日期之后半年
     */
    public static boolean checkOutOfRange(String start, String end) {
        Date d1 = parse(start);
        Date d2 = parse(end);
        // Whole days are truncated, so end = start + 184 days is true and start + 183 days is
        // false.
        return d1 != null && d2 != null && (d2.getTime() - d1.getTime()) / (24L * 60 * 60 * 1000) > HALF_YEAR_DAYS;
    }

    /**
     * 日期字符串换格式，无法解析时原样返回（null 为 ""）
     */
    public static String formatDateStr(String date, String fromPattern, String toPattern) {
        if (date == null) {
            return "";
        }
        try {
            // Unlike parse, this uses lenient formatters and no trim; an unparseable date is
            // returned unchanged.
            return new SimpleDateFormat(toPattern).format(new SimpleDateFormat(fromPattern).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * 按格式解析日期字符串，无法解析时为 null
     */
    public static Date getDateTime(String pattern, String date) {
        try {
            // Any exception, including a null date, gives null.
            return new SimpleDateFormat(pattern).parse(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 按格式解析日期字符串为毫秒，无法解析时为 0
     */
    public static long getDateTime(String date, SimpleDateFormat dateFormat) {
        try {
            // The caller's formatter decides the pattern and the leniency.
            return dateFormat.parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * yyyy-MM-dd HH:mm:ss（或只有日期）解析为毫秒，无法解析时为 0
     */
    public static long getDateTime(String date) {
        Date d = parse(date);
        // Goes through the three-pattern parse, so a time given only to minutes is accepted too.
        return d == null ? 0 : d.getTime();
    }

    public static String getDateTime(SimpleDateFormat dateFormat, long time) {
        return dateFormat.format(new Date(time));
    }

    /**
     * 消息时间：今天只显示时分，其他显示日期
     */
    public static String getDateTime(long time) {
        // Compares calendar-day strings of the time and of now in the default time zone: the same
        // day shows "HH:mm", any other day shows yyyy-MM-dd.
        if (format3.format(new Date(time)).equals(format3.format(new Date()))) {
            return new SimpleDateFormat("HH:mm").format(new Date(time));
        }
        return format3.format(new Date(time));
    }

    public static long getTimeByString(String date) {
        return getDateTime(date);
    }

    public static long getTimeByString(SimpleDateFormat dateFormat, String date) {
        return getDateTime(date, dateFormat);
    }

    public static String getTimeByDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * yyyy-MM-dd 日期加若干天
     */
    public static String getDateFromDate(String date, int days) {
        Calendar calendar = Calendar.getInstance();
        try {
            // An unparseable date is returned unchanged, with no days added.
            calendar.setTime(format3.parse(date));
        } catch (Exception e) {
            return date;
        }
        // Calendar rolls over month and year ends, so adding 1 to a month's last day gives the
        // first of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return format3.format(calendar.getTime());
    }

    /**
     * 按出生日期算周岁，无法解析时为 -1
     */
    public static int getAge(String dob) {
        Date birth = parse(dob);
        if (birth == null) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        Calendar b = Calendar.getInstance();
        b.setTime(birth);
        // Year difference, reduced by one below when today's day-of-year is still before the
        // birth's day-of-year.
        int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) {
            age--;
        }
        return age;
    }

    /**
     * 两个时刻之间的周岁：年份之差，当年的生日（月、日）未到时减一
     */
    public static int fullYears(long birth, long now) {
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(birth);
        Calendar n = Calendar.getInstance();
        n.setTimeInMillis(now);
        int years = n.get(Calendar.YEAR) - b.get(Calendar.YEAR);
        // Compares month, then day: with birth on month 5 day 10 and now on month 5 day 9 N years
        // later, the result is N-1; on the day itself it is N.
        if (n.get(Calendar.MONTH) < b.get(Calendar.MONTH)
                || (n.get(Calendar.MONTH) == b.get(Calendar.MONTH)
                && n.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))) {
            years--;
        }
        return years;
    }
}
