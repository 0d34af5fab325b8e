/*
 * App-wide facts and state for the framework's helpers, mostly thin wrappers around UserApp,
 * ConfigReader and the utility singletons. The lazily created singleton instance also holds the
 * game-app flag and the launcher-task bookkeeping. Tasks are registered with registerLauncherTask
 * and removed by notifyComplateLauncherTask. runAfterLauncherTasks queues an action that runs once
 * all tasks are gone, or when a timeout finds only time-limited tasks left. The task map, the
 * waiter list and each waiter's done flag are guarded by the instance's monitor. Waiters are
 * posted to the main looper. saveAppInfo and restoreAppInfo carry the app type and game flag
 * across a recreated process through shared preferences.
 */
package com.weltaria.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.weltaria.app.util.LogUtil;
import com.weltaria.common.privacy.PrivacyHelper;
import com.weltaria.common.utils.ChannelManager;
import com.weltaria.common.utils.DeviceIdHelper;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * App-wide facts and state for the framework's helpers: the application, the app type, app and
 * device information, the main activity, the launcher tasks and the exit.
 */
public class UserAppHelper {

    private static final String TAG = "COM-UserAppHelper";

    /**
     * How long the launcher waits at most for its tasks (such as the first online-parameter sync)
     * before it opens the game anyway.
     */
    public static final long LAUNCHER_TASK_TIMEOUT_MS = 3000;

    /**
     * Preference keys written by saveAppInfo and read back by restoreAppInfo.
     */
    private static final String KEY_APP_TYPE = "UserAppHelper_appType";
    private static final String KEY_GAME_APP = "UserAppHelper_gameApp";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile UserAppHelper instance;

    /**
     * Only set, saved and restored here; it is restored only together with a non-empty saved app
     * type.
     */
    private boolean gameApp;

    /**
     * Launcher tasks not yet complete: name to whether the launcher waits for it without a time
     * limit.
     */
    private final Map<String, Boolean> launcherTasks = new LinkedHashMap<>();
    /**
     * Guarded by this instance; holds the once-wrappers built by runAfterLauncherTasks that are
     * still waiting.
     */
    private final List<Runnable> launcherWaiters = new ArrayList<>();
    /**
     * Bound to the main looper, so queued actions and the timeout check always run on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UserAppHelper() {
    }

    public static UserAppHelper getInstance() {
        if (instance == null) {
            synchronized (UserAppHelper.class) {
                if (instance == null) {
                    instance = new UserAppHelper();
                }
            }
        }
        return instance;
    }

    public static UserApp curApp() {
        return UserApp.curApp();
    }

    public static void setAppType(String appType) {
        UserApp.setAppType(appType);
    }

    public static String getAppType() {
        return UserApp.getAppType();
    }

    public static void LogD(String tag, String msg) {
        UserApp.LogD(tag, msg);
    }

    public static void LogE(String msg) {
        Log.e(TAG, msg);
    }

    public static void showToast(Context context, String msg) {
        ToastUtils.getInstance().showToast(context, msg);
    }

    public static String getAppPkgName(Context context) {
        return UserApp.getAppPkgName(context);
    }

    public static String getVersionName(Context context) {
        return LogUtil.getVersionName(context);
    }

    /**
     * The statistics app key from the local settings (meta-data UMENG_APPKEY), "" when not set.
     */
    public static String getUmengAppKey() {
        return ConfigReader.getString("UMENG_APPKEY", "");
    }

    /**
     * The channel the package was built for (meta-data UMENG_CHANNEL), "" when not set. The
     * channel in use now is getAppChannelStatic.
     */
    public static String getUmengChannel() {
        return ConfigReader.getString("UMENG_CHANNEL", "");
    }

    public static String getAppChannelStatic() {
        return ChannelManager.getInstance().getChannel();
    }

    /**
     * The app has no install-attribution SDK, so no media source is known: always "".
     */
    public static String getAppsflyerMedia() {
        return "";
    }

    /**
     * The app has no install-attribution SDK, so no campaign is known: always "".
     */
    public static String getAppsflyerCamp() {
        return "";
    }

