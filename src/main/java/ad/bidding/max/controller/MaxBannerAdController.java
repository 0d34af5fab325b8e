/*
 * Runs an AppLovin MAX banner as one bidder in an auction. fetchBid builds a MaxAdView, sizes it
 * adaptively, starts the load with auto-refresh paused and returns at once. The listener counts
 * down the caller's latch when the load succeeds or fails, and on success it stores the scaled
 * revenue as the price and picks platId from the winning network. loadAd later only reports
 * whether a view is still held. show attaches that view to the container stored by bindView, and
 * destroy detaches and destroys it; both run on the UI thread. So bindView and fetchBid must run
 * before show.
 */
package ad.bidding.max.controller;

import ad.common.config.AdConfig;
import ad.common.config.AdPlatConfig;
import ad.common.utils.LogUtil;
import ad.kit.bidding.adapters.controller.AdControllerBase;
import ad.kit.bidding.adapters.controller.AdControllerListener;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.facebook.biddingkit.gen.qu;
import com.weltaria.common.utils.CommonUtil;
import com.safedk.android.internal.special.SpecialsBridge;

import java.util.concurrent.CountDownLatch;

public class MaxBannerAdController extends AdControllerBase {

    private final static String TAG = "DAU-Bidding-MaxBannerAdController";

    private AdConfig adConfig;
    private AdPlatConfig adPlatConfig;
    private Context context;
    private AdControllerListener listener;

    /**
     * Set in fetchBid and cleared by onAdLoadFailed; loadAd treats any non-null view as a loaded
     * ad.
     */
    private MaxAdView adView;
    private ViewGroup container;
    /**
     * Reset to 0 at the start of each fetchBid and stays 0 unless onAdLoaded sets it.
     */
    private double price;

    /**
     * Pixel height worked out in fetchBid and reused by show's layout params, so show depends on a
     * prior fetchBid.
     */
    private int bannerHeight;


    public MaxBannerAdController(Context context, AdConfig adConfig, AdPlatConfig adPlatConfig) {
        this.context = context;
        this.adConfig = adConfig;
        this.adPlatConfig = adPlatConfig;
    }

    /**
     * Sets "allow_pause_auto_refresh_immediately" to "true" before stopping auto-refresh. It is
     * called before the load, after the load and after attaching, so the banner does not refresh
     * on its own between bid and display.
     */
    private void pauseAutoRefresh() {

        adView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
        adView.stopAutoRefresh();

    }


    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + "-" + msg);
    }


    // Maps the winning network to its platform id.
    private void applyNetworkPlatId(String network) {
        // Any network name other than these two leaves platId as it was.
        switch (network) {
            case "APPLOVIN_EXCHANGE":
                adPlatConfig.platId = 871;
                break;
            case "AppLovin":
                adPlatConfig.platId = 859;
                break;
        }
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
                // If bindView was never called or the load failed, nothing is attached and
                // onAdShow is not reported.
                if (container != null && adView != null) {

                    // Emptying the container first also removes adView if an earlier show put it
                    // there; addView would throw on a view that still has a parent.
                    container.removeAllViews();

                    int orientation = context.getResources().getConfiguration().orientation;
                    RelativeLayout.LayoutParams newParams = null;
                    // Portrait fills the width. Landscape uses a fixed 360 dp, converted to
                    // pixels, which matches the 360 width used for the adaptive size in fetchBid.
                    if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        newParams = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                bannerHeight
                        );
                    } else {
                        newParams = new RelativeLayout.LayoutParams(
                                CommonUtil.dip2px(context, 360.0F),
                                bannerHeight
                        );
                    }

                    newParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                    container.addView(adView, newParams);
                    // onAdLoaded set the view to GONE, so it must be made visible here.
                    adView.setVisibility(View.VISIBLE);
                    pauseAutoRefresh();

                    if (listener != null) {
                        listener.onAdShow();
                    }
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

        // Only the first comma-separated id is used; for "abc,def" the ad unit is "abc".
        String[] ids = adConfig.adIdVals.split(",");
        String adId = ids[0];

        adView = new MaxAdView(adId, (Activity) context);

        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdClicked(MaxAd ad) {
                log(" onAdClicked ");
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                log(" onAdLoaded ");
                // A null ad still releases the latch, so the waiting bidder does not block, and
                // the price stays 0.
                if (ad == null) {
                    latch.countDown();
                    return;
                }
                String revenuePrecision = ad.getRevenuePrecision();
                double revenue = ad.getRevenue();
                String network = ad.getNetworkName();
                log("Max auction success price " + revenue + " network " + network + " getRevenuePrecision " + revenuePrecision);

                // The loaded banner is hidden until show attaches it.
                adView.setVisibility(View.GONE);
                pauseAutoRefresh();

                // Revenue is scaled by 100000; for example, a revenue of 0.002 gives a price of
                // 200.
                price = revenue * 100000;
                applyNetworkPlatId(network);
                // The latch is counted down last so price and platId are already set when the
                // waiting thread reads getPrice.
                latch.countDown();
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" onAdDisplayed ");

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                log(" onAdLoadFailed error" + error.getMessage());
                // Destroying and clearing the view makes a later loadAd report onAdLoadFailed and
                // makes show do nothing.
                if (adView != null) {
                    SpecialsBridge.maxAdViewDestroy(adView);
                    adView = null;
                }

                latch.countDown();
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdCollapsed(MaxAd ad) {

            }

            @Override
            public void onAdExpanded(MaxAd ad) {

            }

        });


        // Portrait uses the activity's own width for the adaptive size, and landscape uses 360,
        // the same width show gives the view.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            bannerHeight = MaxAdFormat.BANNER.getAdaptiveSize(((Activity) context)).getHeight();
        } else {
            bannerHeight = MaxAdFormat.BANNER.getAdaptiveSize(360, context).getHeight();
        }

        // The adaptive height is treated as dp and turned into pixels for the LayoutParams.
        bannerHeight = AppLovinSdkUtils.dpToPx(context, bannerHeight);
        adView.setExtraParameter("adaptive_banner", "true");

        pauseAutoRefresh();

        // The result arrives later through the listener above; the latch is not counted down here.
        adView.loadAd();

    }

    @Override
    public void bindView(ViewGroup container) {
        this.container = container;
    }

    /**
     * The bid argument is not read. The request is reported, then loaded or failed at once, based
     * only on whether fetchBid left a view.
     */
    @Override
    public void loadAd(qu bid) {

        log(" loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }

        if (adView != null) {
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
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    if (container != null) {
                        container.removeView(adView);
                    }
                    SpecialsBridge.maxAdViewDestroy(adView);
                }
            }
        });

    }

}
