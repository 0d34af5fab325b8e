/*
 * Keeps one lazily created FeedAdManager behind a process-wide singleton and forwards show, remove
 * and show-mode queries to it. requestBigImageAd has to run first: its first call builds the
 * manager for the fixed "NATIVE_BIG" slot with GameAdsBtnType.OVER_SCENE_BIG. Until then showAd
 * and updateAd do nothing and getShowMode reports 0.
 */
package com.weltaria.app.ad.feed;

import android.content.Context;
import android.view.ViewGroup;

import com.weltaria.common.UserApp;

public class FeedAdsGameManager {

    private static FeedAdsGameManager instance;
    private FeedAdManager adManager;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static FeedAdsGameManager getInstance() {
        if (instance == null) {
            instance = new FeedAdsGameManager();
        }
        return instance;
    }

    /**
     * Does nothing until requestBigImageAd has created the ad manager; context and adType are unused
     * here.
     */
    public void showAd(Context context, int adType, int showType, ViewGroup container, FeedAdsStub viewStub, FeedAdHolder viewHolder) {
        if (adManager != null) {
            adManager.showAd(showType, container, viewStub, viewHolder);
        }
    }

    /**
     * Removes the ad shown for showType from the container. adType is ignored, and nothing happens
     * before the manager exists.
     */
    public void updateAd(int adType, int showType, ViewGroup container) {
        if (adManager != null) {
            adManager.removeAd(showType, container);
        }
    }

    public void requestBigImageAd(Context context, boolean load, boolean clear) {
        if (adManager == null) {
            // Only the context passed on this first call is kept. Contexts passed on later calls
            // are used for logging only.
            adManager = new FeedAdManager("NATIVE_BIG", context, GameAdsBtnType.OVER_SCENE_BIG, 2);
            UserApp.LogD("DBT-FeedAdsGameUtils", "初始化游戏大图广告位");
        }
        UserApp.LogD("DBT-FeedAdsGameUtils", "大图广告位, request:" + load + ", clear:" + clear);
        // With load false the call only makes sure the manager exists. clear is handed to
        // requestAds only when a load is requested.
        if (load) {
            adManager.requestAds(clear);
        }
    }


    /**
     * Returns 0 when no ad manager exists yet.
     */
    public int getShowMode(Context context, int adType, int showType) {
        int showMode = 0;
        if (adManager != null) {
            showMode = adManager.obtainAd(adType, showType);
        }
        UserApp.LogD("DBT-FeedAdsGameUtils", String.format("%d号广告展示方式:%d, scene=%d", showType, showMode, adType));
        return showMode;
    }

}
