/*
 * The person details sent in a sign-up request, including sex, date of birth, phone and
 * certificate type and number.
 */
package com.dallavan.hcn.pub.model;

/**
 * 签约人信息（作为签约请求的 person 参数）
 */
public class SignPersonBean extends BaseVo {
    public String mpiId;
    public String personName;
    public String sex;
    public String dob;
    public String phoneNo;
    public String certificateType;
    public String certificateNo;
}
