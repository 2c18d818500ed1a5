/*
 * One of the user's queue entries: the patient, department, doctor and work date, plus three queue
 * numbers held as strings.
 */
package com.dallavan.hcn.pub.model.app.queue;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 我的排队
 */
public class QueueVo extends BaseVo {
    public String name;
    public String regDeptName;
    public String doctorName;
    public String workDate;
    public String currentNo;//当前号
    public String patientNo;//我的号
    public String queueNo;//前面等待人数
}
