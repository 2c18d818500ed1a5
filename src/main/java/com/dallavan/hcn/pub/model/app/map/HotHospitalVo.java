package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 热点医院
 */
public class HotHospitalVo extends BaseVo {
    /**
     * 机构主键
     */
    public String orgId;
    /**
     * 机构简称
     */
    public String shortName;
    /**
     * 机构全称
     */
    public String fullName = "";
    //机构编码
    public String number;
    /**
     * 机构等级
     */
    public String level;
    /**
     * 机构类别
     */
    public String classify;
    /**
     * 机构性质
     */
    public String nature = "";
    /**
     * 机构地址
     */
    public String address;
    /**
     * 纬度
     */
    public String latitude;
    /**
     * 经度
     */
    public String longitude;
    /**
     * 区域编码
     */
    public String area;
}
