/*
 * Static gate whose synchronized method returns true at most once per process. It reads the
 * process name from Application.getProcessName on API 28 and up, and on older releases by matching
 * the pid among the running app processes.
 */
package com.weltaria.common.net;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/**
 * Start work that must run once per app start, even when the app runs in several processes.
 */
public class ProcessChecker {
    private static boolean checked = false;

    /**
     * True for the first call in the app's main process (the process named after the package);
     * false for later calls and in other processes. When the process name cannot be read the
     * process counts as the main one.
     */
    public static synchronized boolean isFirstTimeMultiProcess(Context context) {
        if (checked) {
            return false;
        }
        // The flag is set before the name check, so a first call in a secondary process also
        // closes the gate, and every later call there returns false.
        checked = true;
        String processName = getProcessName(context);
        return TextUtils.isEmpty(processName) || processName.equals(context.getPackageName());
    }

    private static String getProcessName(Context context) {
        // Older releases have no getProcessName, and the fallback returns null when the service,
        // the process list or a matching pid is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
