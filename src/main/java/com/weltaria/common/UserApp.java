/*
 * Base Application of the framework. It publishes itself through the static curApp() as its
 * onCreate starts, then brings up activity tracking, the router tables and the online parameters,
 * in that order. The app type is kept in a static field that only this package can set. The main
 * activity is held weakly and reported as absent once destroyed. startActivity picks the activity
 * or the application as the context, and doAppExit ends the process directly.
 */
package com.weltaria.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.lorlatra.annotation.router.DBTRouter;
import com.weltaria.app.util.LogUtil;
import com.weltaria.common.config.OnlineParams;
import com.weltaria.common.utils.ActivityStack;

import java.lang.ref.WeakReference;

/**
 * Base Application of the framework. Its start sets up what every part of the program needs
 * before the first screen: the activity tracking, the router's route tables and the
 * online-parameter sync. It also keeps the app's main activity and ends the app.
 */
public class UserApp extends Application {

    private static final String TAG = "COM-UserApp";

    /**
     * Set at the start of onCreate and never cleared, so it stays null only before the application
     * has started.
     */
    private static UserApp curApp;

    /**
     * One of the AppType constants. Static because it is set before the application's onCreate
     * runs (AppBaseApp sets it first).
     */
    private static String appType;

    /**
     * Weak, so a destroyed main activity is not kept alive by the application.
     */
    private WeakReference<Activity> mainActRef;

    /**
     * The running application; null until its onCreate has started.
     */
    public static UserApp curApp() {
        return curApp;
    }

    @Override
    public void onCreate() {
        // Set before anything else in onCreate, so everything called during the rest of the
        // start-up can already reach the application through curApp().
        curApp = this;
        super.onCreate();
        // Registers the lifecycle callbacks, so every activity from the launcher on is tracked.
        ActivityStack.getInstance(this);
        // Loads the route tables, so the helpers find their providers (privacy, upgrade, ...).
        DBTRouter.getInstance().init(this);
        // Loads the cached online parameters and starts their sync with the server.
        OnlineParams.init(this).refresh();
    }

    public static String getAppType() {
        return appType;
    }

    /**
     * Package-private, so only code in com.weltaria.common, such as UserAppHelper.setAppType, can
     * change it.
     */
    static void setAppType(String type) {
        appType = type;
    }

    public static String getAppPkgName(Context context) {
        return context.getPackageName();
    }

    public static void LogD(String tag, String msg) {
        LogUtil.logWithTag(tag, msg);
    }

    public static void LogD(String msg) {
        LogUtil.logWithTag(TAG, msg);
    }

    /**
     * Opens the activity of the given class, with the extras if any, from the given activity; with
     * finishCurrent the given activity is closed after it. Without an activity the application
     * starts it in a new task.
     */
    public static void startActivity(Activity activity, Class<?> cls, boolean finishCurrent, Bundle extras) {
        // Without an activity the application context is used, which is why the new-task flag
        // below is then needed.
        Context context = activity != null ? activity : curApp;
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (activity == null) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The current activity finishes only after the new one has been requested, so the task is
        // never left without a screen in between.
        if (activity != null && finishCurrent) {
            activity.finish();
        }
    }

    /**
     * The main (game) activity, or null when none is set or it has been destroyed.
     */
    public Activity getMainAct() {
        Activity activity = mainActRef != null ? mainActRef.get() : null;
        // A destroyed activity can still be reachable through the weak reference until it is
        // collected, so it is filtered out here.
        if (activity != null && activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    public void setMainAct(Activity activity) {
        // Replaces any earlier main activity; passing null makes getMainAct return null.
        mainActRef = new WeakReference<>(activity);
    }

    /**
     * Ends the process; the app's own exit (AppBaseApp) finishes the activities first.
     */
    public void doAppExit() {
        LogD(TAG, "doAppExit");
        // Killing the process stops everything at once, so no activity or service callbacks run
        // after this.
        Process.killProcess(Process.myPid());
    }
}
