/*
 * Carries the details of one signing record: organisation, team and doctor, the signed-up person's
 * identity and contact data, check results, address parts and cancellation data, mostly as strings
 * behind getters and setters. Only two members compute anything. getAge derives an age from the
 * stored dob and nowDate. The static getDoctorType turns a status code into a Chinese display
 * label. getAge takes no argument and reads no clock, so both date strings must be set on the
 * object before it is called.
 */
package com.dallavan.hcn.pub.aaa.activity.model;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.model.BaseVo;
import com.dallavan.hcn.pub.util.DateUtil;

public class SignHistoryDetail extends BaseVo {

    private String orgId;
    private String orgName;
    private String teamId;
    private String teamName;
    private String doctorId;
    private String doctorName;
    private String personName;
    private String personGroup;
    private String tel;
    private String idType;
    private String idCard;
    /**
     * Read only by getAge; when it is empty, getAge returns at once without parsing nowDate.
     */
    private String dob;
    private String sex;
    private String socialSecurityNo;
    private String mpiId;
    /**
     * Held as a string code; the static getDoctorType maps codes such as "13" or "201" to labels,
     * but never reads this field by itself.
     */
    private String status;
    private String checkWay;
    /**
     * The underscore carries into getFile_path and setFile_path, so tools that go by accessor
     * names see the property as file_path.
     */
    private String file_path;
    private String checkResult;
    private String resultDesc;
    private String checkDt;
    private String protocolId;
    private String applyId;


    private String avatar;
    private String province;
    private String city;
    private String district;
    private String street;
    private String address;
    private String applyDt;
    /**
     * getAge measures against this stored value rather than the current time, so an object reports
     * the same age until nowDate is set again.
     */
    private String nowDate;
    private String applyUser;
    private String signCycle;
    private String isCancel;

    public String getApplyId() {
        return applyId;
    }

    public void setApplyId(String applyId) {
        this.applyId = applyId;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    /**
     * Age is the difference of calendar years between dob and nowDate, less one when the birthday
     * has not yet been reached in nowDate's year. A birth date of 2000-12-31 and nowDate 2024-01-01
     * give 23.
     */
    public int getAge() {
        // Stays 0 when dob is empty, so a result of 0 cannot tell a missing birth date from a
        // child under one year old.
        int age = 0;
        if (!StringUtil.isEmpty(dob)) {
            // dob and nowDate are parsed with two different DateUtil patterns, format3 and format,
            // and each string has to match its own pattern.
            long dobtime = DateUtil.getTimeByString(DateUtil.format3, dob);
            long nowtime = DateUtil.getTimeByString(DateUtil.format, nowDate);

            // The calendar fields are read in the default time zone, so the year, month and day
            // taken from each timestamp depend on that zone.
            age = DateUtil.fullYears(dobtime, nowtime);


        }
        return age;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCheckWay() {
        return checkWay;
    }

    public void setCheckWay(String checkWay) {
        this.checkWay = checkWay;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getSignCycle() {
        return signCycle;
    }

    public void setSignCycle(String signCycle) {
        this.signCycle = signCycle;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getNowDate() {
        return nowDate;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getPersonGroup() {
        return personGroup;
    }

    public void setPersonGroup(String personGroup) {
        this.personGroup = personGroup;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getMpiId() {
        return mpiId;
    }

    public void setMpiId(String mpiId) {
        this.mpiId = mpiId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(String checkResult) {
        this.checkResult = checkResult;
    }

    public String getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(String isCancel) {
        this.isCancel = isCancel;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public String getCheckDt() {
        return checkDt;
    }

    public void setCheckDt(String checkDt) {
        this.checkDt = checkDt;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getApplyDt() {
        return applyDt;
    }

    public void setApplyDt(String applyDt) {
        this.applyDt = applyDt;
    }

    public String getApplyUser() {
        return applyUser;
    }

    public void setApplyUser(String applyUser) {
        this.applyUser = applyUser;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    /**
     * Static lookup from a status code string to its display label that uses nothing from the
     * instance, so callers pass the code in, such as the value of getStatus(). For example, "13"
     * gives "已签约", an unknown code such as "99" gives "暂无分类", and null gives an empty string.
     */
    public static String getDoctorType(String sts) {
        String status = "";
        // The null check has to come before the switch, because switching on a null String throws
        // NullPointerException.
        if (sts == null)
            return status;
        // As the labels read, codes group by leading digits: 1x for signing, 2x for payment, 3x
        // for termination, 4x for renewal and 20x for refunds. A new code needs its own case here,
        // or it falls to the default label.
        switch (sts) {
            case "11":
                status = "签约待确认";
                break;
            case "12":
                status = "签约已取消";
                break;
            case "13":
                status = "已签约";
                break;
            case "14":
                status = "签约未通过";
                break;
            case "15":
                status = "已过期";
                break;
            case "16":
                status = "签约即将过期";
                break;
            case "33":
                status = "已解约";
                break;
            case "31":
                status = "解约申请中";
                break;
            case "32":
                status = "解约已取消";
                break;
            case "34":
                status = "解约未通过";
                break;
            // Codes 21 and 22 fall through to the same pending-payment label, so the label alone
            // cannot tell them apart.
            case "21":
            case "22":
                status = "待支付";
                break;
            case "23":
                status = "签约支付成功待审核";
                break;
            case "27":
                status = "签约支付失败";
                break;
            case "28":
                status = "续约支付失败";
                break;
            case "24":
                status = "续约支付成功待审核";
                break;
            case "41":
                status = "续约待确认";
                break;
            case "42":
                status = "续约已取消";
                break;
            case "43":
                status = "已续约";
                break;
            case "44":
                status = "续签未通过";
                break;
            case "201":
                status = "签约退款成功";
                break;
            case "202":
                status = "续约退款成功";
                break;
            case "203":
                status = "签约退款失败";
                break;
            case "204":
                status = "续约退款失败";
                break;
            default:
                status = "暂无分类";
                break;
        }
        return status;

    }

    /**
     * cancelDt is the public field declared at the end of the class, so it can be reached both
     * through these accessors and directly.
     */
    public String getCancelDt() {
        return cancelDt;
    }

    public void setCancelDt(String cancelDt) {
        this.cancelDt = cancelDt;
    }

    public String getProtocolId() {
        return protocolId;
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    public String getSocialSecurityNo() {
        return socialSecurityNo;
    }

    public void setSocialSecurityNo(String socialSecurityNo) {
        this.socialSecurityNo = socialSecurityNo;
    }

    /**
     * Unlike the private fields above, the fields from here on are public and most have no
     * accessors, so other code reads and writes them directly.
     */
    public String countdown;

    public String contactName;

    public String contactPhone;

    public String voiceId;

    public String payType;

    public String totalFee;

    public String districtOrgName;//区机构名称

    public String cityOrgName;//市机构名称

    public String beginDate;

    public String signId; // 签约ID

    public String tuijr; // 推荐人

    /**
     * tuijr is public as well as wrapped by accessors, so its value can change without going
     * through setTuijr.
     */
    public String getTuijr() {
        return tuijr;
    }

    public void setTuijr(String tuijr) {
        this.tuijr = tuijr;
    }

    public String lastmodifyUser;//签约最后操作用户

    public String lastmodifyDt;//签约最后操作日期

    /**
     * reason, cancelUser and cancelDt are plain public fields; only cancelDt also has accessors,
     * defined earlier in the class.
     */
    public String reason;

    public String cancelUser;

    public String cancelDt;

}
