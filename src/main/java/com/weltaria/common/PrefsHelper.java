/*
 * Boolean switches read through ConfigReader.getBoolean with the caller's default.
 */
package com.weltaria.common;

/**
 * Switches from the app's local settings; the values are read by ConfigReader.
 */
public class PrefsHelper {
    public static boolean getBoolean(String key, boolean def) {
        return ConfigReader.getBoolean(key, def);
    }
}
