package com.mivaro.assistantserver.b;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts a value sent to the safe server (the device id) with a key: AES over the SHA-256 of
 * the key, Base64 text. The same input always gives the same text, so the server can use it as an
 * id.
 */
public final class LogonCrypto {

    public static String encryptPassword(String plain, String key) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, 0, 16, "AES"));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return plain;
        }
    }
}
