package com.quadedex.payment.hpaysdk.crypto;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 响应的解密（3DES，Base64文本）与摘要（SHA-256，小写十六进制）
 */
public class CryptoUtil {

    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    /**
     * @param dataB64 Base64编码的密文
     * @param key 24字节的密钥
     * @param charset 密钥和明文的字符集
     * @return 明文
     */
    public static String decrypt(String dataB64, String key, String charset) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(charset), ALGORITHM));
        return new String(cipher.doFinal(Base64.decode(dataB64, Base64.NO_WRAP)), charset);
    }

    /**
     * @return SHA-256摘要的小写十六进制
     */
    public static String hash(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
