/*
 * Passes data, key and iv straight to AESUtil.decrypt, so its rules for the IV and for failures
 * apply unchanged.
 */
package com.weltaria.common.utils;

/**
 * Decrypts the new online-parameter answer with the given key and IV (null IV: ECB mode); the
 * cipher is the one of {@link AESUtil}.
 */
public class CryptoUtils {

    public static String decrypt(String data, String key, String iv) {
        return AESUtil.decrypt(data, key, iv);
    }
}
