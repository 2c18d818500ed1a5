/*
 * Encrypts and decrypts UTF-8 text with DES in ECB mode with PKCS5 padding. The key is derived
 * from the key text through key(), and the cipher bytes are carried as Base64 without line breaks.
 * Both directions need the same key text.
 */
package com.ralvomex.xlibs.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES with a key made from the given key text; the cipher text is Base64. A failure gives "".
 */
public class DESUtil {

    private static javax.crypto.SecretKey key(String key) throws Exception {
        // MD5 yields 16 bytes, of which DESKeySpec uses only the first 8.
        byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k));
    }

    public static String encode(String key, String data) {
        // Empty input returns "" without touching the cipher.
        if (TextUtils.isEmpty(data)) return "";
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(key));
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decode(String key, String data) {
        if (TextUtils.isEmpty(data)) return "";
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key(key));
            // Decoding with a different key or damaged text throws inside the try, so the result
            // is "", just as for empty input.
            return new String(cipher.doFinal(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
