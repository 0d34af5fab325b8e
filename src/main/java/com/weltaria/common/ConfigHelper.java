/*
 * Integer settings passed to ConfigReader.getInt, which truncates numbers and parses numeric
 * strings.
 */
package com.weltaria.common;

/**
 * Numbers from the app's local settings; the values are read by ConfigReader.
 */
public class ConfigHelper {
    public static int getInt(String key, int def) {
        return ConfigReader.getInt(key, def);
    }
}
