/*
 * Persists a per-app screenshot-blocking switch in shared preferences and applies it to the
 * windows of the activities held in ActivityStack. A value of 1 sets FLAG_SECURE, which blocks
 * screenshots and screen recording, and 0 clears it.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.view.WindowManager;

import androidx.annotation.Keep;

import com.weltaria.common.UserAppHelper;

import java.util.List;

@Keep
public class ScreenShotUtil {

    public static final String TAG = "COM-ScreenShotUtil";

    private static void log(String message) {
        LogUtil.e(TAG, message);
    }

    public static int getScreenShotStatus() {
        log("getScreenShotStatus");
        // Returns 0 when nothing has been stored yet.
        int status = SharedPreferencesUtil.getInstance().getInt(UserAppHelper.curApp(), "screen_shot_status", 0);
        log("getScreenShotStatus---status:" + status);
        return status;
    }

    public static void setScreenShotStatus(int status) {
        log("setScreenShotStatus---status:" + status);
        // Values other than 0 or 1 are ignored entirely: nothing is stored and no window changes.
        if (status != 1 && status != 0) {
            return;
        }
        SharedPreferencesUtil.getInstance().setInt(UserAppHelper.curApp(), "screen_shot_status", status);

        // Only activities currently in the stack are updated here, and null entries are skipped.
        List<Activity> activities = ActivityStack.getInstance(UserAppHelper.curApp()).getActivities();
        if (activities != null) {
            for (Activity activity : activities) {
                if (activity != null) {
                    if (status == 1) {
                        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                                WindowManager.LayoutParams.FLAG_SECURE);
                    } else {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }
            }
        }
    }
}
