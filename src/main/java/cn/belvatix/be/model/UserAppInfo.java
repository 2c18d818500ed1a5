/*
 * Records one user's app installation and client environment: app flag, installation and phone
 * ids, social account ids, app version, device model, OS version and carrier. Instances are filled
 * either through the setters or in one step by fromUser, which copies the matching values from a
 * User. equals compares all twelve fields, using Guava's Objects.equal so that null strings
 * compare without throwing.
 */
package cn.belvatix.be.model;

import com.google.common.base.Objects;

/**
 * 用户app信息
 */
public class UserAppInfo {

    /**
     * fromUser never sets this, so a copy made there keeps 0, and because equals compares id it
     * matches a stored record only after id is set to the same value.
     */
    private int id;

    private int userId;

    /**
     * fromUser takes this from its argument rather than from the User, so copying one user with
     * flags 1 and 2 gives two records that differ only here and are not equal.
     */
    private int appFlag;

    private String lcId;

    private String phoneId;

    private String appVersion;

    private String weixinId;

    private String weiboId;

    private String qqId;

    private String phoneType;

    private String phoneOSVersion;

    private String carrier;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getAppFlag() {
        return appFlag;
    }

    public void setAppFlag(int appFlag) {
        this.appFlag = appFlag;
    }

    public String getLcId() {
        return lcId;
    }

    public void setLcId(String lcId) {
        this.lcId = lcId;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
    }

    public String getWeixinId() {
        return weixinId;
    }

    public void setWeixinId(String weixinId) {
        this.weixinId = weixinId;
    }

    public String getWeiboId() {
        return weiboId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    public String getQqId() {
        return qqId;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public String getPhoneOSVersion() {
        return phoneOSVersion;
    }

    public void setPhoneOSVersion(String phoneOSVersion) {
        this.phoneOSVersion = phoneOSVersion;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    @Override
    public String toString() {
        // Wraps each string in single quotes, so a null lcId prints as lcId='null', which looks
        // the same as the four-letter string "null".
        return "UserAppInfo{" +
                "id=" + id +
                ", userId=" + userId +
                ", appFlag=" + appFlag +
                ", lcId='" + lcId + '\'' +
                ", phoneId='" + phoneId + '\'' +
                ", weixinId='" + weixinId + '\'' +
                ", weiboId='" + weiboId + '\'' +
                ", qqId='" + qqId + '\'' +
                ", appVersion='" + appVersion + '\'' +
                ", phoneType='" + phoneType + '\'' +
                ", phoneOSVersion='" + phoneOSVersion + '\'' +
                ", carrier='" + carrier + '\'' +
                '}';
    }

    /**
     * Copies eleven fields: userId from getId, appFlag from the argument, and nine strings one to
     * one, with lcId taken from getLcInstallationId. id stays 0, and a null user throws
     * NullPointerException at the first getter.
     */
    public static UserAppInfo fromUser(User user, int appFlag) {
        UserAppInfo userAppInfo = new UserAppInfo();
        userAppInfo.setUserId(user.getId());
        userAppInfo.setAppFlag(appFlag);
        userAppInfo.setLcId(user.getLcInstallationId());
        userAppInfo.setPhoneId(user.getPhoneId());
        userAppInfo.setWeiboId(user.getWeiboId());
        userAppInfo.setWeixinId(user.getWeixinId());
        userAppInfo.setQqId(user.getQqId());
        userAppInfo.setAppVersion(user.getAppVersion());
        userAppInfo.setPhoneType(user.getPhoneType());
        userAppInfo.setPhoneOSVersion(user.getPhoneOSVersion());
        userAppInfo.setCarrier(user.getCarrier());
        return userAppInfo;
    }

    /**
     * Requires exactly the same class, so a subclass instance is never equal to a plain
     * UserAppInfo. The three ints are compared first, then the strings through Objects.equal,
     * where two nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserAppInfo that = (UserAppInfo) o;
        return id == that.id &&
                userId == that.userId &&
                appFlag == that.appFlag &&
                Objects.equal(lcId, that.lcId) &&
                Objects.equal(phoneId, that.phoneId) &&
                Objects.equal(weixinId, that.weixinId) &&
                Objects.equal(weiboId, that.weiboId) &&
                Objects.equal(qqId, that.qqId) &&
                Objects.equal(appVersion, that.appVersion) &&
                Objects.equal(phoneType, that.phoneType) &&
                Objects.equal(phoneOSVersion, that.phoneOSVersion) &&
                Objects.equal(carrier, that.carrier);
    }
}
