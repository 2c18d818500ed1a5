/*
 * One card transaction: amount, time, payment channel and transaction type, all held as strings.
 */
package com.dallavan.hcn.pub.model.my.healthRecords;

import com.dallavan.hcn.pub.model.BaseVo;

public class CardBusinessVo extends BaseVo {
    public String amt;
    public String createTime;
    public String paychannel;
    public String transType;
}
