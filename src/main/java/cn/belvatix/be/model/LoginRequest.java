/*
 * Login body holding a phone number or email, a password, or one third-party account id. Unused
 * fields stay 0 or null. The class does not check that only one way of logging in is filled in.
 */
package cn.belvatix.be.model;

/**
 * 登录请求：手机号或邮箱加加密后的密码，或第三方账号id
 */
public class LoginRequest {

    private int countryCode;
    /**
     * There is no setter, so phoneNo is set only by the two-argument constructor and stays 0 after
     * the empty one.
     */
    private long phoneNo;
    private String email;
    /**
     * There is no setter, so a password reaches this request only through the two-argument
     * constructor. Email logins built with the empty constructor carry a null password.
     */
    private String password;
    private String weixinId;
    private String weiboId;
    private String qqId;

    public LoginRequest() {
    }

    /**
     * Leaves countryCode at 0 unless setCountryCode is called afterwards.
     */
    public LoginRequest(long phoneNo, String password) {
        this.phoneNo = phoneNo;
        this.password = password;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public long getPhoneNo() {
        return phoneNo;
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

    public void setWeixinId(String weixinId) {
        this.weixinId = weixinId;
    }

    public void setWeiboId(String weiboId) {
        this.weiboId = weiboId;
    }

    public void setQqId(String qqId) {
        this.qqId = qqId;
    }
}
