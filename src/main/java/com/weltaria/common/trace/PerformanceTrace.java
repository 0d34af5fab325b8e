/*
 * Starts and stops a named trace in two places at once, the fire performance manager and the local
 * PerformanceTracker, so both record the same name.
 */
package com.weltaria.common.trace;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FirePerformanceManager;
import com.weltaria.common.utils.PerformanceTracker;

public class PerformanceTrace {
    /**
     * Pair each start with stopPerformanceTrace using the same name to close both traces.
     */
    public static void startPerformanceTrace(String name) {
        DBTClient.getManager(FirePerformanceManager.class).startTrace(name);
        PerformanceTracker.getInstance().recordStart(name);
    }

    public static void stopPerformanceTrace(String name) {
        DBTClient.getManager(FirePerformanceManager.class).stopTrace(name);
        PerformanceTracker.getInstance().recordStop(name);
    }
}
