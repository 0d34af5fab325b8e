/*
 * Picks the InMobi ad controller for a numeric ad format code: 0 is banner, 1 is interstitial and
 * 4 is rewarded.
 */
package ads.bidding.inmobi.controller;

import ads.bidding.network.adapters.base.AdControllerBase;
import ads.core.config.AdConfig;

import android.content.Context;

public abstract class AdControllerFactory {


    /**
     * Constructs an ad processor.
     */
    public abstract AdControllerBase createController(int adFormatType, AdConfig adConfig, Context ctx);


    /**
     * Each call returns a new stateless anonymous factory. Any format code other than 0, 1 or 4
     * throws IllegalStateException rather than returning null.
     */
    public static AdControllerFactory createFactory() {
        return new AdControllerFactory() {
            @Override
            public AdControllerBase createController(int adFormatType, AdConfig adConfig, Context context) {
                switch (adFormatType) {
                    case 0:
                        return new InmobiBannerAdController(context, adConfig);
                    case 1:
                        return new InmobiInterstitialAdController(context, adConfig);
                    case 4:
                        return new InmobiRewardedAdController(context, adConfig);
                }
                throw new IllegalStateException("Ad Format not matched by Facebook controller");
            }
        };

    }
}
