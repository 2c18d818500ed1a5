/*
 * An appointment open for check-in. It holds the institution, patient and registration ids, the
 * department and doctor, the time span, the registration and diagnosis fees, the bill number and
 * type, and a pick flag.
 */
package com.dallavan.hcn.pub.model.app.sign;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 可签到的预约
 */
public class SignOrderListVo extends BaseVo {
    public String orgId;
    public String patientId;
    public String regRecordId;
    public String name;
    public String deptName;
    public String regDeptName;
    public String doctorName;
    public String startDt;
    public String endDt;
    /**
     * Both fees stay as unparsed strings.
     */
    public String regFee;
    public String diagoniseFee;
    public String feeNo;
    public String feeTypeCode;
    /**
     * "1" 为已取号
     */
    public String pickFlag;
}
