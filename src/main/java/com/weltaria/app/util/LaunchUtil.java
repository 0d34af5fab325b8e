/*
 * Reads the launch count from LaunchCounter for the running application and writes it to the log
 * under the tag LaunchUtil; onLaunch returns nothing and stores nothing itself.
 */
package com.weltaria.app.util;

import com.weltaria.common.UserApp;
import com.weltaria.common.utils.LaunchCounter;

/**
 * Records the app's launch when the main screen starts. The count and the launch days are kept by
 * LaunchCounter (one launch per process), which the channel's getUserLauncherCount and
 * getLauncherDays read as well.
 */
public class LaunchUtil {

    public static void onLaunch() {
        int count = LaunchCounter.getInstance().getLaunchCount(UserApp.curApp());
        LogUtil.logWithTag("LaunchUtil", "launch count:" + count);
    }
}
