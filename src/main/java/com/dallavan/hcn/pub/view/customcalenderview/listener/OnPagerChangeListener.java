/*
 * Callback for a change of the month shown.
 */
package com.dallavan.hcn.pub.view.customcalenderview.listener;

/**
 * 日历翻到另一个月：date 为 {年, 月}
 */
public interface OnPagerChangeListener {
    void onPagerChanged(int[] date);
}
