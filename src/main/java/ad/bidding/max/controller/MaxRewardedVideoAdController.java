/*
 * Runs an AppLovin MAX rewarded ad as one bidder. fetchBid destroys any earlier ad, obtains one
 * for the first configured id, attaches a listener and starts the load. The listener releases the
 * caller's latch on success or failure, and on success it sets the scaled price and the platId for
 * the winning network. loadAd reports loaded only when the ad is ready, and show plays it on the
 * UI thread. Playback events are forwarded to the stored listener: video start becomes onAdShow,
 * reward becomes onAdCompleted, and hiding becomes onAdClosed.
 */
package ad.bidding.max.controller;

import ad.common.config.AdConfig;
import ad.common.config.AdPlatConfig;
import ad.common.utils.LogUtil;
import ad.kit.bidding.adapters.controller.AdControllerBase;
import ad.kit.bidding.adapters.controller.AdControllerListener;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.facebook.biddingkit.gen.qu;

import java.util.concurrent.CountDownLatch;

public class MaxRewardedVideoAdController extends AdControllerBase {

    private final static String TAG = "DAU-Bidding-MaxRewardedVideoAdController";

    private AdConfig adConfig;
    private AdPlatConfig adPlatConfig;
    private Context context;
    private AdControllerListener listener;

    /**
     * Replaced on each fetchBid and cleared on load failure or destroy.
     */
    private MaxRewardedAd rewardedAd;
    /**
     * Reset to 0 by fetchBid and set only by a successful onAdLoaded.
     */
    private double price;


    public MaxRewardedVideoAdController(Context context, AdConfig adConfig, AdPlatConfig adPlatConfig) {
        this.context = context;
        this.adConfig = adConfig;
        this.adPlatConfig = adPlatConfig;
    }

    // Maps the winning network to its platform id.
    private void applyNetworkPlatId(String network) {
        // Names other than these two leave platId unchanged.
        switch (network) {
            case "APPLOVIN_EXCHANGE":
                adPlatConfig.platId = 871;
                break;
            case "AppLovin":
                adPlatConfig.platId = 859;
                break;
        }
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + "-" + msg);
    }

    @Override
    public void setListener(AdControllerListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        log(" showAdView ");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the ad is missing or not ready, nothing is shown and no listener callback
                // fires.
                if (rewardedAd != null && rewardedAd.isReady()) {
                    rewardedAd.showAd();
                }
            }
        });
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public void fetchBid(final CountDownLatch latch) {
        price = 0;

        // Only the first comma-separated id is the ad unit; "abc,def" uses "abc".
        String[] ids = adConfig.adIdVals.split(",");
        String adId = ids[0];

        // Destroys the ad from a previous fetch so it and its listener are released before a new
        // one is obtained.
        if(rewardedAd != null){
            rewardedAd.destroy();
            rewardedAd = null;
        }


        rewardedAd = MaxRewardedAd.getInstance(adId, (Activity) context);

        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                log(" onAdLoaded ");
                // A null ad still releases the latch, and the price stays 0.
                if (ad == null) {
                    latch.countDown();
                    return;
                }
                String revenuePrecision = ad.getRevenuePrecision();
                double revenue = ad.getRevenue();
                String network = ad.getNetworkName();
                log("Max auction success price " + revenue + " network " + network + " getRevenuePrecision " + revenuePrecision);

                // Revenue is scaled by 100000; a revenue of 0.0035 gives a price of 350.
                price = revenue * 100000;
                applyNetworkPlatId(network);
                latch.countDown();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" onAdDisplayed ");
            }

            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                log(" onRewardedVideoStarted ");
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                log(" onRewardedVideoCompleted ");
            }

            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                log(" onUserRewarded ");
                if(listener != null){
                    listener.onAdCompleted();
                }

            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log(" onAdClicked ");
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                log(" onAdLoadFailed " + error.getMessage());
                // Clearing the ad makes a later loadAd report onAdLoadFailed.
                if (rewardedAd != null) {
                    rewardedAd.destroy();
                    rewardedAd = null;
                }
                latch.countDown();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log(" onAdDisplayFailed ");
                if (listener != null) {
                    listener.onAdShowFailed(error.getMessage());
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(" onAdHidden ");
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

        });


        rewardedAd.loadAd();

    }

    /**
     * Rewarded ads take no container, so the view is ignored.
     */
    @Override
    public void bindView(ViewGroup container) {

    }

    @Override
    public void loadAd(qu bid) {

        log(" loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }

        if (rewardedAd != null && rewardedAd.isReady()) {
            if (listener != null) {
                listener.onAdLoaded();
            }
        } else {
            if (listener != null) {
                listener.onAdLoadFailed();
            }

        }
    }

    @Override
    public void destroy() {
        // Unlike show, this runs on the calling thread.
        if (rewardedAd != null) {
            rewardedAd.destroy();
            rewardedAd = null;
        }
    }

}
