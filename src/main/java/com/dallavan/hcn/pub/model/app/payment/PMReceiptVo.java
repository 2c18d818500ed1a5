/*
 * A bill awaiting payment: its number, fee type code and name, total fee and required flag.
 */
package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 待缴费的收费单据
 */
public class PMReceiptVo extends BaseVo {
    public String feeNo;
    public String feeTypeCode;
    public String feeType;
    public String totalFee;
    /**
     * "1" 为必缴项，不能取消勾选
     */
    public String required;
}
