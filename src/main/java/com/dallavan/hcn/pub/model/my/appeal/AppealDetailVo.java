/*
 * Holds one account appeal in full: its status and the times of filing, acceptance and review, the
 * applicant's identity and contact details, and the old and new account numbers.
 */
package com.dallavan.hcn.pub.model.my.appeal;

import com.dallavan.hcn.pub.model.BaseVo;

public class AppealDetailVo extends BaseVo {
    public String acceptTime;
    public String appealId;
    public String appealStatus;
    public String appealTime;
    public String certificateNo;
    public String certificateType;
    public String contactNo;
    public String newAccountNo;
    public String oldAccountNo;
    public String personName;
    public String sex;
    public String verifyDesc;
    public String verifyTime;
}
