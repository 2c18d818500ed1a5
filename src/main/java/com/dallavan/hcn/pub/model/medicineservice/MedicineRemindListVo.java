/*
 * Holds one medicine record with its reminder settings. getState classifies the reminder by
 * comparing date strings against the current time, and getGapCount counts whole calendar days
 * between two dates in the default time zone.
 */
package com.dallavan.hcn.pub.model.medicineservice;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 用药记录及其用药提醒
 */
public class MedicineRemindListVo extends BaseVo {
    public int remindId;
    public int useId;
    public String drugCode;
    public String drugName;
    /**
     * 生产厂家
     */
    public String manufacturer;
    public String mpiId;
    public String personName;
    public String avatar;
    /**
     * 来源：1-处方
     */
    public String source;
    public String prescriptionId;
    /**
     * 提醒周期（每几天）
     */
    public String repeatInterval;
    /**
     * 每天用药次数
     */
    public String remindCount;
    /**
     * 用药次数类型（01-06）
     */
    public String frequencyType;
    /**
     * 提醒时间，逗号分隔，如 08:00,12:00
     */
    public String remindTime;
    /**
     * 提醒天数
     */
    public String days;
    public int remainingDays;
    /**
     * yyyy-MM-dd
     */
    public String startDate;
    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public String endDate;
    /**
     * 1-开启提醒，0-关闭
     */
    public String remind;
    public String createTime;
    /**
     * 列表中月份标题行的月份（yyyy.MM），普通行为空
     */
    public String isDate;

    /**
     * 提醒状态：0-未开始，1-进行中，2-已结束
     *
     * @param currentDate 服务器当前时间（yyyy-MM-dd HH:mm:ss），为空时取本机时间
     */
    public String getState(String currentDate) {
        String now = StringUtil.isEmpty(currentDate) ? DateUtil.getDateTime(DateUtil.format, System.currentTimeMillis()) : currentDate;
        // This is plain string comparison: on the start day, a yyyy-MM-dd startDate is a prefix of
        // now, so now sorts after it and the reminder counts as started from that day's first
        // moment.
        if (!StringUtil.isEmpty(startDate) && now.compareTo(startDate) < 0) {
            return "0";
        }
        // The reminder ends only after now passes endDate's exact second; an equal string still
        // falls through to 1.
        if (!StringUtil.isEmpty(endDate) && now.compareTo(endDate) > 0) {
            return "2";
        }
        // Also reached when both dates are empty.
        return "1";
    }

    /**
     * 两个日期相差的整天数（只比日期，不比时刻）：endDate 在 startDate 之后为正
     */
    public static int getGapCount(Date startDate, Date endDate) {
        // 夏令时切换的日子不足或超过 24 小时，取最接近的整天数
        return (int) Math.round((dayStart(endDate) - dayStart(startDate)) / (24.0 * 60 * 60 * 1000));
    }

    private static long dayStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Example: 23:30 on one day and 00:10 on the next truncate to midnights one day apart,
        // which gives a gap of 1.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
