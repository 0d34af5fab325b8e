/*
 * Lazily loads the application's manifest meta-data bundle once and converts its entries to a
 * string, int or boolean on request. getMetaData caches the bundle in a static field, and getValue
 * looks keys up in it. The three typed getters fall back to the caller's default whenever the
 * value is absent or of a kind they cannot convert. Once set, the cache is never cleared.
 */
package com.weltaria.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Reads the app's local settings: the meta-data entries of the manifest's application element,
 * for example {@code <meta-data android:name="AppLocation" android:value="1"/>}.
 * aapt stores numbers and booleans as typed values, so every value is read as an object and
 * converted; a missing key, or a value that does not convert, gives the default.
 */
public class ConfigReader {

    /**
     * Guarded by the synchronized getMetaData. It stays null only until the application exists.
     */
    private static Bundle metaData;

    /**
     * Loaded once from the package manager. Before the application exists there is nothing to
     * read, so null is returned and nothing is cached.
     */
    private static synchronized Bundle getMetaData() {
        if (metaData == null) {
            Context context = UserApp.curApp();
            if (context == null) {
                return null;
            }
            Bundle data = null;
            try {
                // GET_META_DATA is needed, otherwise the returned ApplicationInfo carries no
                // metaData bundle.
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                data = info.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // An application without meta-data gets an empty bundle, so the package manager is not
            // asked again on later calls.
            metaData = data != null ? data : new Bundle();
        }
        return metaData;
    }

    private static Object getValue(String key) {
        Bundle data = getMetaData();
        // A null key is answered with null, which every getter turns into its default.
        return data == null || key == null ? null : data.get(key);
    }

    public static String getString(String key, String def) {
        Object value = getValue(key);
        // Typed values are turned into text, e.g. the integer 1 becomes "1" and the boolean true
        // becomes "true".
        return value == null ? def : String.valueOf(value);
    }

    /**
     * A number is cut to int; a string must hold a whole number, e.g. "12".
     */
    public static int getInt(String key, int def) {
        Object value = getValue(key);
        if (value instanceof Number) {
            // Fractions are cut toward zero, e.g. 2.7 gives 2 and -2.7 gives -2.
            return ((Number) value).intValue();
        }
        if (value instanceof String && !TextUtils.isEmpty((String) value)) {
            try {
                // Surrounding spaces are dropped, so " 12 " gives 12. A string like "1.5" or "abc"
                // throws here and yields the default.
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    /**
     * true, "true" (any case) and "1" read as true; false, "false", "0" and other numbers as
     * their usual meaning; anything else gives the default.
     */
    public static boolean getBoolean(String key, boolean def) {
        Object value = getValue(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // Any non-zero number counts as true, e.g. 2 gives true and 0 gives false.
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
                return true;
            }
            if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
                return false;
            }
        }
        return def;
    }
}
