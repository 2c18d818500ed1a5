/*
 * Callback for a tap on a calendar day, with the tapped view and its DateBean.
 */
package com.dallavan.hcn.pub.view.customcalenderview.listener;

import android.view.View;

import com.dallavan.hcn.pub.view.customcalenderview.others.DateBean;

/**
 * 点击日历中的某一天
 */
public interface OnMonthItemClickListener {
    void onMonthItemClick(View view, DateBean date);
}
