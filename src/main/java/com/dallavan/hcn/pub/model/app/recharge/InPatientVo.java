/*
 * Inpatient details with ids, a validity flag, the prepaid total and a list of past prepayments.
 * The nested Records class holds one payment's date, amount and type, all as strings. Amounts stay
 * strings, so any sum must parse them first.
 */
package com.dallavan.hcn.pub.model.app.recharge;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 住院病人信息与预缴记录
 */
public class InPatientVo extends BaseVo {
    public String orgId;
    public String patientName;
    public String idCard;
    /**
     * 住院号
     */
    public String inpatientNo;
    /**
     * 住院流水号
     */
    public String inpatientSerialVo;
    /**
     * "1" 为验证通过
     */
    public String validFlag;
    /**
     * 已预缴金额
     */
    public String payedAmount;
    public List<Records> records;

    /**
     * 一次预缴
     */
    public static class Records extends BaseVo {
        public String payDate;
        public String payAmount;
        public String payType;
    }
}
