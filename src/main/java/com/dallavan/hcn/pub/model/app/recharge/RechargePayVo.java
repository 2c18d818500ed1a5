/*
 * A payment record: trade number, institution, patient, total fee, pay type and trade time, all as
 * strings.
 */
package com.dallavan.hcn.pub.model.app.recharge;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 缴费记录
 */
public class RechargePayVo extends BaseVo {
    public String tradeNo;
    public String orgName;
    public String patientName;
    public String totalFee;
    public String payType;
    public String tradeDt;
}
