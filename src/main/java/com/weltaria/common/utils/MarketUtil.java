/*
 * Tries the store app's market link first and falls back to the store's web page, and reports
 * through its return value whether either page could be started.
 */
package com.weltaria.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens the app's page in an app store.
 */
public class MarketUtil {
    private static final String WEB_PAGE = "https://play.google.com/store/apps/details?id=";

    /**
     * Opens market://details?id=packageName in a store app; when no store app can take it, or
     * webOnly is set, the store's web page opens. The channel is not used. Returns whether a page
     * was started.
     */
    public static boolean openAppMarket(Activity activity, String packageName, String channel, boolean webOnly) {
        if (activity == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (!webOnly) {
            // resolveActivity checks whether any installed app takes the market link before
            // starting it; without this check, a device with no store app would end in an
            // exception.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    // A store app that is found but fails to start falls through to the web page
                    // instead of returning false.
                    LogUtil.e("MarketUtil", "market page failed: " + e);
                }
            }
        }
        try {
            // The web page has no resolve check; if nothing can open it, startActivity throws and
            // false is returned.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_PAGE + packageName)));
            return true;
        } catch (Exception e) {
            LogUtil.e("MarketUtil", "store web page failed: " + e);
            return false;
        }
    }
}
