/*
 * Debug logging gated by a static flag, plus lookups of resource ids, version name and manifest
 * meta-data through the package's own PackageManager entries.
 */
package com.weltaria.app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

public class LogUtil {
    /**
     * A boxed Boolean unboxed in logWithTag, so setting it to null makes every log call throw
     * NullPointerException.
     */
    public static Boolean debugEnabled = true;

    public static int getDrawableId(Context context, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());

    }

    public static void logWithTag(String tag, String msg) {
        if (debugEnabled) {
            if (TextUtils.isEmpty(tag)) {
                // A null or empty tag logs under "App"; the tag "Net" logs under "App-Net".
                Log.d("App", msg);

            } else {
                Log.d("App-" + tag, msg);
            }
        }
    }

    public static void logDebug(String msg) {
        logWithTag(null, msg);
    }

    static String cachedVersionName;

    public static String getVersionName(Context context) {
        // Cached in a static after the first call, including the empty string stored on failure,
        // so later calls never query again; the check is not synchronized.
        if (cachedVersionName == null) {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
                cachedVersionName = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                cachedVersionName = "";
            }
        }
        return cachedVersionName;
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());

    }

    public static String getMetaDataString(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Returns null when the key is missing, or when the app has no meta-data at all.
            if (appInfo.metaData == null) {
                return null;
            }
            return appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
