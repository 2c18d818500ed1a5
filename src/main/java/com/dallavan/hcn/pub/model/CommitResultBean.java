/*
 * Holds the int apply id and the status string returned by a sign-up submit.
 */
package com.dallavan.hcn.pub.model;

/**
 * 签约申请提交（更新签约机构）的结果
 */
public class CommitResultBean extends BaseVo {
    public int applyId;
    public String status;
}
