/*
 * Password reset body. It holds a phone number with country code and verification code, or an
 * email, plus the new password and a source int. The class checks none of them, and unset fields
 * read 0 or null.
 */
package cn.belvatix.be.model;

/**
 * 重置密码：手机号加验证码，或邮箱
 */
public class ResetPasswordRequest {

    private int countryCode;

    private long phoneNo;

    /**
     * An int, so a code typed with leading zeros, such as 0123, is sent as 123.
     */
    private int verifyCode;

    /**
     * Stored as given, with no hashing in this class.
     */
    private String password;

    private String email;

    /**
     * A plain int. User.Source defines values that can be passed through getValue.
     */
    private int source;

    public int getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public long getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(long phoneNo) {
        this.phoneNo = phoneNo;
    }

    public int getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(int verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }
}
