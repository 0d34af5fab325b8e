/*
 * Runs an Amazon banner in two steps. startAuction requests a 320x50 bid and records the bid info
 * and the scaled price. loadAd then builds a DTBAdView on the main activity's UI thread and
 * fetches with that bid info, and showAd places the view centered in the attached container. The
 * ecpm and bidInfo fields carry the auction result into later calls, so loadAd relies on a
 * finished auction. bannerListener forwards SDK events to the AdControllerListener, and the
 * clicked flag limits click reports to one per load.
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
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdBannerListener;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdView;
import com.amazon.device.ads.SDKUtilities;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.concurrent.CountDownLatch;

public class AmazonBannerController extends AdControllerBase {
    private static String TAG = "DAU-Bidding-AmazonBannerAdController";
    private Context context;
    private AdConfig config;
    private AdControllerListener listener;
    private ViewGroup container;
    private DTBAdView bannerView;
    private double ecpm;
    private String bidInfo;
    /**
     * loadAd resets this flag. onAdClicked and onAdOpen both set it, so only the first of them in
     * each load reports onAdClick.
     */
    private boolean clicked = false;

    public AmazonBannerController(Context context, AdConfig adConfig) {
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
        clicked = false;
        if (listener != null) {
            listener.onAdRequest();
        }

        try {
            Context mainAct = UserAppHelper.getInstance().getMainAct();
            // With no main activity the load fails at once and no view is created.
            if (mainAct == null) {
                log(" loadAd getMainAct == null");
                if (listener != null) {
                    listener.onAdLoadFailed();
                }
                return;
            }

            ((Activity)mainAct).runOnUiThread(new Runnable() {
                public void run() {
                    // The load result arrives later through bannerListener (onAdLoaded or
                    // onAdFailed), not from loadAd itself. If the context is not an Activity, the
                    // cast throws and the catch below reports onAdLoadFailed.
                    bannerView = new DTBAdView(mainAct, bannerListener);
                    bannerView.fetchAd(bidInfo);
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
        log(" showAdView ");
        Context mainAct = UserAppHelper.getInstance().getMainAct();
        if (mainAct == null) {
            log(" showAdView getMainAct == null");
            return;
        }

        ((Activity) mainAct).runOnUiThread(new Runnable() {
            public void run() {
                // With no container attached, showAd does nothing.
                if (container != null) {
                    container.removeAllViews();
                    // Converts 320x50 dp to pixels, which matches the 320x50 size requested in
                    // startAuction.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtil.dip2px(context, 320), CommonUtil.dip2px(context, 50));
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    container.addView(bannerView, params);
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
        // The second comma-separated part of adIdVals is the slot id used for the bid request.
        String[] ids = config.adIdVals.split(",");
        String unitId = ids[1];
        log("startAuctionBanner mUnitId " + unitId);
        DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setSizes(new DTBAdSize(320, 50, unitId));
        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                log("banner onFailure " + adError.getMessage() + " code " + adError.getCode());
                // Each callback counts the latch down once, so the waiting auction is released on
                // success and on failure.
                downLatch.countDown();
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse) {
                String amznSlots = SDKUtilities.getPricePoint(dtbAdResponse);
                bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);
                // Scales the parsed price point by 100. For example, if getPrice returns 0.5, ecpm
                // becomes 50.0.
                ecpm = AmazonPriceUtil.getPrice(amznSlots) * 100;
                log("banner onSuccess amznSlots:" + amznSlots + " ecpm:" + ecpm);
                downLatch.countDown();
            }
        });
    }

    @Override
    public void attachContainer(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void destroy() {
        log(" finishAd");
        Context mainAct = UserAppHelper.getInstance().getMainAct();
        if (mainAct == null) {
            log(" finishAd getMainAct == null");
            return;
        }

        ((Activity) mainAct).runOnUiThread(new Runnable() {
            public void run() {
                // Only detaches the banner from its current parent. The bannerView reference is
                // kept.
                if (bannerView != null && bannerView.getParent() != null) {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                }
            }
        });
    }

    /**
     * Maps SDK events onto the controller listener: loaded, failed, impression becomes onAdShow,
     * and click or open becomes a single onAdClick. Left-application and closed events are only
     * logged.
     */
    private DTBAdBannerListener bannerListener = new DTBAdBannerListener() {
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
            log(" onAdClicked ");
            if(clicked) return;
            clicked = true;
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onAdLeftApplication(View view) {
            log(" onAdLeftApplication ");

        }

        @Override
        public void onAdOpen(View view) {
            log(" onAdOpen ");
            if(clicked) return;
            clicked = true;
            if (listener != null) {
                listener.onAdClick();
            }

        }

        @Override
        public void onAdClosed(View view) {
            log(" onAdClosed ");
        }
    };
}
