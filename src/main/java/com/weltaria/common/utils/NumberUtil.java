/*
 * Parses integers without throwing: " 42 " gives 42, while "4.2", "abc" or "2147483648", which
 * overflows int, give defaultValue.
 */
package com.weltaria.common.utils;

import android.text.TextUtils;

/**
 * Lenient number parsing of config text.
 */
public class NumberUtil {

    /**
     * The decimal integer in value (surrounding spaces ignored), or defaultValue when value is
     * null, empty or not an integer.
     */
    public static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
