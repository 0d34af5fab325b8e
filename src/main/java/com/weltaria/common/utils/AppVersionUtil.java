/*
 * Eagerly created singleton whose getVersionName hands off to LogUtil.getVersionName of the app
 * util package; it keeps no state of its own.
 */
package com.weltaria.common.utils;

import android.content.Context;

/**
 * The app's version name (the manifest's versionName).
 */
public class AppVersionUtil {
    private static final AppVersionUtil instance = new AppVersionUtil();

    public static AppVersionUtil getInstance() {
        return instance;
    }

    public String getVersionName(Context context) {
        return com.weltaria.app.util.LogUtil.getVersionName(context);
    }
}
