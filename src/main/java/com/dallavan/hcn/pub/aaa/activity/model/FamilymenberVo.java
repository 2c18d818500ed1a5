/*
 * Holds one family member as returned by the family query: identity, contact details, an address
 * split into province, city, district, street and detail, and the member's sign-up state. That
 * state is spread over three fields, status, applyId and signStatus, which are set independently.
 * Nothing here derives one of them from another.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.dallavan.hcn.pub.model.BaseVo;

/**
 * 家庭成员及其签约状态（fds.residentSignService.queryFamily）
 */
public class FamilymenberVo extends BaseVo {
    private String mpiId;
    private String personName;
    private String avatar;
    private String sex;
    /**
     * Kept as a string and never parsed here, so its format is whatever the source supplied.
     */
    private String dob;
    private String idType;
    private String idOrNo;
    private String phoneNo;
    /**
     * Separate from signStatus below. The two are stored independently and may hold different
     * codes.
     */
    private String status; // 签约状态
    /**
     * A primitive int, so a member with no application reads 0 rather than null.
     */
    private int applyId; // 签约申请
    private String province;
    private String city;
    private String district;
    private String street;
    private String address;
    /**
     * Also a plain string. No date is computed or compared in this class.
     */
    private String nowDate;
    /**
     * Public and without a getter or setter, so it is read and written directly as a field.
     */
    public String signStatus; // "1" 已签约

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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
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

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getApplyId() {
        return applyId;
    }

    public void setApplyId(int applyId) {
        this.applyId = applyId;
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

    public String getNowDate() {
        return nowDate;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }
}
