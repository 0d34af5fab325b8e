/*
 * Turns text into query-safe ASCII; for example "{}" becomes "e30", where plain Base64 would give
 * "e30=".
 */
package com.weltaria.common.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encoding of request data (the ENCODE_DATA value): the UTF-8 bytes of the text in URL-safe
 * Base64 without padding or line breaks, so it can be put into a query string as it is.
 */
public class EncodeUtil {

    public static String encode(String data) {
        // A null input becomes "" instead of failing.
        if (data == null) {
            return "";
        }
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
