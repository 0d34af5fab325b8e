/*
 * String and int settings passed straight to ConfigReader, so a missing or unconvertible meta-data
 * entry gives the caller's default.
 */
package com.weltaria.common;

/**
 * Values from the app's local settings (the fallback when no online value is set); the values
 * are read by ConfigReader.
 */
public class LocalConfigHelper {
    public static String getString(String key, String def) {
        return ConfigReader.getString(key, def);
    }

    public static int getInt(String key, int def) {
        return ConfigReader.getInt(key, def);
    }
}
