/*
 * Runs a Pangle 320x50 banner as one bidder in an auction. fetchBid loads an ad, reads its price
 * from the media extra info and releases the caller's latch. loadAd then attaches click, dismiss
 * and show callbacks and reports load success or failure, and show places the banner view inside
 * the layout given to bindView. reportBidResult tells Pangle whether the bid won. Every view
 * change runs on the UI thread of the context, which must be an Activity.
 */
package ad.bidding.pangle.controller;

import ad.bidding.core.networks.base.AdControllerBase;
import ad.bidding.core.networks.base.AdControllerListener;
import ad.common.config.AdConfig;
import ad.common.log.DebugLog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAdLoadListener;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerRequest;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class PangleBannerController extends AdControllerBase {
    private View bannerView;
    private AdControllerListener listener;
    private Context context;
    private AdConfig adConfig;
    private PAGBannerAd bannerAd;

    private double price;
    private static String TAG = "DAU-Bidding-PangleBannerAdController";
    private ViewGroup rootView;
    /**
     * Set to false by each show() call and to true at the first onAdShowed after it, so onAdShow
     * reaches the listener once per show().
     */
    private boolean adShown;

    public PangleBannerController(Context context, AdConfig adConfig) {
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
        adShown = false;
        log(" showAdView ");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log(" showAdView rootView：" + rootView + " bannerRenderView:" + bannerView);
                // Nothing is shown until bindView has supplied a root and a fetch has produced a
                // banner view.
                if (rootView == null || bannerView == null) {
                    return;
                }
                // Clears whatever the root held, such as an earlier banner, before adding this one
                // centred with wrap-content width and a 50dp height converted to pixels.
                rootView.removeAllViews();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(context, 50.0f));
                params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                rootView.addView(bannerView, params);
            }
        });
    }

    @Override
    public double getPrice() {
        return price;
    }

    /**
     * 广告竞价结果上报
     */
    @Override
    public void reportBidResult(boolean success, double winPrice, int loseReason, Map<String, Object> extra) {
        if (bannerAd == null) {
            return;
        }
        // A win is reported with a price of 0.0; a loss passes the winning price along with a
        // fixed reason.
        if (success) {
            bannerAd.win(0.0);
        } else {
            bannerAd.loss(winPrice, "The bid lost the auction because the bid price was not high enough.", "");
        }
    }

    @Override
    public void fetchBid(final CountDownLatch latch) {
        String[] ids = adConfig.adIdVals.split(",");
        // The slot id is the second comma-separated entry, so adIdVals needs at least two entries.
        String bannerId = ids[1];
        // Reset so a failed fetch bids 0 with no ad: loadAd then reports failure, and no bid
        // result is reported on an earlier round's ad.
        price = 0;
        bannerAd = null;
        PAGBannerSize adSize = PAGBannerSize.BANNER_W_320_H_50;
        final PAGBannerRequest request = new PAGBannerRequest(adSize);
        PAGBannerAd.loadAd(bannerId, request, new PAGBannerAdLoadListener() {
            @Override
            public void onError(int code, String message) {
                log(" onError code " + code + " msg " + message);
                latch.countDown();
            }

            @Override
            public void onAdLoaded(PAGBannerAd ad) {
                // An ad without media extra info cannot be priced and is dropped, leaving price at
                // 0 and bannerAd null.
                if (ad == null || ad.getMediaExtraInfo() == null) {
                    log(" onError ad null ");
                    latch.countDown();
                    return;
                }

                bannerAd = ad;
                bannerView = bannerAd.getBannerView();
                Map<String, Object> extraInfo = bannerAd.getMediaExtraInfo();
                final double realPrice = TypeUtil.toDouble(extraInfo.get("price"));
                log("pangle auction success price " + realPrice);
                // For example, a reported price of 1.25 gives a bid of 125.
                price = realPrice * 100;
                latch.countDown();
            }
        });
    }

    @Override
    public void bindView(ViewGroup adRootLayout) {
        rootView = adRootLayout;
    }

    @Override
    public void destroy() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Returns early when no banner view was ever obtained. Otherwise the view is
                // detached from the root before the ad is destroyed.
                if (bannerView == null) {
                    return;
                }
                if (rootView != null)
                    rootView.removeView(bannerView);
                if (bannerAd != null)
                    bannerAd.destroy();
            }
        });
    }

    @Override
    public void loadAd(com.facebook.biddingkit.gen.qu ad) {
        log(" loadAd ");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdRequest();
                }
                // The interaction listener is attached before onAdLoaded is reported, so clicks
                // and shows from that point on reach the listener.
                if (bannerAd != null) {
                    bannerAd.setAdInteractionListener(new PAGBannerAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            log(" onAdClicked ");
                            if (listener != null) {
                                listener.onAdClick();
                            }
                        }

                        @Override
                        public void onAdDismissed() {
                            if (listener != null) {
                                listener.onAdClosed();
                            }
                        }

                        @Override
                        public void onAdShowed() {
                            log(" onAdShow ");
                            if (adShown) {
                                return;
                            }
                            adShown = true;
                            if (listener != null) {
                                listener.onAdShow();
                            }
                        }
                    });
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else {
                    if (listener != null) {
                        listener.onAdLoadFailed();
                    }
                }
            }
        });
    }
}
