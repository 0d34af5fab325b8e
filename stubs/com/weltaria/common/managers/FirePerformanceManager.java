// Stand-in for Firebase Performance (not part of this build): trace starts and stops are written
// to the Android log and kept in memory as "start:NAME" / "stop:NAME".
package com.weltaria.common.managers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirePerformanceManager {
    private static final String TAG = "FirePerformance";
    private final List<String> traceLog = new ArrayList<>();

    public synchronized void startTrace(String name) {
        traceLog.add("start:" + name);
        Log.d(TAG, "startTrace " + name);
    }

    public synchronized void stopTrace(String name) {
        traceLog.add("stop:" + name);
        Log.d(TAG, "stopTrace " + name);
    }

    public synchronized List<String> getTraceLog() {
        return new ArrayList<>(traceLog);
    }
}
