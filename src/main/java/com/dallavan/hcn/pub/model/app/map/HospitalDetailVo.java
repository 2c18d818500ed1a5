package com.dallavan.hcn.pub.model.app.map;

/**
 * 医院详情：在热门医院的机构信息上加图片、评分与简介（科室页把它当作 HotHospitalVo 传给科室医生页）
 */
public class HospitalDetailVo extends HotHospitalVo {
    /**
     * 医院图片，0 或空为无
     */
    public String fileId;
    /**
     * 平均评分
     */
    public String avglevel;
    /**
     * 医院简介
     */
    public String introduce;
}
