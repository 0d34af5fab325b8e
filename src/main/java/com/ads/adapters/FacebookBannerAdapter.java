/*
 * Banner adapter that shows a Facebook Audience Network banner, 50 dp high, in rootView, gated by
 * the shared AdsFacade.fbBannerRota flag. startRequestAd checks the flag, the first id, the
 * activity and SDK setup. It then builds an AdView inside a FrameLayout wrapper on the UI thread
 * and starts the load on a background task with adListener. onAdLoaded reports success and swaps
 * the wrapper into rootView. The show is reported on the impression, which also clears
 * fbBannerRota, so later requests return false while it stays false.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import ads.common.config.AdConfig2;
import ads.common.config.BannerConfig;
import ads.common.listener.AdAdapterListener;
import ads.core.AdsFacade;
import ads.common.utils.Logger2;
import ads.common.utils.ThreadManager;

public class FacebookBannerAdapter extends BannerAdapterBase {
    public final static int ADPLAT_ID = 664;
    /**
     * The AdView lives inside mWrappedAdView. Only the wrapper is added to and removed from
     * rootView.
     */
    private AdView adView;
    private FrameLayout mWrappedAdView;

    public FacebookBannerAdapter(ViewGroup adsContainer, Context context, BannerConfig bannerConfig, AdConfig2 adPlatConfig, AdAdapterListener adAdapterListener) {
        super(adsContainer, context, bannerConfig, adPlatConfig, adAdapterListener);
    }

    private void log(String msg) {
        Logger2.LogDByDebug(adPlatConfig.platId + "------Facebook Banner " + msg);
    }
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rootView != null) {
                    rootView.removeView(mWrappedAdView);
                }

                if (adView != null) {
                    adView.destroy();
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // isTimeOut makes later onAdLoaded and onError calls return early. Clicks and impressions
        // are still forwarded.
        finish();
        isTimeOut = true;
    }

    @Override
    public boolean startRequestAd() {

        log(" 广告开始");

        // Once one impression has been logged, this flag is false and the adapter refuses to
        // request.
        if(!AdsFacade.getInstance().fbBannerRota){
            log("已经展示过facebook waterfall banner");
            return false;
        }
        // The first comma-separated value is the placement id. An empty or blank first value is
        // rejected below.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 1) {
            return false;
        }
        String adId = adIds[0];

        if (TextUtils.isEmpty(adId)
                || ctx == null
                || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Only starts SDK setup and reports no request. The load happens on a later call.
        if (!FacebookSdkManager.getInstance().isInit()) {
            FacebookSdkManager.getInstance().initSDK(ctx, null, null, null);
            return false;
        }

        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built on the UI thread because it creates views. The load itself is moved to a
                // background task below.
                adView = new AdView(ctx, adId, AdSize.BANNER_HEIGHT_50);
                RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                adViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mWrappedAdView = new FrameLayout(ctx);
                mWrappedAdView.addView(adView, adViewParams);

                ThreadManager.getInstance().startAsyncTask(new Runnable() {
                    @Override
                    public void run() {
                        if (adView != null) {
                            adView.loadAd(
                                    adView.buildLoadAdConfig()
                                            .withAdListener(adListener)
                                            .build());
                        }
                    }
                });
            }
        });

        // True means the load was started, not that it succeeded. The outcome arrives through
        // adListener.
        return true;
    }

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClicked(Ad ad) {
            log("onAdClicked");
            notifyClickAd();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Late results, after a timeout or while the activity is finishing, produce no notify
            // call.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoaded");

            // Success is reported even when rootView is null, in which case the banner is simply
            // not attached.
            notifyRequestAdSuccess();

            if (rootView != null) {
                RelativeLayout.LayoutParams adViewParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                adViewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                // The container is emptied so that only this wrapper is shown.
                rootView.removeAllViews();
                rootView.addView(mWrappedAdView, adViewParams);
            }

        }

        @Override
        public void onError(Ad ad, AdError adError) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onError:" + adError.getErrorMessage());
            notifyRequestAdFail(adError.getErrorMessage());
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            log("onLoggingImpression");
            notifyShowAd();

            // Clearing the shared flag makes this and any other FacebookBannerAdapter refuse later
            // requests.
            AdsFacade.getInstance().fbBannerRota = false;

        }
    };
}
