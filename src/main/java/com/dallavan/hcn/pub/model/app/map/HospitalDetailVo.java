package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 医院详情
 */
public class HospitalDetailVo extends BaseVo {
    public String orgId;
    public String fullName;
    public String level;
    public String nature;
    public String address;
    public String latitude;
    public String longitude;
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
