/*
 * Loads an interstitial by bid token and shows it once. loadAd drops any earlier ad and asks the
 * SDK ad service for the ad behind the request payload, with this object receiving the result.
 * adReceived keeps the ad and reports it loaded. show builds a dialog on the UI thread, forwards
 * its click, display and hide events to the listener, then releases the stored ad. The context has
 * to be an Activity because show casts it.
 */
package ad.bidding.adapter.network.applovin.controller;

import ad.bidding.adapter.network.common.AdControllerBase;
import ad.bidding.adapter.network.common.AdControllerListener;
import ad.core.util.LogUtil;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.biddingkit.gen.qu;

public class ApplovinInterstitialController extends AdControllerBase implements AppLovinAdLoadListener {

    private Context context;
    private AdControllerListener listener;
    /**
     * The ad ready to show: set by adReceived, cleared by loadAd and after each show.
     */
    @Nullable AppLovinAd ad;

    private static String TAG = "DAU-Bidding-ApplInterstController";

    public ApplovinInterstitialController(Context context) {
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
                // With no ad loaded, show does nothing and sends no callback.
                if(ad != null) {
                    final AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
                    interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
                        @Override
                        public void adClicked(AppLovinAd appLovinAd) {
                            log(" adClicked ");
                            if(listener != null) {
                                listener.onAdClick();
                            }
                        }
                    });
                    interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(AppLovinAd appLovinAd) {
                            log(" adDisplayed ");
                            if(listener != null) {
                                listener.onAdShow();
                            }
                        }

                        @Override
                        public void adHidden(AppLovinAd appLovinAd) {
                            log(" adHidden ");
                            if(listener != null) {
                                listener.onAdClosed();
                            }
                        }
                    });
                    interstitialAdDialog.showAndRender(ad);
                    // Clearing it means a second show does nothing until another ad is received.
                    ad = null;
                }
            }
        });
    }

    @Override
    public void adReceived(AppLovinAd ad) {
        log(" adReceived ");
        // Stored before onAdLoaded fires, so a show started from that callback finds the ad.
        this.ad = ad;
        if(listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        // The error code is only logged; the listener gets no detail.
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
            // Dropping the old ad first means a show between this request and its result does
            // nothing.
            ad = null;
        }
        // The request payload is passed as the ad token; the result comes back to adReceived or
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
