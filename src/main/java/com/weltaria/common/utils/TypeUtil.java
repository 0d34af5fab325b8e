/*
 * Reads a flag from text: " TRUE " gives true and "0" gives false, while "yes" or "01" fall back
 * to defaultValue, since only an exact "1" or "0" counts as a number.
 */
package com.weltaria.common.utils;

import android.text.TextUtils;

/**
 * Lenient conversion of config text.
 */
public class TypeUtil {

    /**
     * "true"/"1" give true and "false"/"0" give false, ignoring case and surrounding spaces;
     * null, empty or any other text gives defaultValue.
     */
    public static boolean parseBoolean(String value, boolean defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        String trimmed = value.trim();
        if ("true".equalsIgnoreCase(trimmed) || "1".equals(trimmed)) {
            return true;
        }
        if ("false".equalsIgnoreCase(trimmed) || "0".equals(trimmed)) {
            return false;
        }
        return defaultValue;
    }
}
