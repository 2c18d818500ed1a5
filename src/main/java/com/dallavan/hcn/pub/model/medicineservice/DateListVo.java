/*
 * One date on which medicine records exist, held as a string.
 */
package com.dallavan.hcn.pub.model.medicineservice;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 有用药记录的日期
 */
public class DateListVo extends BaseVo {
    public String createTime;
}
