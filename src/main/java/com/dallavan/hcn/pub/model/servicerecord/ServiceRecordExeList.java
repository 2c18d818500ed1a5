/*
 * One execution of a service: which service and package, who performed it for whom, where and
 * when, how it was done, its description, evaluation flag and image attachments.
 */
package com.dallavan.hcn.pub.model.servicerecord;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 一次服务执行记录
 */
public class ServiceRecordExeList extends BaseVo {
    public long exeId;
    public String serviceId;
    public String serviceName;
    public String spPackName;
    public String personName;
    public String exeUserId;
    public String exeUserName;
    public String exeUserType;
    public String exeAddr;
    public String exeDt;
    /**
     * 1-上门服务，其他-电话服务
     */
    public int exeWay;
    public String exeDesc;
    /**
     * 0-未评价
     */
    public String evaluateFalg;
    public List<AttchmentVo> attas;
}
