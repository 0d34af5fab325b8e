/*
 * Gathers launch counts and the app's service id in one singleton; both counts come from
 * LaunchCounter, so whichever count is asked for first in a process also records that process's
 * launch.
 */
package com.weltaria.common.utils;

import android.content.Context;

import com.weltaria.common.UserAppHelper;

/**
 * Facts about this user and installation that are reported to Dart and to the servers.
 */
public class DeviceInfoHelper {
    private static final DeviceInfoHelper instance = new DeviceInfoHelper();

    public static DeviceInfoHelper getInstance() {
        return instance;
    }

    /**
     * The user's launch count (the channel's getUserLauncherCount answers with it).
     */
    public int getLaunchCount() {
        // Reads through UserAppHelper.curApp() instead of a caller's context, so it can be called
        // without one.
        return LaunchCounter.getInstance().getLaunchCount(UserAppHelper.curApp());
    }

    /**
     * The number of days on which the user launched the app (the channel's getLauncherDays
     * answers with it).
     */
    public int getLaunchDays(Context context) {
        return LaunchCounter.getInstance().getLaunchDays(context);
    }

    /**
     * The app's id with the maker's services, which is its Umeng app key.
     */
    public String getDbtId() {
        return UserAppHelper.getUmengAppKey();
    }
}
