/*
 * Holds one SMS verification code as an int, so leading zeros are lost.
 */
package cn.belvatix.be.model;

/**
 * 短信验证码
 */
public class SmsVerifyInfo {

    private int verifyCode;

    public int getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(int verifyCode) {
        this.verifyCode = verifyCode;
    }
}
