/*
 * Static pass-through to AESUtil.decrypt; its modes, key handling and failure result are exactly
 * those of AESUtil.
 */
package com.weltaria.common.utils;

/**
 * Decrypts the upgrade-strategy answer with the given key and IV (null IV: ECB mode); the
 * cipher is the one of {@link AESUtil}.
 */
public class CryptoUtil {

    public static String decrypt(String data, String key, String iv) {
        return AESUtil.decrypt(data, key, iv);
    }
}
