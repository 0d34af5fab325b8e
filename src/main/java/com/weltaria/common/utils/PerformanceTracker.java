/*
 * Stores a start time per name in one map shared by all callers; recordStop removes that entry and
 * logs the elapsed milliseconds, so each start is matched by at most one stop.
 */
package com.weltaria.common.utils;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Local timing of named traces: the time from recordStart to recordStop is logged.
 */
public class PerformanceTracker {
    private static final String TAG = "COM-PerformanceTracker";
    private static final PerformanceTracker instance = new PerformanceTracker();

    /**
     * Guarded by the synchronized methods, because HashMap is not thread-safe.
     */
    private final Map<String, Long> startTimes = new HashMap<>();

    public static PerformanceTracker getInstance() {
        return instance;
    }

    public synchronized void recordStart(String name) {
        // A second start under the same name replaces the first, so the span is measured from the
        // later call; elapsedRealtime ignores wall-clock changes.
        startTimes.put(name, SystemClock.elapsedRealtime());
        LogUtil.d(TAG, "start " + name);
    }

    /**
     * A stop without a start is logged and otherwise ignored.
     */
    public synchronized void recordStop(String name) {
        Long start = startTimes.remove(name);
        if (start == null) {
            LogUtil.d(TAG, "stop " + name + " without start");
            return;
        }
        long duration = SystemClock.elapsedRealtime() - start;
        LogUtil.d(TAG, "stop " + name + " after " + duration + " ms");
    }
}
