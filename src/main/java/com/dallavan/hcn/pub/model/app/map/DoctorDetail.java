/*
 * Doctor detail: the average rating as a float, the diseases treated and each practice site.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 医生详情：平均评分、擅长疾病与各执业点
 */
public class DoctorDetail extends BaseVo {
    public float avglevel;
    public String diseaseName;
    public List<DoctorOrgVo> doctorOrg;
}
