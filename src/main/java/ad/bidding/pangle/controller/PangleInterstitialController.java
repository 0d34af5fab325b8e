/*
 * Runs one interstitial through a bid, a load report and a show. fetchBid loads an ad by the
 * second id in the config, takes its price from the media extra info, and releases the caller's
 * latch on every outcome. reportBidResult tells the kept ad whether it won. loadAd fetches nothing
 * itself: on the UI thread it attaches the interaction listener and reports loaded or failed,
 * depending on whether fetchBid kept an ad. The ad and price are shared between the SDK callback
 * thread and the UI thread, so fetchBid must finish before loadAd and show.
 */
package ad.bidding.pangle.controller;

import ad.common.config.AdConfig;
import ad.core.util.LogUtil;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialRequest;
import com.facebook.biddingkit.gen.qu;
import com.weltaria.common.utils.TypeUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import ad.bidding.core.networks.base.AdControllerBase;
import ad.bidding.core.networks.base.AdControllerListener;

public class PangleInterstitialController extends AdControllerBase {

    private Context context;
    private AdConfig adConfig;
    private AdControllerListener listener;
    private PAGInterstitialAd interstitialAd;
    /**
     * The price from the media extra info times 100; it stays 0 when no ad is kept.
     */
    private double price;

    private static String TAG = "DAU-Bidding-PangleInterstitialAdController";

    public PangleInterstitialController(Context context, AdConfig adConfig) {
        super();
        this.context = context;
        this.adConfig = adConfig;
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + "-" + msg);
    }

    @Override
    public void setListener(AdControllerListener listener) {
        this.listener = listener;
    }

    @Override
    public  void show() {
        log(" showAd ");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when fetchBid kept no ad.
                if(interstitialAd != null) {
                    interstitialAd.show((Activity)context);
                }
            }
        });
    }

    @Override
    public void bindView(ViewGroup adContainer) {

    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public void reportBidResult(boolean isWin, double clearingPrice, int lossReason, Map<String, Object> additionalArguments) {
        // Without a kept ad there is nothing to report, so the result is dropped.
        if(interstitialAd == null) {
            return;
        }
        if(isWin) {
            // A win is reported with 0.0 rather than the clearing price.
            interstitialAd.win(0.0);
        } else {
            // A loss passes the clearing price and a fixed reason text to the ad.
            interstitialAd.loss(clearingPrice, "The bid lost the auction because the bid price was not high enough.", "");
        }
    }

    @Override
    public void fetchBid(final CountDownLatch countDownLatch) {
        // adIdVals needs at least two comma-separated entries, and the second is the ad id; for
        // example "a,b" loads "b".
        String adId = adConfig.adIdVals.split(",")[1];
        price = 0;
        // Resetting first means a failed fetch leaves price 0 and no ad, which loadAd then reports
        // as a load failure.
        interstitialAd = null;
        PAGInterstitialAd.loadAd(adId, new PAGInterstitialRequest(), new PAGInterstitialAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                log(" onError code " + code +  " msg " + message);
                // Each outcome counts down exactly once, so a caller waiting on the latch is
                // released on error, on a missing ad and on success.
                countDownLatch.countDown();
            }

            @Override
            public void onAdLoaded(final PAGInterstitialAd ad) {
                // An ad without media extra info is treated as a failure and is not kept.
                if (ad != null && ad.getMediaExtraInfo() != null) {
                    interstitialAd = ad;
                    log(" onFullScreenVideoAdLoad ");
                    double auctionPrice = TypeUtil.toDouble(interstitialAd.getMediaExtraInfo().get("price"));
                    log("pangle auction success price " + auctionPrice);
                    // Example: a "price" of 1.25 gives 125.0.
                    price = auctionPrice * 100;
                    // Counting down after price is set lets the waiting caller read the new price,
                    // since actions before countDown happen-before await returns.
                    countDownLatch.countDown();
                    return;
                }

                log(" onError ad null ");
                countDownLatch.countDown();
            }
        });
    }

    @Override
    public void loadAd(qu request) {
        log(" loadAd ");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(listener != null) {
                    listener.onAdRequest();
                }
                // The interaction listener is attached only here, so showing before loadAd sends
                // no click, show or close callbacks. It is attached before onAdLoaded so events
                // from a show triggered by that callback are caught.
                if(interstitialAd != null) {
                    interstitialAd.setAdInteractionListener(new PAGInterstitialAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            log(" onAdVideoBarClick ");
                            if(listener != null) {
                                listener.onAdClick();
                            }
                        }

                        @Override
                        public void onAdDismissed() {
                            log(" onAdClose ");
                            if(listener != null) {
                                listener.onAdClosed();
                            }
                        }

                        @Override
                        public void onAdShowed() {
                            log(" onAdShow ");
                            if(listener != null) {
                                listener.onAdShow();
                            }
                        }
                    });
                    // Loaded is reported from the ad kept by fetchBid; the request argument is not
                    // used here.
                    if(listener != null) {
                        listener.onAdLoaded();
                    }
                } else {
                    if(listener != null) {
                        // Reached when fetchBid failed or was never called, since the ad is then
                        // null.
                        listener.onAdLoadFailed();
                    }
                }
            }
        });
    }

    @Override
    public void destroy() {

    }
}
