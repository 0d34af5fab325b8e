/*
 * Reads the first-launch time that LaunchCounter stores, recording this process's launch first if
 * needed, so the value is never 0.
 */
package com.weltaria.common.utils;

import android.content.Context;

/**
 * When the user first played, i.e. the time of the app's first launch.
 */
public class PlayTimeUtil {

    /**
     * Milliseconds since the epoch of the first launch.
     */
    public static long getFirstPlayTime(Context context) {
        return LaunchCounter.getInstance().getFirstLaunchTime(context);
    }
}
