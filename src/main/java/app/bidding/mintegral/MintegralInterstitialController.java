/*
 * Runs a Mintegral bidding interstitial. startAuction asks BidManager for a bid on the third id in
 * adIdVals. It keeps the response, and its price times 100, only when both the token and the price
 * are non-empty. loadAd creates an MBBidInterstitialVideoHandler on the UI thread and loads it
 * from the stored bid token. It reports loaded only when the handler says the bid is ready. showAd
 * shows from the bid when it is ready, and sendBidResult sends a win or loss notice on the stored
 * response. context is cast to Activity in loadAd and showAd, and bidResponse links the auction to
 * the later load and notice calls.
 */
package app.bidding.mintegral;

import app.bidding.base.AdControllerBase;
import app.bidding.base.AdControllerListener;
import app.common.config.AdConfig;
import app.common.util.Logger2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.weltaria.common.UserAppHelper;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class MintegralInterstitialController extends AdControllerBase {
    private static String TAG = "DAU-Bidding-MintegralInterstitialAdController";
    private Context context;
    private MBBidInterstitialVideoHandler interstitialHandler;
    private AdControllerListener listener;
    private AdConfig config;
    private double ecpm;
    /**
     * When this is null there is no usable bid: loadAd skips loading the handler and sendBidResult
     * sends nothing.
     */
    private BidResponsed bidResponse;

    public MintegralInterstitialController(Context context, AdConfig adConfig) {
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
        if (listener != null) {
            listener.onAdRequest();
        }

        // Needs at least three comma-separated parts. The third is the ad unit id, so "a,b,c"
        // gives "c".
        String[] ids = config.adIdVals.split(",");
        log(" setIDVals 0 : " + ids[0]);
        log(" setIDVals 1 : " + ids[1]);
        log(" setIDVals 2 : " + ids[2]);

        String adId = ids[2];

        // Drops the old handler reference before a new one is built on the UI thread.
        if (interstitialHandler != null) {
            interstitialHandler = null;
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitialHandler = new MBBidInterstitialVideoHandler(context, "", adId);
                interstitialHandler.setInterstitialVideoListener(new NewInterstitialListener() {
                    public void onResourceLoadSuccess(MBridgeIds unitId) {
                        log(" onResourceLoadSuccess ");
                        // Loaded resources without a ready bid are reported as a load failure.
                        if (interstitialHandler.isBidReady()) {
                            if (listener != null)
                                listener.onAdLoaded();
                        } else {
                            if (listener != null) {
                                listener.onAdLoadFailed();
                            }
                        }

                    }

                    public void onResourceLoadFail(MBridgeIds unitId, String msg) {
                        log(" onResourceLoadFail " + msg);
                        if (listener != null) {
                            listener.onAdLoadFailed();
                        }
                    }

                    public void onAdShow(MBridgeIds unitId) {
                        log(" onAdShow ");
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    public void onShowFail(MBridgeIds unitId, String msg) {
                        log(" onShowFail ");
                        if (listener != null) {
                            listener.onAdShowFailed(msg);
                        }
                    }

                    public void onAdClose(MBridgeIds unitId, RewardInfo rewardInfo) {
                        log(" onAdClose ");
                        if (listener != null) {
                            listener.onAdClosed();
                        }
                    }

                    // The reward-close, end card and video-complete callbacks are only logged or
                    // ignored.
                    public void onAdCloseWithNIReward(MBridgeIds unitId, RewardInfo rewardInfo) {
                    }

                    public void onEndcardShow(MBridgeIds unitId) {
                    }

                    public void onVideoComplete(MBridgeIds unitId) {
                        log(" onVideoComplete ");
                    }

                    public void onLoadCampaignSuccess(MBridgeIds unitId) {
                        log(" onLoadCampaignSuccess ");
                    }

                    public void onAdClicked(MBridgeIds unitId) {
                        log(" onAdClicked ");
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }
                });
                // Without a stored bid the handler never loads, so neither onAdLoaded nor
                // onAdLoadFailed is reported for this load.
                if (bidResponse != null) interstitialHandler.loadFromBid(bidResponse.getBidToken());

            }
        });
    }

    @Override
    public void showAd() {
        log(" showAd ");
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // Shows only when a handler exists and its bid is ready. Otherwise the call has no
                // effect.
                if (interstitialHandler != null && interstitialHandler.isBidReady()) {
                    interstitialHandler.showFromBid();
                }
            }
        });
    }

    @Override
    public double getEcpm() {
        return ecpm;
    }

    @Override
    public void sendBidResult(boolean win, double biddingPrice, int loseReason, Map<String, Object> notifyInfo) {
        // No notice is sent when the auction kept no response.
        if (bidResponse == null) return;
        if(win) {
            bidResponse.sendWinNotice(UserAppHelper.curApp());
        } else {
            // The loss notice always uses the not-highest-price code, whatever loseReason is
            // passed.
            bidResponse.sendLossNotice(UserAppHelper.curApp(), BidLossCode.bidPriceNotHighest());
        }
    }

    @Override
    public void startAuction(CountDownLatch downLatch) {
        // Uses the same three-part adIdVals layout as loadAd; the third part is the unit id.
        String[] ids = config.adIdVals.split(",");
        log(" setIDVals 0 : " + ids[0]);
        log(" setIDVals 1 : " + ids[1]);
        log(" setIDVals 2 : " + ids[2]);
        // Resets the price and the response so a failed bid leaves 0 and no bid instead of the
        // previous auction's values.
        ecpm = 0;
        bidResponse = null;
        String unitId = ids[2];

        BidManager bidManager = new BidManager("", unitId);
        bidManager.setBidListener(new BidListennning() {
            @Override
            public void onFailed(String msg) {
                log("onFailed msg " + msg);
                downLatch.countDown();
            }

            @Override
            public void onSuccessed(BidResponsed bidResponsed) {
                log("onSuccessed bidResponsed " + bidResponsed);
                // A response with an empty token or price is ignored, so ecpm stays 0 and
                // bidResponse stays null.
                if (bidResponsed != null && !TextUtils.isEmpty(bidResponsed.getBidToken()) && !TextUtils.isEmpty(bidResponsed.getPrice())) {
                    // The price string is scaled by 100. For example, "0.35" gives an ecpm of
                    // 35.0.
                    ecpm = Double.parseDouble(bidResponsed.getPrice()) * 100;
                    bidResponse = bidResponsed;
                }
                // Counted down once per callback, on success or failure, so the waiting auction is
                // always released.
                downLatch.countDown();
            }
        });
        // Starts the request. The result arrives only through the listener set above, so the bid
        // must not be read before the latch is released.
        bidManager.bid();
    }

    @Override
    public void attachContainer(ViewGroup container) {

    }

    @Override
    public void destroy() {

    }
}
