/*
 * Application subclass that stores itself in the static cur field and marks the app type as a
 * non-game app. On exit, it finishes each open activity before running the superclass exit, but
 * only while exitApp is true.
 */
package com.weltaria.app.base;

import android.app.Activity;

import com.weltaria.common.AppType;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.ActivityStack;
import com.weltaria.game.GameApp;

import java.util.List;

public class AppBaseApp extends GameApp {

    public static AppBaseApp cur;

    public static AppBaseApp cur() {
        return cur;
    }

    public static boolean exitApp = true;

    @Override
    public void doAppExit() {
        // When exitApp is false, the whole exit is skipped, including super.doAppExit.
        if (exitApp) {
            List<Activity> activities = ActivityStack.getInstance(cur()).getActivities();
            if (activities != null) {
                for (Activity activity : activities) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                }
            }
            super.doAppExit();
        }
    }

    @Override
    public void onCreate() {
        // cur is set before super.onCreate, so cur() already returns this instance while the
        // superclass initialises.
        cur = this;
        UserAppHelper.setAppType(AppType.APP);
        super.onCreate();
        UserAppHelper.getInstance().setGameApp(false);
    }
}
