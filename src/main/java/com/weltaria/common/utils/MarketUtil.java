package com.weltaria.common.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Opens the app's page in an app store.
 */
public class MarketUtil {
    private static final String WEB_PAGE = "https://play.google.com/store/apps/details?id=";

    /**
     * Opens market://details?id=packageName, in the store app of the channel when that store is
     * installed, else in any store app; when no store app can take it, or webOnly is set, the
     * store's web page opens. Returns whether a page was started.
     */
    public static boolean openAppMarket(Activity activity, String packageName, String channel, boolean webOnly) {
        if (activity == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (!webOnly) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            String storePackage = getStorePackage(channel);
            if (storePackage != null && isInstalled(activity, storePackage)) {
                intent.setPackage(storePackage);
            }
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    LogUtil.e("MarketUtil", "market page failed: " + e);
                }
            }
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_PAGE + packageName)));
            return true;
        } catch (Exception e) {
            LogUtil.e("MarketUtil", "store web page failed: " + e);
            return false;
        }
    }

    /**
     * The store app of a channel or store name, or null when none is known.
     */
    private static String getStorePackage(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return null;
        }
        String c = channel.toLowerCase(Locale.ENGLISH);
        if (c.contains("google")) {
            return "com.android.vending";
        } else if (c.contains("xiaomi")) {
            return "com.xiaomi.market";
        } else if (c.contains("huawei")) {
            return "com.huawei.appmarket";
        } else if (c.contains("oppo")) {
            return "com.heytap.market";
        } else if (c.contains("vivo")) {
            return "com.bbk.appstore";
        }
        return null;
    }

    private static boolean isInstalled(Activity activity, String pkg) {
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
