/*
 * Each instance holds one key built once in the constructor, and encryptData can be called
 * repeatedly with it.
 */
package com.dallavan.hcn.pub.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密（ECB/PKCS5Padding，密钥按 UTF-8 取 16 字节），结果为 Base64 文本
 */
public class AESUtils {
    private final SecretKeySpec key;

    public AESUtils(String password) {
        byte[] bytes = new byte[16];
        byte[] src = password.getBytes(java.nio.charset.Charset.forName("UTF-8"));
        // Longer passwords are cut to their first 16 bytes; shorter ones leave the remaining bytes
        // zero.
        System.arraycopy(src, 0, bytes, 0, Math.min(src.length, bytes.length));
        key = new SecretKeySpec(bytes, "AES");
    }

    public String encryptData(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
