/*
 * Static helpers: a process-wide flag for interstitial ads, a density-based dp-to-pixel
 * conversion, and a lookup of the app label that swallows failures.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Small helpers shared by the common screens.
 */
public class CommonUtil {
    /**
     * Whether interstitial ads may be shown; turned off while the user is sent to another app's
     * page (the Oppo game center).
     */
    private static volatile boolean allowShowInter = true;

    public static void setAllowShowInter(boolean allow) {
        allowShowInter = allow;
    }

    /**
     * dp to pixels for the context's density, rounded, e.g. 60 dp at density 2.0 gives 120.
     */
    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds half up for positive values; 15 dp at density 1.5 is
        // 22.5, plus 0.5 is 23.0, which truncates to 23.
        return (int) (dp * density + 0.5f);
    }

    /**
     * The app's label, or "" when it cannot be read.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (Exception e) {
            return "";
        }
    }
}
