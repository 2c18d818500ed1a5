/*
 * Turns a password into the lowercase hex SHA-256 digest of its UTF-8 bytes, always 64 characters
 * long. Empty input is rejected with BelvatixException.
 */
package cn.belvatix.be.auth;

import android.text.TextUtils;

import cn.belvatix.be.exception.BelvatixException;

import java.security.MessageDigest;

/**
 * 密码加密：只把密码的SHA-256摘要（小写十六进制）发给服务器
 */
public class PasswordUtils {

    /**
     * @throws BelvatixException 密码为空，或无法计算摘要
     */
    public static String encryptPassword(String password) throws BelvatixException {
        // Both null and "" fail here, before any hashing.
        if (TextUtils.isEmpty(password)) {
            throw new BelvatixException("password is empty");
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0 to 255, so %02x always gives two digits.
                // Byte -1 becomes 255 and prints ff, and byte 10 prints 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new BelvatixException("encrypt password error", e);
        }
    }
}
