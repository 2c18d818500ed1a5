/*
 * Holds one calendar day as a three-element int array: index 0 is the year, 1 the month, 2 the
 * day.
 */
package com.dallavan.hcn.pub.view.customcalenderview.others;

/**
 * 日历中的一天：公历 {年, 月, 日}
 */
public class DateBean {
    private final int[] solar;

    public DateBean(int year, int month, int day) {
        solar = new int[]{year, month, day};
    }

    public int[] getSolar() {
        return solar;
    }
}
