/*
 * Drives a Facebook InterstitialAd for a winning bid through AdControllerBase. loadAd discards any
 * earlier ad, creates a new one for the bid's placement and loads it with the bid payload. SDK
 * callbacks are relayed to the AdControllerListener. showAd shows the ad on the UI thread only if
 * it reports loaded. Dismissal destroys the ad before onAdClosed is sent, so each show needs a
 * fresh loadAd.
 */
package app.ads.bidding.facebook.controller;

import app.ads.bidding.adapters.common.AdControllerBase;
import app.ads.bidding.adapters.common.AdControllerListener;
import app.core.util.Logger2;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.biddingkit.gen.qu;

public class FacebookInterstitialController extends AdControllerBase implements InterstitialAdListener
{
    private static String TAG = "DAU-Bidding-FBInterstController";

    private Context context;
    @Nullable
    private InterstitialAd interstitialAd;
    private AdControllerListener listener;

    public FacebookInterstitialController(Context context) {
        this.context = context;
    }

    private void logMessage(String message) {
        Logger2.LogDByDebug(TAG + "-" + message);
    }

    private void destroyAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void setAdListener(AdControllerListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAd() {
        logMessage(" showAd ");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If nothing is loaded, or a dismissal has already destroyed the ad, showAd does
                // nothing and sends no callback.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                }
            }
        });
    }

    @Override
    public void onAdClicked(Ad ad) {
        logMessage("Interstitial Clicked");
        if (listener != null) listener.onAdClick();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        logMessage("Ad Loaded");
        if (listener != null) listener.onAdLoaded();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        logMessage("Interstitial failed to load: " + adError.getErrorMessage());
        if (listener != null) listener.onAdLoadFailed();
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // The ad is destroyed before the listener is told, so a listener that calls loadAd from
        // onAdClosed keeps its new ad instead of having it destroyed afterwards.
        destroyAd();
        logMessage("Interstitial Dismissed");
        if (listener != null) listener.onAdClosed();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        logMessage("Interstitial Displayed");
        // For interstitials, onAdShow comes from the display callback rather than from impression
        // logging.
        if (listener != null) listener.onAdShow();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        // The impression is only logged here and is not passed to the listener.
        logMessage("Interstitial impression logged!");
    }

    @Override
    public void loadAd(qu winningBid) {
        logMessage(" loadAd ");
        if (listener != null) listener.onAdRequest();

        // Only one ad instance is held, so a repeated loadAd first destroys the earlier one.
        destroyAd();

        interstitialAd = new InterstitialAd(context, winningBid.getPlacementId());
        InterstitialAd.InterstitialLoadAdConfig interstitialLoadAdConfig = interstitialAd.buildLoadAdConfig()
                .withAdListener(this)
                .withBid(winningBid.getPayload())
                .build();
        interstitialAd.loadAd(interstitialLoadAdConfig);
    }

    @Override
    public void setContainer(ViewGroup viewGroup) {

    }

    @Override
    public void destroy() {
        // This is the same cleanup that dismissal triggers, and it is harmless when no ad exists.
        destroyAd();
    }
}
