// Stand-in for the crash-reporting SDK (not part of this build): each reported exception is
// written to the Android log and kept in memory, so a test can read what was reported.
package com.weltaria.common.managers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BuglyManager {
    private static final String TAG = "CrashReport";
    private static final List<Throwable> reported = new ArrayList<>();

    public void postCatchedException(Throwable throwable) {
        synchronized (reported) {
            reported.add(throwable);
        }
        Log.e(TAG, "caught exception reported", throwable);
    }

    /**
     * The exceptions reported so far, oldest first.
     */
    public static List<Throwable> getReportedExceptions() {
        synchronized (reported) {
            return new ArrayList<>(reported);
        }
    }

    public static void clearReportedExceptions() {
        synchronized (reported) {
            reported.clear();
        }
    }
}
