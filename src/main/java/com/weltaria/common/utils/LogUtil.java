/*
 * Routes every level through d, i and e, which drop the message unless the app-wide switch is on;
 * the other log methods are alternative names for these three.
 */
package com.weltaria.common.utils;

import android.util.Log;

import com.weltaria.common.BaseActivityHelper;

/**
 * Log output of the common modules under the caller's own tag. It is switched by the app's log
 * switch, com.weltaria.app.util.LogUtil.debugEnabled, so both loggers go quiet together.
 */
public class LogUtil {

    public static boolean isLogEnabled() {
        // The flag is read on every call, so switching it takes effect at once; only a true value
        // turns logging on.
        return Boolean.TRUE.equals(com.weltaria.app.util.LogUtil.debugEnabled);
    }

    /**
     * True for a test build, i.e. when the app's debug setting is on (the same flag the online
     * parameter request reports as is_test).
     */
    public static boolean isTestMode() {
        // Any non-zero value from getAppDebugStatic counts as test mode.
        return BaseActivityHelper.getAppDebugStatic() != 0;
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void logD(String tag, String msg) {
        d(tag, msg);
    }

    public static void logI(String tag, String msg) {
        i(tag, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    public static void print(String tag, String msg) {
        d(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (isLogEnabled()) {
            // String.valueOf turns a null message into "null", since Log rejects a null message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isLogEnabled()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isLogEnabled()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
