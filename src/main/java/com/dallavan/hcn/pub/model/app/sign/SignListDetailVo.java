/*
 * Check-in detail: the patient's name, sex and age, the department, doctor, time span, queue and
 * clinic numbers, and the check-in points.
 */
package com.dallavan.hcn.pub.model.app.sign;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 签到详情：就诊人、科室、时段、队列号与签到点
 */
public class SignListDetailVo extends BaseVo {
    /**
     * deptName and regDeptName are held as separate fields.
     */
    public String deptName;
    public String regDeptName;
    public String doctorName;
    public String startDt;
    public String endDt;
    public String queueNo;
    public String clinicNo;
    public String name;
    public String sex;
    public String age;
    /**
     * 签到点
     */
    public List<String> points;
}
