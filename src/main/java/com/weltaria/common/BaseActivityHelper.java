/*
 * Static helpers for the framework's activities, plus one instance method, init, which hides the
 * system bars. Page time comes from pairing onResume and onPause. onResume stores a start time
 * under the activity's class name; onPause removes it and reports the difference. The two must
 * therefore be called in that order for the same activity class. The install version is written to
 * shared preferences the first time it is asked for.
 */
package com.weltaria.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.tallara.common.statistic.StatisticUtil;
import com.weltaria.app.util.LogUtil;
import com.weltaria.common.underage.WindowDialog;
import com.weltaria.common.utils.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Helpers the framework's activities share: window set-up, page-time statistics and a few app
 * facts.
 */
public class BaseActivityHelper {

    /**
     * Shared-preferences key under which getInstallVersion keeps the first version name it saw.
     */
    private static final String KEY_INSTALL_VERSION = "BaseActivityHelper_installVersion";

    /**
     * When each shown activity was resumed (elapsed real time), by activity class name.
     */
    private static final Map<String, Long> resumeTimes = new HashMap<>();

    /**
     * Sets the helper up for the activity: the framework's screens are full screen, so the
     * virtual navigation is hidden.
     */
    public void init(Activity activity) {
        // A null activity is skipped, so no window is touched.
        if (activity != null) {
            hideVirtualNavigation(activity);
        }
    }

    /**
     * Hides the navigation bar and lets the content use the whole screen. The bar comes back while
     * the user swipes from the edge and hides again after it (immersive sticky).
     */
    public static void hideVirtualNavigation(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static int getScreenWidth(Context context) {
        return WindowDialog.getScreenWidth(context);
    }

    /**
     * 1 for a debuggable build, else 0.
     */
    public static int getAppDebugStatic() {
        // Before the application's onCreate has run there is no application, so the build counts
        // as not debuggable.
        UserApp app = UserApp.curApp();
        if (app == null) {
            return 0;
        }
        // FLAG_DEBUGGABLE follows the manifest's debuggable attribute, which debug builds normally
        // set.
        return (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 ? 1 : 0;
    }

    /**
     * The app id of the ads configuration, from the local settings (meta-data ADZ_APP_ID); ""
     * when not set.
     */
    public static String getAdzConfigAppId() {
        return ConfigReader.getString("ADZ_APP_ID", "");
    }

    /**
     * The version name the app had when it was first started on this device; the first call
     * stores the current one.
     */
    public static String getInstallVersion(Context context) {
        // An empty stored value means nothing has been saved yet, since the default passed here is
        // "".
        String installVersion = SharedPreferencesUtil.getInstance().getString(context, KEY_INSTALL_VERSION, "");
        if (TextUtils.isEmpty(installVersion)) {
            // For example, on a fresh install of 2.3.0 this stores "2.3.0", and after an update to
            // 2.4.0 the call still returns "2.3.0".
            installVersion = LogUtil.getVersionName(context);
            SharedPreferencesUtil.getInstance().setString(context, KEY_INSTALL_VERSION, installVersion);
        }
        return installVersion;
    }

    /**
     * Starts the page time of the activity.
     */
    public static void onResume(Activity activity) {
        // Keyed by class name, so two instances of the same activity class share one entry and the
        // later resume overwrites the earlier start.
        synchronized (resumeTimes) {
            resumeTimes.put(activity.getClass().getName(), SystemClock.elapsedRealtime());
        }
    }

    /**
     * Ends the page time of the activity and reports it as event page_time (label: the activity's
     * class name, duration in milliseconds).
     */
    public static void onPause(Activity activity) {
        String page = activity.getClass().getName();
        Long start;
        synchronized (resumeTimes) {
            // The start is removed, so a second onPause without a new onResume finds nothing and
            // reports nothing.
            start = resumeTimes.remove(page);
        }
        if (start != null) {
            // Elapsed real time keeps counting through deep sleep and is not affected by clock
            // changes. For example, resumed at 10000 ms and paused at 13500 ms gives 3500. The int
            // cast holds durations up to about 24 days.
            int duration = (int) (SystemClock.elapsedRealtime() - start);
            StatisticUtil.onEventDuration(activity, "page_time", page, 1, duration);
        }
    }
}
