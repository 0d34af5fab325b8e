/*
 * Wraps a Facebook AdView banner behind the AdControllerBase interface. loadAd replaces any
 * earlier view with one built from the winning bid's placement and payload, and the SDK's
 * callbacks are forwarded to the AdControllerListener. showAd attaches the view, centred, in the
 * container given through setContainer. View changes run on the UI thread through a cast to
 * Activity, so the context must be an Activity or the cast throws. Logging an impression clears
 * the shared fbBannerRota flag that FacebookBidAdapter checks before it creates a banner bidder.
 */
package app.ads.bidding.facebook.controller;

import app.ads.bidding.adapters.common.AdControllerBase;
import app.ads.bidding.adapters.common.AdControllerListener;
import ads.core.AdsFacade;
import app.core.util.Logger2;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.facebook.biddingkit.gen.qu;

public class FacebookBannerController extends AdControllerBase implements AdListener
{
    private static String TAG = "DAU-Bidding-FBBannerController";

    private Context context;
    private AdView adView;
    private AdControllerListener listener;
    private ViewGroup container;

    public FacebookBannerController(Context context) {
        this.context = context;
    }

    private void logMessage(String message) {
        Logger2.LogDByDebug(TAG + "-" + message);
    }

    private void destroyAdView() {
        logMessage(" freeAd");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    if (container != null) {
                        container.removeView(adView);
                    }
                    adView.destroy();
                }
            }
        });
    }

    @Override
    public void setAdListener(AdControllerListener listener) {
        this.listener = listener;
    }

    @Override
    public void showAd() {
        logMessage(" showAdView ");
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (container != null) {
                    // Everything in the container is cleared, not only an earlier banner; if no
                    // view has been created yet, the container is left empty.
                    container.removeAllViews();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    if (adView != null) {
                        container.addView(adView, params);
                    }
                }
            }
        });
    }

    @Override
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void onAdClicked(Ad ad) {
        logMessage("banner Clicked");
        if (listener != null) listener.onAdClick();
    }

    @Override
    public void onAdLoaded(Ad ad) {
        logMessage("banner Loaded");
        if (listener != null) listener.onAdLoaded();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        logMessage("banner failed to load: " + adError.getErrorMessage());
        if (listener != null) listener.onAdLoadFailed();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        logMessage("banner impression logged!");
        if (listener != null) listener.onAdShow();

        // Once this is false, FacebookBidAdapter.createAuctionBidder returns null for banner
        // slots.
        AdsFacade.getInstance().fbBannerRota = false;
    }

    @Override
    public void destroy() {
        destroyAdView();
    }

    @Override
    public void loadAd(qu winningBid) {
        logMessage(" loadAd");
        if (listener != null) listener.onAdRequest();

        logMessage(" loadAd  run");
        // The earlier banner is destroyed before it is replaced.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        // An exception from the constructor is only printed; adView then stays null, the next
        // check returns, and the listener hears no load result after onAdRequest.
        try {
            adView = new AdView(context, winningBid.getPlacementId(), winningBid.getPayload());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null == adView) return;

        // This controller is registered as the listener, so the SDK's load, error, click and
        // impression callbacks come back through the methods above.
        AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig()
                .withAdListener(this)
                .withBid(winningBid.getPayload())
                .build();
        adView.loadAd(loadAdConfig);
    }
}
