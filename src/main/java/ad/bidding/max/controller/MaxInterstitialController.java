/*
 * Runs an AppLovin Max interstitial as one bidder in an auction. fetchBid creates and loads a
 * fresh ad, turns the revenue Max reports into bidPrice and the winning network into
 * bidInfo.platId, then releases the caller's latch. loadAd later only relays whether that ad is
 * ready, and show displays it on the UI thread. The Max listener installed in fetchBid forwards
 * display, hide, click and display-failure events to whatever AdControllerListener is set when
 * each event fires.
 */
package ad.bidding.max.controller;

import ad.bidding.core.networks.base.AdControllerBase;
import ad.bidding.core.networks.base.AdControllerListener;
import ad.common.config.AdConfig;
import ad.common.config.BidInfo;
import ad.common.log.DebugLog;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.concurrent.CountDownLatch;

public class MaxInterstitialController extends AdControllerBase {
    private MaxInterstitialAd interstitialAd;
    private AdControllerListener listener;
    private Context context;
    private AdConfig adConfig;
    private double bidPrice;

    private static String TAG = "DAU-Bidding-MaxInterstitialAdController";
    /**
     * Held by reference, so setPlatIdByNetwork's writes to platId are visible to anyone else
     * holding the same BidInfo.
     */
    private BidInfo bidInfo;

    public MaxInterstitialController(Context context, AdConfig adConfig, BidInfo bidInfo) {
        this.context = context;
        this.adConfig = adConfig;
        this.bidInfo = bidInfo;
    }

    // Maps the network that won the Max auction to its platform id
    private void setPlatIdByNetwork(String networkName) {
        // Any network name other than these two leaves platId as it was.
        switch (networkName) {
            case "APPLOVIN_EXCHANGE":
                bidInfo.platId = 871;
                break;
            case "AppLovin":
                bidInfo.platId = 859;
                break;
        }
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
        // The context must be an Activity. The show is posted to its UI thread and is skipped,
        // with no listener callback, when no ad exists or Max does not report it ready.
        log(" showAdView ");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                }
            }
        });
    }

    @Override
    public double getPrice() {
        return bidPrice;
    }

    @Override
    public void loadAd(com.facebook.biddingkit.gen.qu ad) {
        // Requests nothing itself, because fetchBid already loaded the ad. It reports onAdRequest,
        // then onAdLoaded if the ad is ready, or onAdLoadFailed otherwise, such as after a failed
        // fetch cleared it.
        log(" loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }
        if (interstitialAd != null && interstitialAd.isReady()) {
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
    public void bindView(ViewGroup adRootLayout) {

    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void fetchBid(final CountDownLatch latch) {
        // Reset so that a round whose load fails or returns no ad bids 0.
        bidPrice = 0;
        String[] ids = adConfig.adIdVals.split(",");
        // Only the first comma-separated entry of adIdVals is used as the Max ad unit id.
        String unitId = ids[0];
        // Each fetch starts from a new ad object, so the previous one is destroyed first.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        interstitialAd = new MaxInterstitialAd(unitId, (Activity) context);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                log(" onAdLoaded ");
                // Every path counts the latch down exactly once, so the thread waiting on it
                // resumes whether or not a price was read.
                if (ad == null) {
                    latch.countDown();
                    return;
                }
                String precision = ad.getRevenuePrecision();
                final double revenue = ad.getRevenue();
                String network = ad.getNetworkName();
                log("Max auction success price " + revenue + " network " + network + " getRevenuePrecision " + precision);
                // Scales Max's revenue into bid units; for example, revenue 0.0015 gives a
                // bidPrice of 150.
                bidPrice = revenue * 100000;
                setPlatIdByNetwork(network);
                latch.countDown();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                log(" onAdLoadFailed " + error.getMessage());
                // Clearing the ad here makes a later loadAd report failure.
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                latch.countDown();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" onAdShow ");
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(" onAdHidden ");
                if (listener != null) {
                    listener.onAdClosed();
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
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log(" onAdDisplayFailed ");
                if (listener != null) {
                    listener.onAdShowFailed(error.getMessage());
                }
            }
        });
        // Returns at once; the result arrives through the listener above.
        interstitialAd.loadAd();
    }
}
