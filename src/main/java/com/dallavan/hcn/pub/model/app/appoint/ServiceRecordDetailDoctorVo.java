/*
 * The booking side of a service appointment: service and pack, person, team, who booked it and
 * when, the operation time, a remark and a status.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 服务预约信息
 */
public class ServiceRecordDetailDoctorVo extends BaseVo {
    public String serviceName;
    public String packName;
    public String personName;
    public String teamName;
    public String apptUserName;
    public String apptDt;
    public String operDt;
    public String remark;
    public String apptStatus;
    /**
     * The chk fields record who checked the booking, when, and the note. The cancel fields below
     * do the same for a cancellation.
     */
    public String chkUserName;
    public String chkDt;
    public String chkInfo;
    public String memberName;
    public String exeWay;
    public String cancelUserName;
    public String cancelDt;
    public String cancelInfo;
}
