/*
 * Carries one evaluation: the business it concerns and its time, the evaluated object and its
 * type, the label, the text and the int defineId.
 */
package com.dallavan.hcn.pub.model;

/**
 * 提交的一条评价
 */
public class EvaluationRecordVo extends BaseVo {
    public String businessId;
    public String businessTime;
    public String businessTimeLabel;
    public String businessType;
    public String content;
    public int defineId;
    public String labelName;
    public String objectId;
    public String objectName;
    public String objectType;
}
