/*
 * Server-side user account. It holds the ids, phone and email login data, password, profile, role
 * and source, third-party ids, and the phone and app details. Every field has a getter and setter
 * and no value is checked. UserModel.createUser fills the profile part, while verifyCode and the
 * phone and app fields have to be set separately.
 */
package cn.belvatix.be.model;

/**
 * 用户
 */
public class User {

    /**
     * UserModel keeps this value in its userId column, and createUser copies it back here.
     */
    private int id;

    /**
     * A long, because an 11-digit phone number is larger than the int limit of 2,147,483,647.
     */
    private long phoneNo;

    private int countryCode;

    private String email;

    /**
     * Stored as given. This class does no hashing, while PasswordUtils.encryptPassword produces a
     * 64-character hex digest.
     */
    private String password;

    /**
     * Only in User and not in UserModel, so it is lost when a User is stored as a UserModel.
     */
    private int verifyCode;

    private String nickname;

    private String avatarAddress;

    /**
     * Pairs with the family member id that CreateUserResult returns. UserModel keeps it under the
     * same name.
     */
    private int selfMemberId;

    private int createTime;

    private String registerTimezone;

    private String receiverCode;

    private int role;

    private int source;

    private String weixinId;

    private String weiboId;

    private String qqId;

    /**
     * lcInstallationId and the phone, app and carrier fields below have no column in UserModel,
     * and createUser leaves them null.
     */
    private String lcInstallationId;

    private String phoneId;

    private String appVersion;

    private String phoneType;

    private String phoneOSVersion;

    private String carrier;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(long phoneNo) {
        this.phoneNo = phoneNo;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(int verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarAddress() {
        return avatarAddress;
    }

    public void setAvatarAddress(String avatarAddress) {
        this.avatarAddress = avatarAddress;
    }

    public int getSelfMemberId() {
        return selfMemberId;
    }

    public void setSelfMemberId(int selfMemberId) {
        this.selfMemberId = selfMemberId;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public String getRegisterTimezone() {
        return registerTimezone;
    }

    public void setRegisterTimezone(String registerTimezone) {
        this.registerTimezone = registerTimezone;
    }

    public String getReceiverCode() {
        return receiverCode;
    }

    public void setReceiverCode(String receiverCode) {
        this.receiverCode = receiverCode;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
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

    public String getLcInstallationId() {
        return lcInstallationId;
    }

    public void setLcInstallationId(String lcInstallationId) {
        this.lcInstallationId = lcInstallationId;
    }

    public String getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(String phoneId) {
        this.phoneId = phoneId;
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

    /**
     * 用户角色
     */
    public enum Role {
        /**
         * NORMAL is 0, the int default, so a role that was never set reads as NORMAL.
         * UserModel.update skips 0, so an incoming NORMAL never replaces a stored RECEIVER (1).
         */
        NORMAL(0),
        RECEIVER(1);

        private final int value;

        Role(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 用户来源
     */
    public enum Source {
        /**
         * DEFAULT is 0, so an unset source int reads as DEFAULT. UserModel.update skips 0, so it
         * never changes a stored source back to DEFAULT.
         */
        DEFAULT(0),
        EASY_AT_HOME(1);

        private final int value;

        Source(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
