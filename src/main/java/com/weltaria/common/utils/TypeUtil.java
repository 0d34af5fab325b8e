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
        String v = value.trim();
        if ("true".equalsIgnoreCase(v) || "1".equals(v)) {
            return true;
        }
        if ("false".equalsIgnoreCase(v) || "0".equals(v)) {
            return false;
        }
        return defaultValue;
    }
}
