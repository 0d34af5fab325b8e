/*
 * Runs one InMobi banner through bid, load, show and teardown. requestBid builds a fresh 320x50 dp
 * banner inside a RelativeLayout on the UI thread and preloads it on a background task. The fetch
 * callbacks record the bid price and release the caller's latch. loadAd then loads the preloaded
 * banner, and showAd places the container in the view given to setParentView. Each runOnUiThread
 * call casts the context to Activity, so the controller needs an Activity context.
 */
package ads.bidding.inmobi.controller;

import ads.bidding.network.adapters.base.AdControllerBase;
import ads.bidding.network.adapters.base.AdControllerListener;
import ads.core.config.AdConfig;
import ads.core.utils.DebugLogger;
import ads.core.utils.ThreadManager;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.weltaria.common.utils.CommonUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class InmobiBannerAdController extends AdControllerBase {

    private static String logTag = "DAU-Bidding-InmobiBannerAdController";

    private AdControllerListener listener;

    private Context context;

    private AdConfig adConfig;

    private ViewGroup parentView;

    /**
     * Bid in cents, as stated on getBidPrice. It is reset to 0.0 at each requestBid and stays
     * there when the fetch fails.
     */
    private double bidPrice;

    /**
     * Replaced on each requestBid and read by the preload task, loadAd and finishAd.
     */
    InMobiBanner banner;

    /**
     * Wrapper that holds the banner at a fixed 320x50 dp size; showAd attaches this wrapper, not
     * the banner itself, to parentView.
     */
    RelativeLayout bannerContainer;

    public InmobiBannerAdController(Context ctx, AdConfig adConfig) {
        this.context = ctx;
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
        this.listener = adControllerListener;
    }

    /**
     * 显示广告视图
     */
    @Override
    public void showAd() {
        log(" showAdView ");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Without a parent view nothing is shown and onAdShow is not reported. The same
                // holds before requestBid has built the container.
                if (parentView != null) {
                    parentView.removeAllViews();
                    // The outer height is 50 dp in pixels, matching the banner height set in
                    // requestBid. The width wraps the 320 dp container.
                    int bannerHeight = CommonUtil.dip2px(context, 50.0F);
                    RelativeLayout.LayoutParams lpParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, bannerHeight);
                    lpParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    if (bannerContainer != null) {
                        parentView.addView(bannerContainer, lpParams);
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }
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
        // adIdVals must hold at least two comma-separated entries, and the second must parse as a
        // long placement id. Otherwise this throws before any callback can count the latch down.
        String[] ids = adConfig.adIdVals.split(",");
        Long adId = Long.parseLong(ids[1]);
        // Cleared before the request so that a failed fetch reports 0.0 rather than an earlier
        // bid.
        bidPrice = 0.0;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The earlier banner is destroyed before it is replaced, so its resources and
                // listener are released.
                if (banner != null) {
                    banner.destroy();
                }
                bannerContainer = null;
                banner = new InMobiBanner(context, adId);
                banner.setEnableAutoRefresh(false);
                banner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
                banner.setBannerSize(CommonUtil.dip2px(context, 320.0F),
                        CommonUtil.dip2px(context, 50.0F));
                bannerContainer = new RelativeLayout(context);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                        .LayoutParams(CommonUtil.dip2px(context, 320.0F),
                        CommonUtil.dip2px(context, 50.0F));
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                bannerContainer.addView(banner, layoutParams);
                banner.setListener(new BannerAdEventListener() {
                    @Override
                    public void onAdDismissed(InMobiBanner inMobiBanner) {
                        log(" onAdDismissed ");
                    }

                    @Override
                    public void onAdDisplayed(InMobiBanner inMobiBanner) {
                        log(" onAdDisplayed ");
                    }

                    @Override
                    public void onAdFetchFailed(@NonNull InMobiBanner inMobiBanner,
                                                @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                        log(" onAdFetchFailed inMobiAdRequestStatus "+ inMobiAdRequestStatus.getMessage());
                        // Counts down with bidPrice still 0.0, so the auction sees no bid from
                        // this banner.
                        latch.countDown();
                    }

                    @Override
                    public void onAdFetchSuccessful(@NonNull InMobiBanner inMobiBanner,
                                                    @NonNull AdMetaInfo adMetaInfo) {
                        log(" onAdFetchSuccessful ");
                        double price = adMetaInfo.getBid();
                        log("inmobi auction success price " + price);
                        // Converts the SDK bid to cents: a bid of 1.25 gives 125.0.
                        bidPrice = price * 100.0;
                        // The latch is counted down once per fetch outcome, either here on success
                        // or in onAdFetchFailed.
                        latch.countDown();
                    }

                    @Override
                    public void onAdClicked(@NonNull InMobiBanner inMobiBanner,
                                            Map<Object, Object> map) {
                        log(" onAdClicked ");
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }

                    @Override
                    public void onAdLoadFailed(@NonNull InMobiBanner inMobiBanner,
                                               @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                        // Load callbacks follow loadAd, not requestBid. They go only to the
                        // listener and never touch the latch.
                        log(" onAdLoadFailed ");
                        if (listener != null) {
                            listener.onAdLoadFailed();
                        }
                    }

                    @Override
                    public void onAdLoadSucceeded(@NonNull InMobiBanner inMobiBanner,
                                                  @NonNull AdMetaInfo adMetaInfo) {
                        log(" onAdLoadSucceeded ");
                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                    }
                });

                // Preload runs off the UI thread and reads the banner field when the task runs,
                // not when it is queued. If requestBid was called again in between, the newest
                // banner is preloaded, and a null field is skipped.
                ThreadManager.getInstance().startAsyncTask(new Runnable() {
                    @Override
                    public void run() {
                        log("banner preload ");
                        InMobiBanner banner = InmobiBannerAdController.this.banner;
                        if (banner!=null) {
                            banner.getPreloadManager().preload();
                        }
                    }
                });
            }
        });

    }

    /**
     * 设置广告显示的父视图
     *
     * @param parentView ad parent view
     */
    @Override
    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    @Override
    public void finishAd() {
        log(" finishAd ");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both steps need an existing container, so before any requestBid nothing happens.
                // The fields keep their objects after destroy.
                if (bannerContainer != null) {
                    if (parentView != null) {
                        parentView.removeView(bannerContainer);
                    }
                    if (banner != null) {
                        banner.destroy();
                    }
                }
            }
        });
    }

    /**
     * 加载广告素材
     */
    @Override
    public void loadAd(com.facebook.biddingkit.gen.qu bidResponse) {
        log(" loadAd ");
        // onAdRequest is reported even when no banner exists yet.
        if (listener != null) {
            listener.onAdRequest();
        }

        if (banner!=null) {
            // Loads the ad that was fetched by preload in requestBid; the bid response argument is
            // not read.
            banner.getPreloadManager().load();
        }

    }
}
