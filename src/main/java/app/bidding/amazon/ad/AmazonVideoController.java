/*
 * Runs an Amazon video ad shown as a full-screen interstitial. startAuction requests a 320x480
 * video bid and stores its bid info and scaled price. loadAd creates a DTBAdInterstitial on the
 * main activity's UI thread and fetches with that bid info, and showAd displays it.
 * interstitialListener forwards SDK events to the AdControllerListener, including close and video
 * completion. attachContainer and destroy are empty, so no container is used and nothing is
 * released here.
 */
package app.bidding.amazon.ad;

import app.bidding.base.AdControllerBase;
import app.bidding.base.AdControllerListener;
import app.common.config.AdConfig;
import app.common.util.Logger2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.SDKUtilities;
import com.weltaria.common.UserAppHelper;

import java.util.concurrent.CountDownLatch;

public class AmazonVideoController extends AdControllerBase {
    private static String TAG = "DAU-Bidding-AmazonVideoAdController";
    private Context context;
    private AdConfig config;
    private DTBAdInterstitial interstitial;
    private AdControllerListener listener;
    private double ecpm;
    private String bidInfo;

    public AmazonVideoController(Context context, AdConfig adConfig) {
        this.context = context;
        this.config = adConfig;
    }

    private void log(String msg) {
        Logger2.LogDByDebug(TAG + "-" + msg);
    }

    @Override
    public void setListener(AdControllerListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(com.facebook.biddingkit.gen.qu bidData) {
        log(" loadAd ");
        // Resetting the flag lets this load report one click. Here the click is reported only from
        // onAdLeftApplication.
        clicked = false;
        if (listener != null) {
            listener.onAdRequest();
        }

        try {
            Context mainAct = UserAppHelper.getInstance().getMainAct();
            // With no main activity the load fails at once. A non-Activity context makes the cast
            // throw, and the catch reports the failure.
            if (mainAct == null) {
                log(" loadAd getMainAct == null");
                if (listener != null) {
                    listener.onAdLoadFailed();
                }
                return;
            }

            ((Activity) mainAct).runOnUiThread(new Runnable() {
                public void run() {
                    // For Interstitial
                    interstitial = new DTBAdInterstitial(mainAct, interstitialListener);
                    // The outcome arrives through interstitialListener, not from loadAd.
                    interstitial.fetchAd(bidInfo);
                }
            });
        } catch (Exception e) {
            log(" loadAd " + e.getMessage());
            if (listener != null) {
                listener.onAdLoadFailed();
            }
        }
    }

    @Override
    public void showAd() {
        log(" showAd ");
        Context mainAct = UserAppHelper.getInstance().getMainAct();
        if (mainAct == null) {
            log(" showAd getMainAct == null");
            return;
        }

        ((Activity) mainAct).runOnUiThread(new Runnable() {
            public void run() {
                // If loadAd has not yet created the interstitial on the UI thread, showAd does
                // nothing.
                if (interstitial != null) {
                    interstitial.show();
                }
            }
        });
    }

    @Override
    public double getEcpm() {
        return ecpm;
    }

    @Override
    public void startAuction(CountDownLatch downLatch) {
        // Clears the previous result, so a failed bid leaves a price of 0 and empty bid info.
        bidInfo = "";
        ecpm = 0;
        String[] ids = config.adIdVals.split(",");
        // Requires at least two comma-separated parts in adIdVals. The second part is the slot id.
        String unitId = ids[1];
        log("startAuctionVideo mUnitId " + unitId);
        DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setSizes(new DTBAdSize.DTBVideo(320, 480, unitId));
        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                log("Video onFailure " + adError.getMessage() + " code " + adError.getCode());
                // Each callback counts the latch down once, which releases the auction whether or
                // not a bid came back.
                downLatch.countDown();
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                String amznSlots = SDKUtilities.getPricePoint(dtbAdResponse);
                // The price point is scaled by 100. For example, a parsed price of 1.2 gives an
                // ecpm of 120.0.
                ecpm = AmazonPriceUtil.getPrice(amznSlots) * 100;
                bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);
                log("Video onSuccess amznSlots:" + amznSlots + " bidInfo:" + bidInfo + " ecpm:" + ecpm);
                downLatch.countDown();
            }
        });
    }

    @Override
    public void attachContainer(ViewGroup container) {

    }

    @Override
    public void destroy() {
    }

    /**
     * Shared by loadAd, which resets it, and the listener, which sets it on the first
     * left-application event.
     */
    private boolean clicked = false;
    private DTBAdInterstitialListener interstitialListener = new DTBAdInterstitialListener() {
        @Override
        public void onAdLoaded(View view) {
            log(" onAdLoaded ");
            if (listener != null) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailed(View view) {
            log(" onAdFailed ");
            if (listener != null) {
                listener.onAdLoadFailed();
            }
        }

        @Override
        public void onImpressionFired(View view) {
            log(" onImpressionFired ");
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onAdClicked(View view) {
            // Only logged; onAdLeftApplication reports the click instead.
            log(" onAdClicked ");
        }

        @Override
        public void onAdLeftApplication(View view) {
            log(" onAdLeftApplication ");
            // Only the first left-application event after a load reports onAdClick.
            if(clicked) return;
            clicked = true;

            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdOpen(View view) {
            log(" onAdOpen ");
        }

        @Override
        public void onAdClosed(View view) {
            log(" onAdClosed ");
            if (listener != null) {
                listener.onAdClosed();
            }
        }

        @Override
        public void onVideoCompleted(View view) {
            log(" onVideoCompleted ");
            if (listener != null) {
                // Video completion is forwarded as onAdCompleted, separately from onAdClosed.
                listener.onAdCompleted();
            }
        }
    };
}
