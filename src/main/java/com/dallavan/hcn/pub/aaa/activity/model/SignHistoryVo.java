/*
 * Holds one sign-up record: the application id and times, the applicant's identity and address,
 * the chosen sign-up cycle, and the organization, team and doctor the application was made to. It
 * is a plain holder. The ids and names are separate fields with no check that they agree, and
 * times and codes stay strings as received.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 签约记录（fds.residentSignService.querySignRecord）
 */
public class SignHistoryVo extends BaseVo {
    /**
     * A primitive int, so a record built without one reads 0.
     */
    private int applyId;
    /**
     * Kept as text and never parsed here. It is separate from lastmodifyDt, and nothing in this
     * class orders the two.
     */
    private String applyDt; // 申请时间
    /**
     * Holds a status code string, which this class does not interpret.
     */
    private String status;
    private String mpiId;
    private String personName;
    private String avatar;
    private String idType;
    private String idOrNo;
    private String province;
    private String city;
    private String district;
    private String street;
    private String address;
    /**
     * The sign-up cycle is a string, and its unit and format are not checked here.
     */
    private String signCycle;
    private String orgId;
    private String orgName;
    private String teamId;
    private String teamName;
    /**
     * doctorId and doctorName are set independently, like the organization and team pairs above.
     */
    private String doctorId;
    private String doctorName;
    /**
     * The underscore carries into the accessor names getDoc_type and setDoc_type, so code that
     * maps by property name sees doc_type here, unlike docType in the other models.
     */
    private String doc_type; // 医生类别
    /**
     * Public with no accessors, so it is read and written directly as a field.
     */
    public String lastmodifyDt; // 提交时间

    public int getApplyId() {
        return applyId;
    }

    public void setApplyId(int applyId) {
        this.applyId = applyId;
    }

    public String getApplyDt() {
        return applyDt;
    }

    public void setApplyDt(String applyDt) {
        this.applyDt = applyDt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getIdOrNo() {
        return idOrNo;
    }

    public void setIdOrNo(String idOrNo) {
        this.idOrNo = idOrNo;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSignCycle() {
        return signCycle;
    }

    public void setSignCycle(String signCycle) {
        this.signCycle = signCycle;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoc_type() {
        return doc_type;
    }

    public void setDoc_type(String doc_type) {
        this.doc_type = doc_type;
    }
}
