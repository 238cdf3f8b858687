package com.mivaro.assistantserver.b;

import com.mivaro.phonesecurity.tools.CryptoUtils;

/**
 * Encrypts a value sent to the safe server (the device id) with a key. The same input always
 * gives the same text, so the server can use it as an id.
 */
public final class LogonCrypto {

    public static String encryptPassword(String plain, String key) {
        try {
            return CryptoUtils.encode(CryptoUtils.encrypt(plain.getBytes("UTF-8"), "", key));
        } catch (Exception e) {
            return plain;
        }
    }
}
