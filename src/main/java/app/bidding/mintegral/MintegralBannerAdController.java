/*
 * Runs one Mintegral banner through a two-step bidding flow. requestBid asks for a bid and records
 * its price and response, then loadAd builds a banner view and loads it from that bid's token.
 * showAd places the loaded view in the container given by setContainer, destroy removes and
 * releases it, and notifyResult reports the auction outcome through the stored response. The
 * response and view are fields written by SDK callbacks and UI-thread runnables, and each view
 * step is posted through the context, which must therefore be an Activity.
 */
package app.bidding.mintegral;

import adsdk.bidding.auction.networks.base.AdControllerBase;
import adsdk.bidding.auction.networks.base.AdControllerListener;
import adsdk.core.config.AdConfig;
import adsdk.core.utils.AdLogger;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class MintegralBannerAdController extends AdControllerBase {

    private Context context;
    private AdControllerListener adListener;
    private MBBannerView bannerView;
    private AdConfig bidConfig;
    private ViewGroup container;
    /**
     * Set only by a successful bid that has both a token and a price; null makes notifyResult and
     * the bid load in loadAd do nothing.
     */
    private BidResponsed bidResponse;
    /**
     * Bid price times 100, or 0 when the last bid failed or lacked a token or price.
     */
    private double bidPrice;

    private static String logTag= "DAU-Bidding-MintegralBannerAdController";
    public MintegralBannerAdController(Context context, AdConfig cfg) {
        this.context = context;
        this.bidConfig=cfg;
    }
    private void log(String msg){
        AdLogger.LogDByDebug(logTag + "-" + msg);
    }


    /**
     * Detaches the banner from the container when both exist, then releases it; the cast means a
     * non-Activity context throws ClassCastException.
     */
    private void destroyAd(){
        log(" freeAd");
        ((Activity)this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(bannerView != null){
                    if(container != null){
                        container.removeView(bannerView);
                    }
                    bannerView.release();
                }
            }
        });
    }

    @Override
    public void setListener(AdControllerListener listener) {
        adListener = listener;
    }

    @Override
    public void showAd() {
        log(" showAdView ");


        ((Activity)this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no container set, showing does nothing; existing children are removed first
                // so the banner is the container's only child.
                if(container != null){
                    container.removeAllViews();
                    // Full width and 56 dp high, the same height used for the bid request and the
                    // BannerSize, centered in a RelativeLayout parent.
                    RelativeLayout.LayoutParams bannerparam = new  RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,CommonUtil.dip2px(UserApp.curApp(), 56));
                    bannerparam.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
                    if(bannerView != null) {
                        bannerView.setLayoutParams(bannerparam);
                        container.addView(bannerView);
                    }
                }
            }
        });
    }

    @Override
    public double getPrice() {
        return bidPrice;
    }

    @Override
    public void notifyResult(boolean win, double price, int type, Map<String, Object> mapExt) {
        // No stored response means the last bid failed, so no notice is sent.
        if(bidResponse ==null){
            return;
        }
        if (win) {
            bidResponse.sendWinNotice(UserAppHelper.curApp());
        } else {
            // A loss is always reported as not the highest price, whatever price or type was
            // passed in.
            bidResponse.sendLossNotice(UserAppHelper.curApp(),BidLossCode.bidPriceNotHighest());
        }
    }

    @Override
    public void requestBid(final CountDownLatch latch) {
        // Needs at least three comma-separated ids, the third being the placement id as in the
        // adapter's parsing; with fewer, the indexing below throws ArrayIndexOutOfBoundsException.
        String [] ids = bidConfig.adIdVals.split(",");
        log(" setIDVals 0 : " + ids[0]);
        log(" setIDVals 1 : " + ids[1]);
        log(" setIDVals 2 : " + ids[2]);
        // Cleared before bidding so a failed or empty bid leaves getPrice at 0 and no response for
        // notifyResult or loadAd.
        bidResponse = null;
        bidPrice = 0;
        final String placementId = ids[2];
        int width= CommonUtil.getScreenWidth(context);
        int bannerHeight= CommonUtil.dip2px(context, 56);
        BannerBidRequestParams bannerParam = new BannerBidRequestParams("", placementId, width,bannerHeight);
        BidManager bidManager = new BidManager(bannerParam);
        // Each outcome counts the latch down once, so the caller waiting on it can continue after
        // success or failure.
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                log("onFailed msg " + msg);
                latch.countDown();
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed " + bidResponsed);
                if(bidResponsed != null){
                    if(!TextUtils.isEmpty(bidResponsed.getBidToken()) && !TextUtils.isEmpty(bidResponsed.getPrice())){
                        // Example: a price string of "0.35" gives a bidPrice of 35.0.
                        bidPrice= (Double.parseDouble(bidResponsed.getPrice())* 100);
                        bidResponse = bidResponsed;
                    }
                }
                latch.countDown();
            }
        });
        bidManager.bid();
    }

    @Override
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void destroy() {
        destroyAd();
    }

    @Override
    public void loadAd(com.facebook.biddingkit.gen.qu request) {
        log(" loadAd ");
        // onAdRequest is reported before the ids are parsed, so it fires even when a short id list
        // makes the parsing below throw.
        if(null !=adListener){
            adListener.onAdRequest();
        }
        String [] ids = bidConfig.adIdVals.split(",");
        log(" setIDVals 0 : " + ids[0]);
        log(" setIDVals 1 : " + ids[1]);
        log(" setIDVals 2 : " + ids[2]);

        final String placementId = ids[2];

        ((Activity)this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The earlier banner is removed and released first. This is already the UI
                // thread, so destroyAd runs it at once.
                destroyAd();
                bannerView = new MBBannerView(context);
                bannerView.init(new BannerSize(5, CommonUtil.getScreenWidth(context),CommonUtil.dip2px(context, 56)), "",placementId);
                bannerView.setAllowShowCloseBtn(false);
                bannerView.setRefreshTime(0);
                // Only load failure, load success, impression and click reach the listener; the
                // full-screen, close and leave-app callbacks are ignored.
                bannerView.setBannerAdListener(new BannerAdListener() {
                    @Override
                    public void showFullScreen(MBridgeIds mBridgeIds) {

                    }

                    @Override
                    public void closeFullScreen(MBridgeIds mBridgeIds) {

                    }

                    @Override
                    public void onCloseBanner(MBridgeIds mBridgeIds) {

                    }

                    @Override
                    public void onLoadFailed(MBridgeIds mBridgeIds, String error) {
                        log("onLoadFailed: "+ error);
                        if(null != adListener){
                            adListener.onAdLoadFailed();
                        }
                    }

                    @Override
                    public void onLoadSuccessed(MBridgeIds mBridgeIds) {
                        log("onLoadSuccessed");
                        if(null != adListener){
                            adListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onLogImpression(MBridgeIds mBridgeIds) {
                        // The impression callback, not showAd, is what reports the ad as shown.
                        log("onLogImpression");
                        if(null != adListener){
                            adListener.onAdShow();
                        }
                    }

                    @Override
                    public void onClick(MBridgeIds mBridgeIds) {
                        log("banner Clicked");
                        if(null != adListener){
                            adListener.onAdClick();
                        }
                    }

                    @Override
                    public void onLeaveApp(MBridgeIds mBridgeIds) {

                    }
                });

                // The view loads only from a stored bid token; without a successful bid no load
                // starts, and the listener gets neither loaded nor failed.
                if(bannerView != null){
                    if(bidResponse != null) {
                        bannerView.loadFromBid(bidResponse.getBidToken());
                    }
                }
            }
        });
    }
}
