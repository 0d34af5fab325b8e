/*
 * Checks that body, key and iv are all non-empty and returns "" at once otherwise; the decryption
 * itself is left to AESUtil.decrypt.
 */
package com.weltaria.common.utils;

import android.text.TextUtils;

/**
 * Decryption of the text Dart sends back (channel decodingSO), the reverse of TextHelper.encrypt.
 */
public class ParamUtil {

    /**
     * Decrypts a Base64 body, AES/CBC/PKCS5Padding with the UTF-8 bytes of key and iv (the cipher
     * of {@link AESUtil}), and returns the UTF-8 text. An empty body, a missing key or iv, or a
     * body that does not decrypt gives "".
     */
    public static String decrypt(String body, String key, String iv) {
        if (TextUtils.isEmpty(body) || TextUtils.isEmpty(key) || TextUtils.isEmpty(iv)) {
            return "";
        }
        return AESUtil.decrypt(body, key, iv);
    }
}
