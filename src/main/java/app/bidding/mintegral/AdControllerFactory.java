/*
 * Maps an integer ad format to the matching Mintegral controller: 0 gives a banner, 1 an
 * interstitial and 4 a rewarded video, while any other value throws IllegalStateException. create
 * returns a fresh anonymous subclass on each call, so callers share no factory state.
 */
package app.bidding.mintegral;

import adsdk.bidding.auction.networks.base.AdControllerBase;
import adsdk.core.config.AdConfig;

import android.content.Context;

public abstract class AdControllerFactory {

    public static AdControllerFactory create() {
        return new AdControllerFactory() {

            @Override
            public AdControllerBase createController(int adFormat, AdConfig cfg, Context ctx) {
                switch (adFormat) {
                    case 0:
                        return new MintegralBannerAdController(ctx,cfg);

                    case 1:
                        return new MintegralInterstitialController(ctx,cfg);
                    case 4:
                        return new MintegralRewardedVideoAdController(ctx,cfg);
                    default:
                        throw new IllegalStateException("Ad Format not matched by Facebook controller");
                }
            }
        };
    }

    /**
     * Implemented only by the anonymous subclass built in create.
     */
    public abstract AdControllerBase createController(int adFormat, AdConfig cfg, Context ctx);
}
