/*
 * Maps an ad format to the controller that loads and shows that format, through an anonymous
 * implementation returned by create.
 */
package ad.bidding.adapter.network.applovin.controller;

import ad.bidding.adapter.network.common.AdControllerBase;

import android.content.Context;

import com.facebook.biddingkit.gen.AppLovinAdFormat;

public abstract class ApplovinControllerFactory {
    public static ApplovinControllerFactory create() {
        return new ApplovinControllerFactory() {
            @Override
            public AdControllerBase createController(AppLovinAdFormat adFormat, Context context) {
                // Only INTERSTITIAL and REWARDED_VIDEO have controllers. BANNER or MREC returns
                // null, so the adapter's setConfig still completes, with no controller.
                switch (adFormat) {
                    case INTERSTITIAL:
                        return new ApplovinInterstitialController(context);
                    case REWARDED_VIDEO:
                        return new ApplovinRewardedVideoController(context);
                    default:
                        return null;
                }
            }
        };
    }

    /**
     * Called once by the adapter's first setConfig; each call builds a new controller bound to the
     * given context.
     */
    public abstract AdControllerBase createController(AppLovinAdFormat adFormat, Context context);
}
