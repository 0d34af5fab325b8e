/*
 * Calls EncodeUtil.encode with no key or cipher, so Base64 decoding alone reverses it.
 */
package com.weltaria.common.utils;

/**
 * Encodes the query data of the old online-parameter request (ENCODE_DATA); same encoding as
 * {@link EncodeUtil}.
 */
public class EncryptUtil {

    public static String encrypt(String json) {
        return EncodeUtil.encode(json);
    }
}
