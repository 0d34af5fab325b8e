// Stand-in for Firebase Performance (not part of this build): trace starts and stops are written
// to the Android log.
package com.weltaria.common.managers;

import android.util.Log;

public class FirePerformanceManager {
    private static final String TAG = "FirePerformance";

    public void startTrace(String name) {
        Log.d(TAG, "startTrace " + name);
    }

    public void stopTrace(String name) {
        Log.d(TAG, "stopTrace " + name);
    }
}
