/*
 * Symmetric string encryption built on one cipher factory method. The two public methods handle
 * errors differently: encrypt catches everything and returns an empty string, while decrypt lets a
 * wrong key, bad Base64 or bad padding reach the caller as an exception.
 */
package com.selsalor.excalibur.utils;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 加解密：密钥取 UTF-8 的前8个字节（不足补0），CBC 模式，向量同密钥，PKCS5 填充，密文为 Base64 文本
 */
public class LSeaDESUtil {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encrypt(String data, String key) {
		try {
			// A new Cipher is built on every call, so calls share no cipher state.
			return LSeaBase64.encodeBytes(cipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes(UTF8)));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String decrypt(String data, String key) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(LSeaBase64.decode(data)), UTF8);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		// copyOf cuts longer keys to 8 bytes and pads shorter ones with zeros, so keys with the
		// same first 8 UTF-8 bytes act alike; for example, "abcdefghXYZ" and "abcdefgh" give the
		// same cipher.
		byte[] keyBytes = Arrays.copyOf(key.getBytes(UTF8), 8);
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// The same 8 bytes are used as the DES key and as the IV, so both sides only need to share
		// the key string.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)),
				new IvParameterSpec(keyBytes));
		return cipher;
	}
}
