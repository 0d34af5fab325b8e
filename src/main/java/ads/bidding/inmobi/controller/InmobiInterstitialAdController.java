/*
 * Runs one InMobi interstitial through bid, load and show. requestBid creates a new
 * InMobiInterstitial with an event listener and preloads it. The fetch callbacks store the bid in
 * cents and count down the caller's latch. Load, display, click and dismiss events go to the
 * AdControllerListener set by setAdListener. loadAd loads the preloaded ad, and showAd shows it on
 * the UI thread once it is ready.
 */
package ads.bidding.inmobi.controller;

import ads.bidding.network.adapters.base.AdControllerBase;
import ads.bidding.network.adapters.base.AdControllerListener;
import ads.core.config.AdConfig;
import ads.core.utils.DebugLogger;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class InmobiInterstitialAdController extends AdControllerBase {

    private static String logTag = "DAU-Bidding-InmobiInterstitialAdController";

    private AdControllerListener listener;

    private Context context;

    private AdConfig adConfig;

    /**
     * Bid in cents. It is set to 0.0 at each requestBid and stays there when the fetch fails.
     */
    private double bidPrice;

    /**
     * Replaced on each requestBid and read by loadAd and showAd.
     */
    InMobiInterstitial interstitial;

    public InmobiInterstitialAdController(Context ctx, AdConfig adConfig) {
        context = ctx;
        this.adConfig = adConfig;
    }

    private void log(String msg) {
        DebugLogger.LogDByDebug(logTag + "-" + msg);
    }

    /**
     * 设置广告监听
     *
     * @param adControllerListener ad listener
     */
    @Override
    public void setAdListener(AdControllerListener adControllerListener) {
        listener = adControllerListener;
    }

    /**
     * 显示广告视图
     */
    @Override
    public void showAd() {
        log(" showAd ");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when no ad exists or it has not finished loading. No failure is
                // reported to the listener in that case.
                if (interstitial != null && interstitial.isReady()) {
                    interstitial.show();
                }
            }
        });
    }

    /**
     * 返回本次广告竞价的价格
     *
     * @return bid price in cent
     */
    @Override
    public double getBidPrice() {
        return bidPrice;
    }

    /**
     * 开始请求广告竞价
     *
     * @param latch 广告竞价完成的通知器，在未竞价成功或竞价失败的回调中都需要调用一次latch.countDown()
     */
    @Override
    public void requestBid(final CountDownLatch latch) {
        // adIdVals needs at least two comma-separated entries, the second being a long placement
        // id; otherwise this throws and the latch is never counted down.
        String[] ids = adConfig.adIdVals.split(",");
        Long adId = Long.parseLong(ids[1]);
        bidPrice = 0.0;
        // Built on the caller's thread; the listener below is bound to this instance only.
        interstitial = new InMobiInterstitial(context, adId, new InterstitialAdEventListener() {
            @Override
            public void onAdDismissed(@NonNull InMobiInterstitial inMobiInterstitial) {
                log(" onAdDismissed ");
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdDisplayFailed(@NonNull InMobiInterstitial inMobiInterstitial) {
                log(" onAdDisplayFailed ");
                if (listener != null) {
                    // Passes an empty reason string.
                    listener.onAdShowFailed("");
                }
            }

            @Override
            public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial,
                                      @NonNull AdMetaInfo adMetaInfo) {
                log(" onAdDisplayed ");
                if (listener != null) {
                    listener.onAdShow();
                }
            }

            @Override
            public void onAdFetchFailed(@NonNull InMobiInterstitial inMobiInterstitial,
                                        @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                log(" onAdFetchFailed inMobiAdRequestStatus "+ inMobiAdRequestStatus.getMessage());
                // Counts down with bidPrice still 0.0, so the auction sees no bid.
                latch.countDown();
            }

            @Override
            public void onAdClicked(@NonNull InMobiInterstitial inMobiInterstitial,
                                    Map<Object, Object> map) {
                log(" onAdClicked ");
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdFetchSuccessful(@NonNull InMobiInterstitial inMobiInterstitial,
                                            @NonNull AdMetaInfo adMetaInfo) {
                log(" onAdFetchSuccessful ");
                double price = adMetaInfo.getBid();
                log("inmobi auction success price " + price);
                // Converts the SDK bid to cents: a bid of 0.4 gives 40.0.
                bidPrice = price * 100.0;
                latch.countDown();
            }

            @Override
            public void onAdLoadFailed(@NonNull InMobiInterstitial inMobiInterstitial,
                                       @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                log(" onAdLoadFailed ");
                if (listener != null) {
                    listener.onAdLoadFailed();
                }
            }

            @Override
            public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial,
                                          @NonNull AdMetaInfo adMetaInfo) {
                log(" onAdLoadSucceeded ");
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });

        // Fetches only the bid. The ad content is loaded later by loadAd, and its result arrives
        // through onAdLoadSucceeded or onAdLoadFailed.
        interstitial.getPreloadManager().preload();
    }

    /**
     * Empty, because the interstitial appears through show() and is never added to a parent view.
     */
    @Override
    public void setParentView(ViewGroup parentView) {
    }

    /**
     * Empty, so nothing is released here.
     */
    @Override
    public void finishAd() {
    }

    /**
     * 加载广告素材
     */
    @Override
    public void loadAd(com.facebook.biddingkit.gen.qu bidResponse) {
        log(" loadAd ");
        // onAdRequest is reported even when requestBid has not created an ad.
        if (listener != null) {
            listener.onAdRequest();
        }

        if (interstitial!=null) {
            interstitial.getPreloadManager().load();
        }
    }
}
