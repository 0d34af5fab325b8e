/*
 * Delegates to EncodeUtil.encode, so a null body also encodes to "".
 */
package com.weltaria.common.utils;

/**
 * Encodes the JSON body of a posted request (form field ENCODE_DATA); same encoding as
 * {@link EncodeUtil}.
 */
public class EncodeUtils {

    public static String encode(String json) {
        return EncodeUtil.encode(json);
    }
}
