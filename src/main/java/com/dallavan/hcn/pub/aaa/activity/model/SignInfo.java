/*
 * Carries one signing application: organisation, team and doctor ids and names, local counterparts
 * of the organisation and doctor ids, and the applicant's contact and insurance identifiers. It
 * also holds the application status as an int. All other values are strings. getApplyIdLong offers
 * the application id as a number, falling back to 0 instead of throwing when the text is not a
 * valid long.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.BaseVo;

public class SignInfo extends BaseVo {
    private String applyId;
    private String orgId;
    private String orgName;
    private String localOrgId;
    private String teamId;
    private String teamname;
    private String doctorId;
    /**
     * doctorname and doctorName, like teamname here and teamName elsewhere, differ only in case;
     * doctorname and doctorName are separate fields with their own accessors, so setting one
     * leaves the other unchanged.
     */
    private String doctorname;
    private String localDoctorId;
    private String doctorName;
    private String personGroup;
    private String signCycle;
    private String protocolId;
    private String applyDt;
    /**
     * phoneNo and tel are two independent fields; nothing here copies one into the other.
     */
    private String phoneNo;
    private String tel;
    private String tenantId;
    private String mpiId;
    private String socialSecurityNo;
    /**
     * A primitive int, so it reads 0 until setStatus is called, unlike the string status codes
     * that getDoctorType takes.
     */
    private int status;
    private String applyUser;
    private String tuijr; // 推荐人

    public String getTuijr() {
        return tuijr;
    }

    public void setTuijr(String tuijr) {
        this.tuijr = tuijr;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getPayType() {
        return payType;
    }

    /**
     * Declared after its accessors, which Java allows; it stays null until setPayType is called.
     */
    private String payType;

    public String getTeamname() {
        return teamname;
    }

    public void setTeamname(String teamname) {
        this.teamname = teamname;
    }

    public String getDoctorname() {
        return doctorname;
    }

    public void setDoctorname(String doctorname) {
        this.doctorname = doctorname;
    }

    public String getApplyId() {
        return applyId;
    }

    /**
     * Never returns null. An empty or non-numeric applyId gives 0, so 0 stands for both an absent
     * and an unparseable id. For example, "42" gives 42, while "12a" or a value beyond
     * Long.MAX_VALUE gives 0.
     */
    public Long getApplyIdLong() {
        Long id = 0L;
        if (!StringUtil.isEmpty(applyId))
            try {
                // Long.parseLong does not trim, so " 42" with a leading space also ends in the
                // catch and yields 0.
                id = Long.parseLong(applyId);
            } catch (Exception e) {
                // not a number: keep 0
            }
        return id;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    public String getSocialSecurityNo() {
        return socialSecurityNo;
    }

    public void setSocialSecurityNo(String socialSecurityNo) {
        this.socialSecurityNo = socialSecurityNo;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }


    public String getLocalDoctorId() {
        return localDoctorId;
    }

    public void setLocalDoctorId(String localDoctorId) {
        this.localDoctorId = localDoctorId;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getLocalOrgId() {
        return localOrgId;
    }

    public void setLocalOrgId(String localOrgId) {
        this.localOrgId = localOrgId;
    }

    public String getPersonGroup() {
        return personGroup;
    }

    public void setPersonGroup(String personGroup) {
        this.personGroup = personGroup;
    }

    public String getSignCycle() {
        return signCycle;
    }

    public void setSignCycle(String signCycle) {
        this.signCycle = signCycle;
    }

    public String getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getApplyUser() {
        return applyUser;
    }

    public void setApplyUser(String applyUser) {
        this.applyUser = applyUser;
    }

    public String getApplyDt() {
        return applyDt;
    }

    public void setApplyDt(String applyDt) {
        this.applyDt = applyDt;
    }
}
