/*
 * Pairs an email address with the verification code for it.
 */
package cn.belvatix.be.model;

/**
 * 邮箱验证码
 */
public class EmailVerifyCodeInfo {

    private String email;

    /**
     * An int, so a code with leading zeros such as 0123 becomes 123.
     */
    private int verifyCode;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(int verifyCode) {
        this.verifyCode = verifyCode;
    }
}
