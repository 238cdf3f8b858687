package com.mivaro.phonesecurity.tools;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible encryption of the stored passwords, and of the account login parameters, which the
 * account server decrypts with the same key and method name.
 */
public final class CryptoUtils {

	public static final String KEY = "com.mivaro.phonesecurity";

	private static final String CIPHER = "AES/ECB/PKCS5Padding";

	private static SecretKeySpec secretKey(String key) throws Exception {
		return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES");
	}

	/**
	 * The key is derived from key and method together.
	 */
	public static byte[] encrypt(byte[] data, String method, String key) throws Exception {
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.ENCRYPT_MODE, secretKey(key + method));
		return cipher.doFinal(data);
	}

	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
	}

	/**
	 * The same text always gives the same value, so a stored value can be compared with
	 * encrypt(input). Null stays null.
	 */
	public static String encrypt(String text) {
		if (text == null) {
			return null;
		}
		try {
			return encode(encrypt(text.getBytes("UTF-8"), "", KEY));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Null for null or for a value that encrypt did not make.
	 */
	public static String decrypt(String value) {
		if (value == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, secretKey(KEY));
			return new String(cipher.doFinal(Base64.decode(value, Base64.URL_SAFE)), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
