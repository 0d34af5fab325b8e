/*
 * Static wrapper that opens the store page through MarketUtil.openAppMarket, always passing false
 * as its last flag.
 */
package com.weltaria.common.utils;

import android.app.Activity;

/**
 * Store opener of the upgrade prompt.
 */
public class AppMarketUtil {

    public static void openMarket(Activity activity, String packageName, String marketParam) {
        MarketUtil.openAppMarket(activity, packageName, marketParam, false);
    }
}
