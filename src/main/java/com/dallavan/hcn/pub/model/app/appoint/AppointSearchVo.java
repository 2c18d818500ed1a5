/*
 * One medical resource search hit. bizType tells which of the hospital, department and doctor
 * id/name pairs describes the result.
 */
package com.dallavan.hcn.pub.model.app.appoint;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 医疗资源搜索结果：bizType 01 医生，02 科室，04 医院
 */
public class AppointSearchVo extends BaseVo {
    public String bizType;
    public String hospitalId;
    public String hospitalName;
    public String departmentId;
    public String departmentName;
    public String doctorId;
    public String doctorName;
}
