package com.dallavan.hcn.pub.model.app.payment;

import com.dallavan.hcn.pub.model.BaseVo;

import java.util.List;

/**
 * 查看自助缴费
 */
public class PMSelectHospitalVo extends BaseVo {
    public String orgId = ""; // 机构id
    public String address;//区域ID	1.0  区域ID
    public String avatarField;
    public String fullName;//模块名称	1.0  医院简拼，医院名称
    public String yybs;//医院标识	1.0
    public String latitude;//纬度	Y	1.4
    public String longitude;//经度	Y	1.4
    public String distance; // 距离
    public String level;//  等级门诊:甲//
    public String nature;//  门诊性质 :营利性//
    public boolean hasSign;//  签到	Y	1.0  true:已接入，false:未接入
    public boolean hasQueue;//  排队	Y	1.0  true:已接入，false:未接入
    public String rmyy;//  热门医院	Y	1.0  true:是，false:否
    public String contactNo;//  电话
    public String regPhone;//  挂号电话
    public List<PMServicePropertysVo> servicePropertys;//  分组服务列表

    /**
     * Two hospitals are equal when both orgIds are non-null and match. If either is null, the
     * superclass equality decides.
     */
    @Override
    public boolean equals(Object obj) {
        // The cast throws ClassCastException for a non-PMSelectHospitalVo argument.
        if (orgId == null || ((PMSelectHospitalVo) obj).orgId == null) {
            return super.equals(obj);
        } else {
            return orgId.equals(((PMSelectHospitalVo) obj).orgId);
        }
    }
}
