/*
 * Drives a Facebook RewardedVideoAd for a winning bid through AdControllerBase. loadAd discards
 * any earlier ad, creates a new one for the bid's placement and loads it with the bid payload. SDK
 * callbacks are relayed to the AdControllerListener, and video completion is reported as
 * onAdCompleted. showAd plays the video on the UI thread only if it reports loaded. Closing
 * destroys the ad, so each show needs a fresh loadAd.
 */
package app.ads.bidding.facebook.controller;

import app.ads.bidding.adapters.common.AdControllerBase;
import app.ads.bidding.adapters.common.AdControllerListener;
import app.core.util.Logger2;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.biddingkit.gen.qu;

public class FacebookRewardedVideoController extends AdControllerBase implements RewardedVideoAdListener
{
    private static String TAG = "DAU-Bidding-FBRVideoController";

    private Context context;

    @Nullable
    private RewardedVideoAd rewardedVideoAd;
    private AdControllerListener listener;

    public FacebookRewardedVideoController(Context context) {
        this.context = context;
    }

    private void logMessage(String message) {
        Logger2.LogDByDebug(TAG + "-" + message);
    }

    private void destroyAd() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }
    }

    @Override
    public void setAdListener(AdControllerListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAd() {
        logMessage(" showAd");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If nothing is loaded, or a close has already destroyed the ad, showAd does
                // nothing and sends no callback.
                if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                    rewardedVideoAd.show();
                }
            }
        });
    }

    @Override
    public void onAdClicked(Ad ad) {
        logMessage("Rewarded Video Clicked");
        if (listener != null) listener.onAdClick();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        logMessage("Ad Loaded");
        if (listener != null) listener.onAdLoaded();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        logMessage("Rewarded Video failed to load: " + adError.getErrorMessage());
        if (listener != null) listener.onAdLoadFailed();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        logMessage("Rewarded Video impression logged!");
        // Here onAdShow is tied to impression logging, as it is for banners.
        if (listener != null) listener.onAdShow();
    }

    @Override
    public void onRewardedVideoClosed() {
        // The ad is destroyed before the listener hears onAdClosed, so a reload started from that
        // callback is not destroyed afterwards.
        destroyAd();
        logMessage("Rewarded Video Closed");
        if (listener != null) listener.onAdClosed();
    }

    @Override
    public void onRewardedVideoCompleted() {
        logMessage("Rewarded Video Completed");
        // Completion is reported separately from closing; a video closed before it finishes gives
        // only onAdClosed.
        if (listener != null) listener.onAdCompleted();
    }

    @Override
    public void loadAd(qu winningBid) {
        logMessage(" loadAd");
        if (listener != null) listener.onAdRequest();

        // Only one ad instance is held, so a repeated loadAd first destroys the earlier one.
        destroyAd();

        rewardedVideoAd = new RewardedVideoAd(context, winningBid.getPlacementId());
        RewardedVideoAd.RewardedVideoLoadAdConfig config = rewardedVideoAd.buildLoadAdConfig()
                .withAdListener(this)
                .withBid(winningBid.getPayload())
                .build();

        if (rewardedVideoAd != null) {
            rewardedVideoAd.loadAd(config);
        }
    }

    @Override
    public void setContainer(ViewGroup viewGroup) {

    }

    @Override
    public void destroy() {
        // This is the same cleanup that closing triggers, and it is harmless when no ad exists.
        destroyAd();
    }
}
