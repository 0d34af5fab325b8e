/*
 * Keeps one preferences file of launch statistics; every getter goes through recordLaunch, which
 * updates the counters at most once per process before the stored values are read.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Counts the app's launches in preferences. Each process counts as one launch, recorded the first
 * time any count is asked for in that process (or again once the app's data has been cleared); a
 * launch on a new calendar day also adds a launch day, and the very first launch stores its time.
 */
public class LaunchCounter {
    private static final String PREFS_NAME = "com_launch_counter";
    private static final String KEY_COUNT = "launch_count";
    private static final String KEY_DAYS = "launch_days";
    private static final String KEY_LAST_DAY = "last_launch_day";
    private static final String KEY_FIRST_TIME = "first_launch_time";

    private static final LaunchCounter instance = new LaunchCounter();

    /**
     * Starts false in each new process, which is what makes each process count as one launch.
     */
    private boolean recorded = false;

    public static LaunchCounter getInstance() {
        return instance;
    }

    /**
     * Launches so far, this one included (1 on the first launch).
     */
    public int getLaunchCount(Context context) {
        return recordLaunch(context).getInt(KEY_COUNT, 0);
    }

    /**
     * Number of different days on which the app was launched, today included.
     */
    int getLaunchDays(Context context) {
        return recordLaunch(context).getInt(KEY_DAYS, 0);
    }

    /**
     * Time of the first launch in milliseconds.
     */
    long getFirstLaunchTime(Context context) {
        return recordLaunch(context).getLong(KEY_FIRST_TIME, 0);
    }

    /**
     * Synchronized so that concurrent first calls record a single launch; it returns the
     * preferences so that every getter reads after the update.
     */
    private synchronized SharedPreferences recordLaunch(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The contains check records again when the file was wiped while the process runs, and the
        // count then restarts at 1.
        if (!recorded || !prefs.contains(KEY_COUNT)) {
            recorded = true;
            long now = System.currentTimeMillis();
            // Example: a stored count of 3, days of 2 and a last day equal to today's "yyyyMMdd"
            // text give count 4 and days 2; if the last day was earlier, days becomes 3. The fixed
            // English locale keeps the day text independent of the device language.
            String today = new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date(now));
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(KEY_COUNT, prefs.getInt(KEY_COUNT, 0) + 1);
            if (!today.equals(prefs.getString(KEY_LAST_DAY, ""))) {
                editor.putInt(KEY_DAYS, prefs.getInt(KEY_DAYS, 0) + 1);
                editor.putString(KEY_LAST_DAY, today);
            }
            // The first-launch time is written once and never overwritten, so getFirstLaunchTime
            // never returns its 0 default.
            if (!prefs.contains(KEY_FIRST_TIME)) {
                editor.putLong(KEY_FIRST_TIME, now);
            }
            // commit is synchronous, so the new values are stored before the getters read them.
            editor.commit();
        }
        return prefs;
    }
}
