/*
 * Runs a Pangle rewarded video as one bidder in an auction. fetchBid loads an ad, reads its price
 * from the media extra info and releases the caller's latch. loadAd reports load success or
 * failure and, on success, forwards the ad's show, click, dismiss and reward events to the
 * listener. show plays the ad over the context, which must be an Activity, and reportBidResult
 * tells Pangle whether the bid won.
 */
package ad.bidding.pangle.controller;

import ad.bidding.core.networks.base.AdControllerBase;
import ad.bidding.core.networks.base.AdControllerListener;
import ad.common.config.AdConfig;
import ad.common.log.DebugLog;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.reward.PAGRewardItem;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAd;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedAdLoadListener;
import com.bytedance.sdk.openadsdk.api.reward.PAGRewardedRequest;
import com.weltaria.common.utils.TypeUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class PangleRewardedController extends AdControllerBase {
    private PAGRewardedAd rewardedAd;
    private AdControllerListener listener;
    private Context context;
    private AdConfig adConfig;

    private double price;
    private static String TAG = "DAU-Bidding-PangleRewardedVideoAdController";

    public PangleRewardedController(Context context, AdConfig adConfig) {
        this.context = context;
        this.adConfig = adConfig;
    }

    private void log(String msg) {
        DebugLog.LogDByDebug(TAG + "-" + msg);
    }

    @Override
    public void setListener(AdControllerListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        log(" showAd ");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when no ad has been fetched, and no failure callback is sent.
                if (rewardedAd != null) {
                    rewardedAd.show((Activity) context);
                }
            }
        });
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public void reportBidResult(boolean success, double winPrice, int loseReason, Map<String, Object> extra) {
        if (rewardedAd == null) {
            return;
        }
        // A win is reported with a price of 0.0; a loss passes the winning price and a fixed
        // reason.
        if (success) {
            rewardedAd.win(0.0);
        } else {
            rewardedAd.loss(winPrice, "The bid lost the auction because the bid price was not high enough.", "");
        }
    }

    @Override
    public void fetchBid(final CountDownLatch latch) {
        String[] ids = adConfig.adIdVals.split(",");
        // The slot id is the second comma-separated entry of adIdVals, so at least two entries are
        // needed.
        String slotId = ids[1];
        // Cleared up front so that a failed load leaves a bid of 0 and no ad, which makes loadAd
        // report failure and reportBidResult return early.
        price = 0;
        rewardedAd = null;

        PAGRewardedRequest request = new PAGRewardedRequest();
        PAGRewardedAd.loadAd(slotId, request, new PAGRewardedAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                log(" onError code " + code + " msg " + message);
                latch.countDown();
            }

            @Override
            public void onAdLoaded(PAGRewardedAd ad) {
                // The ad is stored before the checks below, so it is kept even when no price can
                // be read.
                rewardedAd = ad;
                log(" onRewardVideoAdLoad ");
                // Each path, including onError, counts the latch down exactly once, so the waiting
                // bidder resumes on success, error or a missing ad.
                if (rewardedAd == null || rewardedAd.getMediaExtraInfo() == null) {
                    latch.countDown();
                    return;
                }
                Map<String, Object> extraInfo = rewardedAd.getMediaExtraInfo();
                final double realPrice = TypeUtil.toDouble(extraInfo.get("price"));
                log("pangle auction success price " + realPrice);
                // For example, a reported price of 0.8 gives a bid of 80.
                price = realPrice * 100;
                latch.countDown();
            }
        });
    }

    @Override
    public void bindView(ViewGroup adRootLayout) {
    }

    @Override
    public void destroy() {

    }

    @Override
    public void loadAd(com.facebook.biddingkit.gen.qu ad) {
        log(" loadAd ");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread. onAdRequest always comes first, then onAdLoaded or
                // onAdLoadFailed depending on whether a fetch stored an ad.
                if (listener != null) {
                    listener.onAdRequest();
                }
                if (rewardedAd != null) {
                    if (listener != null) {
                        listener.onAdLoaded();
                    }

                    // Events are forwarded only after a loadAd call that found an ad.
                    rewardedAd.setAdInteractionListener(new PAGRewardedAdInteractionListener() {
                        @Override
                        public void onAdShowed() {
                            log(" onAdShow ");
                            if (listener != null) {
                                listener.onAdShow();
                            }
                        }

                        @Override
                        public void onUserEarnedRewardFail(int code, String message) {

                        }

                        @Override
                        public void onAdClicked() {
                            log(" onAdVideoBarClick ");
                            if (listener != null) {
                                listener.onAdClick();
                            }
                        }

                        @Override
                        public void onAdDismissed() {
                            log(" onAdClose ");
                            if (listener != null) {
                                listener.onAdClosed();
                            }
                        }

                        @Override
                        public void onUserEarnedReward(PAGRewardItem rewardItem) {
                            log(" onVideoComplete ");
                            // A granted reward is reported to the listener as completion.
                            if (listener != null) {
                                listener.onAdCompleted();
                            }
                        }
                    });
                } else {
                    if (listener != null) {
                        listener.onAdLoadFailed();
                    }
                }
            }
        });
    }
}
