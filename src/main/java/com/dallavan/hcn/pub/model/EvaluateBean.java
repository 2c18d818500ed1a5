/*
 * One evaluation list record: its id, the time added, the evaluated object, the business type and
 * the label.
 */
package com.dallavan.hcn.pub.model;

/**
 * 评价记录（服务评价列表）
 */
public class EvaluateBean extends BaseVo {
    public int id;
    public String addTime;
    public String objectName;
    public String businessType;
    public String labelName;
}
