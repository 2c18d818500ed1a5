/*
 * Holds a signed doctor's practice organization together with that doctor's department and profile
 * fields, plus a list of registration plans. It has no methods and only stores values.
 */
package com.dallavan.hcn.pub.model.app.map;

import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointNumList;

import java.util.List;

/**
 * 查询签约医生的执业机构信息
 */
public class DoctorOrgVo extends BaseVo {
    public String medicalOrgId;
    public String shortName;// 机构简称
    public String fullName;// 机构全称
    public String nature;// 机构性质
    public String level;// 机构等级
    public String lastModify;// 最后一次同步时间;"dt"
    public String area; //区域
    public String status;
    public String source;
    /**
     * An int, so an unset file id reads as 0, not null.
     */
    public int fileId;
    public String createDt;

    public String deptId;
    public String deptName;
    public String deptDescription;
    public String doctorId;  // 医生id
    public String orgId;
    public String classify;
    public String regDeptName;
    public String localDeptId;
    public String localDoctorId;
    public String localOrgId;
    public String introduce;
    public String dlevel;
    public String mnemonic;
    public String cloudFlag;
    public String doctorName;
    public String qrCode;
    /**
     * qrAvatarFileId and qrAvatarFileld are separate fields; nothing here copies one into the
     * other.
     */
    public String qrAvatarFileId;
    public String qrAvatarFileld;
    public String diseaseName;
    /**
     * Stays null until a list is assigned; callers should check before iterating.
     */
    public List<AppointNumList> regplans;//号源
}
