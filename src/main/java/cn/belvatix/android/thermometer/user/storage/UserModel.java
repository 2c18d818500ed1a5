/*
 * Holds the signed-in user as an ActiveAndroid table row. It copies User field by field and adds
 * an access token and its expiry. Getters and setters change only memory. update merges another
 * model's non-default values and then calls save, which writes the row. createUser copies the
 * model back into a server User, and UserModelDao.getById finds a row by its userId column.
 */
package cn.belvatix.android.thermometer.user.storage;

import android.text.TextUtils;

import cn.belvatix.be.model.User;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * The signed-in user as stored on the phone. Field names follow User, so a User read as JSON fills
 * the matching fields; the user id is set by the caller.
 */
@Table(name = "UserModel")
public class UserModel extends Model {

    /**
     * Kept apart from ActiveAndroid's own row id. UserModelDao matches on this column, and
     * createUser copies it into User.id.
     */
    @Column(name = "userId")
    private int userId;

    /**
     * Stored as a long because an 11-digit phone number is larger than the int limit of
     * 2,147,483,647.
     */
    @Column(name = "phoneNo")
    private long phoneNo;

    @Column(name = "countryCode")
    private int countryCode;

    @Column(name = "email")
    private String email;

    /**
     * Copied to and from User as-is. Nothing in this class hashes or checks it.
     */
    @Column(name = "password")
    private String password;

    @Column(name = "nickname")
    private String nickname;

    @Column(name = "avatarAddress")
    private String avatarAddress;

    @Column(name = "selfMemberId")
    private int selfMemberId;

    @Column(name = "createTime")
    private int createTime;

    @Column(name = "registerTimezone")
    private String registerTimezone;

    @Column(name = "receiverCode")
    private String receiverCode;

    @Column(name = "role")
    private int role;

    @Column(name = "source")
    private int source;

    @Column(name = "weixinId")
    private String weixinId;

    @Column(name = "weiboId")
    private String weiboId;

    @Column(name = "qqId")
    private String qqId;

    /**
     * User has no matching field, so createUser leaves this value out. It changes only through
     * setAccessToken or update.
     */
    @Column(name = "accessToken")
    private String accessToken;

    /**
     * An int whose unit is not set here. Like the other int fields, 0 counts as unset in update.
     */
    @Column(name = "accessTokenExpire")
    private int accessTokenExpire;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getAccessTokenExpire() {
        return accessTokenExpire;
    }

    public void setAccessTokenExpire(int accessTokenExpire) {
        this.accessTokenExpire = accessTokenExpire;
    }

    /**
     * Takes over the fields that are set in the other model (non-empty strings, non-zero numbers)
     * and saves.
     */
    public void update(UserModel other) {
        // other must not be null, or this first line throws NullPointerException. Zero and empty
        // count as not set, so update can never clear a field or reset it to 0. For example,
        // other.role 0 leaves role 1 as it is, and other.nickname "" or null keeps the old
        // nickname. userId is merged too, so a non-zero other.userId changes which id this row
        // answers to in getById.
        if (other.userId != 0) userId = other.userId;
        if (other.phoneNo != 0) phoneNo = other.phoneNo;
        if (other.countryCode != 0) countryCode = other.countryCode;
        if (!TextUtils.isEmpty(other.email)) email = other.email;
        if (!TextUtils.isEmpty(other.password)) password = other.password;
        if (!TextUtils.isEmpty(other.nickname)) nickname = other.nickname;
        if (!TextUtils.isEmpty(other.avatarAddress)) avatarAddress = other.avatarAddress;
        if (other.selfMemberId != 0) selfMemberId = other.selfMemberId;
        if (other.createTime != 0) createTime = other.createTime;
        if (!TextUtils.isEmpty(other.registerTimezone)) registerTimezone = other.registerTimezone;
        if (!TextUtils.isEmpty(other.receiverCode)) receiverCode = other.receiverCode;
        if (other.role != 0) role = other.role;
        if (other.source != 0) source = other.source;
        if (!TextUtils.isEmpty(other.weixinId)) weixinId = other.weixinId;
        if (!TextUtils.isEmpty(other.weiboId)) weiboId = other.weiboId;
        if (!TextUtils.isEmpty(other.qqId)) qqId = other.qqId;
        if (!TextUtils.isEmpty(other.accessToken)) accessToken = other.accessToken;
        if (other.accessTokenExpire != 0) accessTokenExpire = other.accessTokenExpire;
        // The merged state is written even when no field changed.
        save();
    }

    /**
     * The server's User for this model.
     */
    public User createUser() {
        // Builds a new User on each call. User.verifyCode and User's phone and app fields stay 0
        // or null. The access token and its expiry are not copied because User has no fields for
        // them.
        User user = new User();
        user.setId(userId);
        user.setPhoneNo(phoneNo);
        user.setCountryCode(countryCode);
        user.setEmail(email);
        user.setPassword(password);
        user.setNickname(nickname);
        user.setAvatarAddress(avatarAddress);
        user.setSelfMemberId(selfMemberId);
        user.setCreateTime(createTime);
        user.setRegisterTimezone(registerTimezone);
        user.setReceiverCode(receiverCode);
        user.setRole(role);
        user.setSource(source);
        user.setWeixinId(weixinId);
        user.setWeiboId(weiboId);
        user.setQqId(qqId);
        return user;
    }

    @Override
    public String toString() {
        // Prints only some fields. Password, access token, country code and third-party ids are
        // left out, so a logged string does not contain them.
        return "UserModel{" +
                "userId=" + userId +
                ", phoneNo=" + phoneNo +
                ", email='" + email + '\'' +
                ", nickname='" + nickname + '\'' +
                ", selfMemberId=" + selfMemberId +
                ", registerTimezone='" + registerTimezone + '\'' +
                ", source=" + source +
                '}';
    }
}
