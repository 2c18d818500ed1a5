package com.dallavan.hcn.pub.model;

/**
 * renew and isCancel are ints, compared against the 1/0 values below.
 */
public class UnSignTimesBean extends BaseVo {
    //是否可续签  1是  0否
    public int renew;
    //已剔除次数
    public String cancelSignTimes;
    //是否被剔除人员  0否 1是
    public int isCancel;

    /**
     * Mutable static ints, not constants; a reassignment changes them for every user.
     */
    public static int CAN_CANCEL = 1;
    public static int CAN_NOT_CANCEL = 0;

    public static int CAN_RENEW = 1;
    public static int CAN_NOT_RENEW = 0;
}