    /**
     * Time of the first install in milliseconds, 0 when the package manager does not know it.
     */
    public static long getFirstInstallTime() {
        // The package manager's firstInstallTime stays fixed across updates and changes only when
        // the app is removed and installed again.
        Context context = curApp();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The device's time zone id, e.g. "Asia/Shanghai".
     */
    public static String getOsTimeZone(Context context) {
        return TimeZone.getDefault().getID();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * With checkPrivacy the id is given only once the user has allowed collecting user
     * information, otherwise ""; callers that have checked this themselves pass false.
     */
    public static String getDeviceId(boolean checkPrivacy) {
        // The privacy check is skipped when the caller passes false, so such callers must have
        // checked the consent themselves.
        if (checkPrivacy && !PrivacyHelper.isCollectUserInfoAllowed()) {
            return "";
        }
        return DeviceIdHelper.getInstance().getDeviceId();
    }

    /**
     * True when an su binary is found in one of the usual places.
     */
    public static boolean isRootSystem() {
        // The check only tests whether a file exists at these paths; it does not run it.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su", "/su/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public void setGameApp(boolean gameApp) {
        this.gameApp = gameApp;
    }

    public void setMainAct(Activity activity) {
        curApp().setMainAct(activity);
    }

    public void doAppExit() {
        curApp().doAppExit();
    }

    /**
     * Keeps the app type and the game-app flag, so restoreAppInfo can bring them back after the
     * system has recreated the process.
     */
    public void saveAppInfo() {
        // A null app type is saved as "", which restoreAppInfo treats as nothing saved.
        SharedPreferencesUtil.getInstance().setString(curApp(), KEY_APP_TYPE, getAppType() == null ? "" : getAppType());
        SharedPreferencesUtil.getInstance().setInt(curApp(), KEY_GAME_APP, gameApp ? 1 : 0);
    }

    /**
     * Brings back what saveAppInfo kept, but only when the app type is not set (a recreated
     * process); a running app keeps its own values.
     */
    public void restoreAppInfo() {
        // A process that already has a type keeps it, so restoring never overwrites values set
        // during this run.
        if (!TextUtils.isEmpty(getAppType())) {
            return;
        }
        String type = SharedPreferencesUtil.getInstance().getString(curApp(), KEY_APP_TYPE, "");
        if (!TextUtils.isEmpty(type)) {
            setAppType(type);
            gameApp = SharedPreferencesUtil.getInstance().getInt(curApp(), KEY_GAME_APP, 0) == 1;
        }
    }

    /**
     * An activity came to the front: the app info is restored if the process was recreated.
     */
    public void onResume(Activity activity) {
        restoreAppInfo();
    }

    /**
     * A task the launcher waits for before it opens the game, such as the first online-parameter
     * sync. With waitWithoutLimit the launcher waits until the task is complete; otherwise at
     * most LAUNCHER_TASK_TIMEOUT_MS.
     */
    public synchronized void registerLauncherTask(String taskName, boolean waitWithoutLimit) {
        LogD(TAG, "registerLauncherTask:" + taskName);
        // Tasks should be registered before runAfterLauncherTasks is called; an action queued
        // while no task was pending has already run.
        launcherTasks.put(taskName, waitWithoutLimit);
    }

    /**
     * The task is complete (failed tells it ended without its result); once no task is left, the
     * waiting launcher goes on. May be called from any thread.
     */
    public void notifyComplateLauncherTask(String taskName, boolean failed) {
        LogD(TAG, "notifyComplateLauncherTask:" + taskName + (failed ? " (failed)" : ""));
        List<Runnable> waiters = null;
        // The waiters are copied and the list is cleared under the lock, but they are posted
        // outside it. Each waiter takes the same lock when it runs, and holding it here is not
        // needed for posting.
        synchronized (this) {
            // Removing an unknown name changes nothing. Waiters are released only by the call that
            // empties the map.
            launcherTasks.remove(taskName);
            if (launcherTasks.isEmpty() && !launcherWaiters.isEmpty()) {
                waiters = new ArrayList<>(launcherWaiters);
                launcherWaiters.clear();
            }
        }
        if (waiters != null) {
            for (Runnable waiter : waiters) {
                // Posted even when already on the main thread, so the action runs later rather
                // than inside this call.
                mainHandler.post(waiter);
            }
        }
    }

    /**
     * Runs the action on the main thread once no launcher task is left, or once
     * LAUNCHER_TASK_TIMEOUT_MS has passed while only time-limited tasks remain. With no task
     * pending it runs at once. The action runs once.
     */
    public void runAfterLauncherTasks(final Runnable action) {
        // Wrapper that both the release path and the timeout may run. The done flag, checked under
        // the lock, lets only the first of them call the action. The action itself runs outside
        // the lock, so it may call back into this helper.
        final Runnable once = new Runnable() {
            private boolean done;

            @Override
            public void run() {
                synchronized (UserAppHelper.this) {
                    if (done) {
                        return;
                    }
                    // A wrapper run by the timeout removes itself here, so a later release does
                    // not post it again.
                    launcherWaiters.remove(this);
                    done = true;
                }
                action.run();
            }
        };
        synchronized (this) {
            // Pending tasks queue the wrapper and schedule one timeout check; the wrapper then
            // runs on whichever comes first.
            if (!launcherTasks.isEmpty()) {
                launcherWaiters.add(once);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (UserAppHelper.this) {
                            // While any task waits without a limit the timeout gives up. Example:
                            // tasks {params: false} run the action after 3000 ms, but {params:
                            // false, privacy: true} make it wait until both have been reported
                            // complete.
                            if (launcherTasks.containsValue(Boolean.TRUE)) {
                                return;
                            }
                            LogD(TAG, "launcher tasks timed out:" + launcherTasks.keySet());
                        }
                        // Run outside the lock; if a release already ran the wrapper, done makes
                        // this a no-op.
                        once.run();
                    }
                }, LAUNCHER_TASK_TIMEOUT_MS);
                return;
            }
        }
        // With no pending task the action runs here, on the calling thread, before this method
        // returns.
        once.run();
    }
}
