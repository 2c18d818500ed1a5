/*
 * A service appointment list entry: the id, service, person, member, appointment time and status
 * string.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 服务预约记录
 */
public class ServiceAppointRecordVo extends BaseVo {
    public String apptId;
    public String serviceName;
    public String personName;
    public String memberName;
    public String apptDt;
    /**
     * 预约状态
     */
    public String apptStatus;
}
