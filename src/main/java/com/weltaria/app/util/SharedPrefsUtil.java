/*
 * Reads and writes ints in one private preferences file, opened on first use and cached in a
 * static so later calls ignore the Context they pass.
 */
package com.weltaria.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtil {

    private static SharedPreferences prefs;

    private static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            // The first caller's context opens the file; the null check is not synchronized.
            prefs = context.getSharedPreferences("DBT_APP", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static void putInt(Context context, String key, int value) {
        // apply writes asynchronously, and a following getInt already sees the new value.
        getPrefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPrefs(context).getInt(key, defValue);
    }
}
