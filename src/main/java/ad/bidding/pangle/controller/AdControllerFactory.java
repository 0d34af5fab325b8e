/*
 * Builds the Pangle controller for an ad format code: 0 gives a banner, 1 an interstitial and 4 a
 * rewarded controller. Any other code throws IllegalStateException, so callers must pass only
 * these formats.
 */
package ad.bidding.pangle.controller;

import ad.bidding.core.networks.base.AdControllerBase;
import ad.common.config.AdConfig;

import android.content.Context;

public abstract class AdControllerFactory {
    public abstract AdControllerBase createController(int adFormat, AdConfig adConfig, Context context);

    /**
     * Each call returns a new factory that holds no state.
     */
    public static AdControllerFactory create() {
        return new AdControllerFactory() {
            @Override
            public AdControllerBase createController(int adFormat, AdConfig adConfig, Context context) {
                switch (adFormat) {
                    case 0:
                        return new PangleBannerController(context, adConfig);
                    case 1:
                        return new PangleInterstitialController(context, adConfig);
                    case 4:
                        return new PangleRewardedController(context, adConfig);
                }
                throw new IllegalStateException("Ad Format not matched by Facebook controller");
            }
        };
    }
}
