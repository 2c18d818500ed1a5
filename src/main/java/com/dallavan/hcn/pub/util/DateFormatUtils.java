/*
 * Date helpers that format a Date as yyyy-MM-dd, hand pattern conversion to
 * DateUtil.formatDateStr, and count whole days between two yyyy-MM-dd strings.
 */
package com.dallavan.hcn.pub.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtils {

    /**
     * 日期格式化为 yyyy-MM-dd
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * 日期字符串换格式，无法解析时原样返回
     */
    public static String formatDateStr(String date, String fromPattern, String toPattern) {
        return DateUtil.formatDateStr(date, fromPattern, toPattern);
    }

    /**
     * 两个 yyyy-MM-dd 日期相差的天数（end - begin），无法解析时为 0
     */
    public static long getDaySub(String begin, String end) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            // The millisecond difference is divided by 86,400,000 with truncation, so a begin one
            // day before end gives 1 and swapped arguments give a negative count; null or
            // unparseable input falls to 0.
            return (format.parse(end).getTime() - format.parse(begin).getTime()) / (24L * 60 * 60 * 1000);
        } catch (Exception e) {
            return 0;
        }
    }
}
