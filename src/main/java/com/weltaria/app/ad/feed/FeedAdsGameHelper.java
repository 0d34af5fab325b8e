/*
 * Static entry points that forward feed-ad calls to the FeedAdsGameManager singleton, passing the
 * current app's main activity where the manager needs one. initFeedAdsStatic does nothing, and
 * both game-over big-ad methods make the same requestBigImageAd call.
 */
package com.weltaria.app.ad.feed;

import android.view.ViewGroup;

import androidx.annotation.Keep;

import com.weltaria.common.UserApp;

@Keep
public class FeedAdsGameHelper {


    /**
     * A playModel of 99 is passed on as 98, and every other value reaches getShowMode unchanged;
     * the manager's result is returned as is.
     */
    public static int canLoadAdsDataStatic(int showMode, int playModel) {
        if (playModel == 99){
            playModel = 98;
        }
        return FeedAdsGameManager.getInstance().getShowMode(UserApp.curApp().getMainAct(), showMode, playModel);
    }


    public static void addAdsViewStatic(int displayPosition, int layoutResID, ViewGroup viewGroup, FeedAdsStub adsViewStubGoneAction, FeedAdHolder feedAdHolder) {
        FeedAdsGameManager.getInstance().showAd(UserApp.curApp().getMainAct(), displayPosition, layoutResID, viewGroup, adsViewStubGoneAction, feedAdHolder);
    }

    public static void initFeedAdsStatic(int moreGameBtnShow, int playModel) {
    }

    /**
     * Same remap on displayPosition: (layout, 99, container) becomes updateAd(layout, 98,
     * container). addAdsViewStatic does no such remap.
     */
    public static void removeAdsStatic(int layoutResID, int displayPosition, ViewGroup adBaseContainer) {
        if (displayPosition == 99) {
            displayPosition = 98;
        }
        FeedAdsGameManager.getInstance().updateAd(layoutResID, displayPosition, adBaseContainer);
    }

    public static void initGameOverBigAdsStatic() {
        UserApp.LogD("Feed", "initGameOverBigAdsStatic 初始化豆腐块广告位、大图广告位");
        FeedAdsGameManager.getInstance().requestBigImageAd(UserApp.curApp().getMainAct(), false, false);
    }

    public static void requestGameOverBigAdsStatic() {
        UserApp.LogD("Feed", "requestBigAdsStatic 初始化豆腐块广告位、大图广告位");
        FeedAdsGameManager.getInstance().requestBigImageAd(UserApp.curApp().getMainAct(), false, false);
    }
}
