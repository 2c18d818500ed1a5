/*
 * Callback that receives the DateBean of a chosen date.
 */
package com.dallavan.hcn.pub.view.customcalenderview.listener;

import com.dallavan.hcn.pub.view.customcalenderview.others.DateBean;

/**
 * 选中日期
 */
public interface OnDateClickListener {
    void onDateClickListener(DateBean date);
}
