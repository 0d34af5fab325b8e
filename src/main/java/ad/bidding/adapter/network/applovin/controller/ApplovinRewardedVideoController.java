/*
 * Loads a rewarded video by bid token and shows it once, acting as its own load, reward, playback,
 * display and click listener. loadAd and adReceived work as in the interstitial controller. show
 * resets the reward flag and passes this object to every SDK callback slot. Completion is reported
 * only when the reward has been verified before playback ends and the video was fully watched. So
 * the order of userRewardVerified and videoPlaybackEnded matters.
 */
package ad.bidding.adapter.network.applovin.controller;

import ad.bidding.adapter.network.common.AdControllerBase;
import ad.bidding.adapter.network.common.AdControllerListener;
import ad.core.util.LogUtil;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.biddingkit.gen.qu;

import java.util.Map;

public class ApplovinRewardedVideoController extends AdControllerBase
        implements AppLovinAdLoadListener, AppLovinAdRewardListener,
        AppLovinAdVideoPlaybackListener, AppLovinAdDisplayListener, AppLovinAdClickListener {

    private Context context;
    private AdControllerListener listener;
    @Nullable AppLovinAd ad;
    /**
     * Set only by userRewardVerified and reset at each show, so a verification from an earlier
     * show can't count.
     */
    private boolean rewardVerified;

    private static String TAG = "DAU-Bidding-ApplRVideoController";

    public ApplovinRewardedVideoController(Context context) {
        super();
        this.context = context;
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
                if(ad != null) {
                    // Reset before showing so this playback needs its own verification.
                    rewardVerified = false;
                    final AppLovinIncentivizedInterstitial incentivizedInterstitial =
                            AppLovinIncentivizedInterstitial.create(context);
                    // The same object is passed as the reward, playback, display and click
                    // listener, so every event lands in the methods below.
                    incentivizedInterstitial.show(ad, context,
                            ApplovinRewardedVideoController.this,
                            ApplovinRewardedVideoController.this,
                            ApplovinRewardedVideoController.this,
                            ApplovinRewardedVideoController.this);
                    // Clearing it means each received ad is shown at most once.
                    ad = null;
                }
            }
        });
    }

    // rewarded video listener callbacks
    @Override
    public void userOverQuota(AppLovinAd ad, Map<String, String> map) {
        // Over quota, rejection and a failed validation only log; rewardVerified stays false, so
        // no completion is reported.
        log(" userOverQuota ");
    }

    @Override
    public void userRewardRejected(AppLovinAd ad, Map<String, String> map) {
        log(" userRewardRejected ");
    }

    @Override
    public void userRewardVerified(AppLovinAd ad, Map<String, String> map) {
        log(" userRewardVerified ");
        rewardVerified = true;
    }

    @Override
    public void validationRequestFailed(AppLovinAd ad, int errorCode) {
        log(" validationRequestFailed ");
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd ad) {
        log(" videoPlaybackBegan ");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
        // Example: fullyWatched true but no verification yet gives no onAdCompleted; a
        // verification arriving later does not report it either.
        log(" videoPlaybackEnded ");
        // Completion is reported only for a fully watched video whose reward was verified.
        if(listener != null && fullyWatched && rewardVerified) {
            listener.onAdCompleted();
        }
    }

    // ad display, click and load listener callbacks
    @Override
    public void adDisplayed(AppLovinAd ad) {
        log(" adDisplayed ");
        if(listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void adHidden(AppLovinAd ad) {
        log(" adHidden ");
        if(listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void adClicked(AppLovinAd ad) {
        log(" adClicked ");
        if(listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        // Stored before notifying, so a show from onAdLoaded finds the ad.
        this.ad = ad;
        log(" adReceived ");
        if(listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        log(" failed to load: " + errorCode);
        if(listener != null) {
            listener.onAdLoadFailed();
        }
    }

    @Override
    public void loadAd(qu request) {
        log(" loadAd ");
        if(listener != null) {
            listener.onAdRequest();
        }
        if(ad != null) {
            ad = null;
        }
        // The payload is passed as the ad token; the outcome arrives in adReceived or
        // failedToReceiveAd.
        AppLovinSdk.getInstance(context).getAdService().loadNextAdForAdToken(request.getPayload(), this);
    }

    @Override
    public void bindView(ViewGroup adContainer) {
        return;
    }

    @Override
    public void destroy() {

    }
}
