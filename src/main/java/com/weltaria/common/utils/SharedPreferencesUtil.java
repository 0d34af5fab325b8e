/*
 * A lazily created singleton whose typed getters and setters each open the "weltaria_common" file
 * through the passed context; apart from the instance, it holds no state of its own.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values of the framework kept in the preferences file "weltaria_common". Each call opens
 * the file through the given context; writes are applied asynchronously, and a following read
 * already sees the new value.
 */
public class SharedPreferencesUtil {

    public static final String PREFS_NAME = "weltaria_common";

    /**
     * volatile is needed for the double-checked locking in getInstance; without it, another thread
     * could see the reference before the object is fully built.
     */
    private static volatile SharedPreferencesUtil instance;

    private SharedPreferencesUtil() {
    }

    public static SharedPreferencesUtil getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from creating two instances.
            synchronized (SharedPreferencesUtil.class) {
                if (instance == null) {
                    instance = new SharedPreferencesUtil();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getPrefs(Context context) {
        // Android keeps one SharedPreferences object per file name in a process, so reopening it
        // on every call stays cheap and all calls share the same in-memory values.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setString(Context context, String key, String value) {
        // apply returns before the disk write finishes, so the setters are cheap to call on the
        // main thread.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public String getString(Context context, String key, String defValue) {
        return getPrefs(context).getString(key, defValue);
    }

    public void setInt(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }

    public void setLong(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public long getLong(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }
}
