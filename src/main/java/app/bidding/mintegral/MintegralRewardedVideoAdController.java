/*
 * Runs one Mintegral rewarded video through bidding. requestBid stores a bid response and its
 * price, loadAd builds a bid handler on the UI thread and loads it from that bid's token, and
 * showAd plays the video once the handler reports the bid ready. Handler callbacks go to the
 * listener set by setListener, and notifyResult sends the auction outcome back through the stored
 * response. The response, price and handler are fields shared by bid callbacks and UI-thread
 * runnables, and the context must be an Activity because the handler steps are posted through it.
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

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.weltaria.common.UserAppHelper;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class MintegralRewardedVideoAdController extends AdControllerBase {
    /**
     * Null unless the last bid succeeded with both a token and a price; loadAd and notifyResult do
     * nothing without it.
     */
    private BidResponsed bidResponse;
    private Context context;
    private AdControllerListener adListener;
    /**
     * Rebuilt on each loadAd; showAd uses whichever handler is current.
     */
    private MBBidRewardVideoHandler rewardVideoHandler;
    private AdConfig bidConfig;
    private double bidPrice;
    private static String logTag= "DAU-Bidding-MintegralRewardedVideoAdController";
    public MintegralRewardedVideoAdController(Context context,AdConfig cfg) {
        this.context = context;
        this.bidConfig = cfg;
    }
    private void log(String msg){
        AdLogger.LogDByDebug(logTag + "-" + msg);
    }

    /**
     * A full-screen format, so the container is ignored.
     */
    @Override
    public void setContainer(ViewGroup container) {

    }

    @Override
    public void setListener(AdControllerListener listener) {
        this.adListener = listener;
    }

    @Override
    public void showAd() {
        log(" showAd ");
        ((Activity)this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Showing is skipped silently when no handler exists or its bid is not ready, and
                // the listener gets no callback.
                if (null != rewardVideoHandler) {
                    if (rewardVideoHandler.isBidReady()) {
                        rewardVideoHandler.showFromBid();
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
        // Without a stored response the last bid failed, so no notice is sent.
        if(null == bidResponse)
            return;
        if (win) {
            bidResponse.sendWinNotice(UserAppHelper.curApp());
        } else {
            // A loss is always reported as not the highest price.
            bidResponse.sendLossNotice(UserAppHelper.curApp(),BidLossCode.bidPriceNotHighest());
        }
    }

    @Override
    public void requestBid(final CountDownLatch latch) {
        // Needs three comma-separated ids, the third being the placement id; with fewer, the
        // indexing throws ArrayIndexOutOfBoundsException.
        String [] ids = bidConfig.adIdVals.split(",");
        log(" setIDVals 0 : " + ids[0]);
        log(" setIDVals 1 : " + ids[1]);
        log(" setIDVals 2 : " + ids[2]);
        // Reset before bidding so a failed bid leaves a price of 0 and no response.
        bidResponse = null;
        bidPrice = 0;

        final String placementId = ids[2];
        BidManager bidManager = new BidManager("", placementId);
        // Each outcome counts the latch down once, so the waiting auction can proceed.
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
                    if(!TextUtils.isEmpty(bidResponsed.getBidToken())
                            && !TextUtils.isEmpty(bidResponsed.getPrice())){

                        // Scaled by 100 as in the banner controller: a price of "1.2" yields
                        // 120.0.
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
    public void loadAd(com.facebook.biddingkit.gen.qu request) {
        log(" loadAd ");
        if(null !=adListener){
            adListener.onAdRequest();
        }
        String [] ids = bidConfig.adIdVals.split(",");
        log(" setIDVals 0 : " + ids[0]);
        log(" setIDVals 1 : " + ids[1]);
        log(" setIDVals 2 : " + ids[2]);

        final String placementId = ids[2];
        // The old handler is dropped before the new one is posted, so a showAd in between finds no
        // handler and does nothing.
        if(rewardVideoHandler != null){
            rewardVideoHandler = null;
        }


        ((Activity)this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
            // Built on the UI thread; its listener reads adListener when each callback fires, so a
            // later setListener still takes effect.
            rewardVideoHandler = new MBBidRewardVideoHandler(context, "", placementId);
            rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                @Override
                public void onLoadSuccess(MBridgeIds mBridgeIds) {
                    // Only logged; the loaded report waits for the video itself.
                    log(" onLoadSuccess ");
                }

                @Override
                public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
                    log(" onVideoLoadSuccess ");
                    // Loaded is reported only if the handler also says the bid is ready; otherwise
                    // a video success is reported as a load failure.
                    if (rewardVideoHandler.isBidReady()) {
                        if (null != adListener) {
                            adListener.onAdLoaded();
                        }
                    } else {
                        if (null != adListener) {
                            adListener.onAdLoadFailed();
                        }
                    }
                }

                @Override
                public void onVideoLoadFail(MBridgeIds mBridgeIds, String msg) {
                    log(" onVideoLoadFail ");
                    if (null != adListener) {
                        adListener.onAdLoadFailed();
                    }
                }

                @Override
                public void onShowFail(MBridgeIds mBridgeIds, String msg) {
                    log(" onShowFail ");
                    if (null != adListener) {
                        adListener.onAdShowFailed(msg);
                    }
                }

                @Override
                public void onAdShow(MBridgeIds mBridgeIds) {
                    log(" onAdShow ");
                    if (null != adListener) {
                        adListener.onAdShow();
                    }
                }

                @Override
                public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
                    log(" onAdClose ");
                    if (null != adListener) {
                        adListener.onAdClosed();
                    }
                }

                @Override
                public void onVideoComplete(MBridgeIds mBridgeIds) {
                    log(" onVideoComplete ");
                    if (null != adListener) {
                        // Video completion is reported separately from closing, through
                        // onAdCompleted.
                        adListener.onAdCompleted();
                    }
                }

                @Override
                public void onEndcardShow(MBridgeIds mBridgeIds) {
                    log(" onEndcardShow ");
                }

                @Override
                public void onVideoAdClicked(MBridgeIds mBridgeIds) {
                    log(" onVideoAdClicked ");
                    if (null != adListener) {
                        adListener.onAdClick();
                    }
                }
            });


            // Without a stored bid the handler is built but never loaded, so neither loaded nor
            // failed is reported.
            if (null != bidResponse) {
                if (rewardVideoHandler != null) {
                    rewardVideoHandler.loadFromBid(bidResponse.getBidToken());
                }
            }
            }
        });
    }

    /**
     * Nothing is released here; the handler stays until the next loadAd replaces it.
     */
    @Override
    public void destroy() {

    }
}
