// Stand-in for the ad SDK's static switches. It keeps whether ads are removed (a "remove ads"
// purchase) and the banner's state; no ad network is contacted. With ads removed no ad is allowed,
// videos included, and no banner is shown; restoring ads allows them again.
package com.weltaria.ad;

import android.util.Log;

public class AdsManagerTemplateBase {
    private static final String TAG = "AdsStandIn";

    private static boolean adsRemoved;
    private static boolean bannerShowing;
    private static int bannerPosition;

    public static void setRemoveAdsStatic() {
        Log.d(TAG, "setRemoveAds");
        adsRemoved = true;
        bannerShowing = false;
    }

    public static void setRestoreAds() {
        Log.d(TAG, "setRestoreAds");
        adsRemoved = false;
    }

    /**
     * Shows the banner at the given position unless ads are removed.
     */
    public static void showBannerStatic(int position, boolean top, int offset) {
        Log.d(TAG, "showBanner position:" + position + " top:" + top + " offset:" + offset + " removed:" + adsRemoved);
        if (adsRemoved) return;
        bannerShowing = true;
        bannerPosition = position;
    }

    public static void hideBannerStatic() {
        Log.d(TAG, "hideBanner");
        bannerShowing = false;
    }

    public static boolean isAllowShowVideo() {
        return !adsRemoved;
    }

    /** For tests: whether a banner is showing now. */
    public static boolean isBannerShowing() {
        return bannerShowing;
    }

    /** For tests: the position of the last banner shown. */
    public static int getBannerPosition() {
        return bannerPosition;
    }
}
