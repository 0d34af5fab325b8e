// Stand-in for the SafeDK SDK's Logger (the SDK is not part of this build): writes to the Android log.
package com.safedk.android.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "SafeDK";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
