/*
 * Decrypts a hex-encoded AES ciphertext with a key derived from a fixed seed string. It returns
 * the plaintext, or null when any step fails.
 */
package com.mivaro.accountmanager.security;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 使用AES算法进行解密
 * 
 */
public final class AesUtil {

	/**
	 * 16进制密文字符串
	 * 
	 * @param hexKeyString
	 */
	public static String decrypt(String hexKeyString) {
		String resultString = null;
		try {
			String keyString = "www.shop.example";
			byte[] keySeed = keyString.getBytes();
			KeyGenerator kgen2 = KeyGenerator.getInstance("AES");
			// Seeding SHA1PRNG before its first use makes its output depend only on the seed, so
			// the generator yields the same 128-bit key on every call; this holds only if the
			// named provider honors that behavior.
			SecureRandom sr3 = SecureRandom.getInstance("SHA1PRNG", "Crypto");
			sr3.setSeed(keySeed);

			kgen2.init(128, sr3);
			SecretKey skey2 = kgen2.generateKey();
			byte[] key2 = skey2.getEncoded();

			// 把16进制字符串类型的密文转化成二进制数组
			byte[] encryptedBytes = new byte[hexKeyString.length() / 2];
			for (int i = 0; i < encryptedBytes.length; ++i) {
				encryptedBytes[i] = Integer.valueOf(hexKeyString.substring(i * 2, i * 2 + 2), 16).byteValue();
			}

			// byte转换为SecretKeySpec.....
			SecretKeySpec skeySpec = new SecretKeySpec(key2, "AES");

			// 实例化并初始化解密工具
			Cipher cipher2 = Cipher.getInstance("AES");
			cipher2.init(Cipher.DECRYPT_MODE, skeySpec);

			byte[] cleartext2 = cipher2.doFinal(encryptedBytes);
			// The bytes are decoded with the platform default charset; any earlier exception,
			// including malformed hex, is printed and leaves the result null.
			resultString = new String(cleartext2);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
}
