/*
 * Picks and builds the MAX ad controller for a numeric ad format code. create() returns an
 * anonymous factory with no fields, and its createController switches on the code and hands the
 * same context and configs to the chosen controller's constructor. Nothing is cached, so each call
 * builds a new controller.
 */
package ad.bidding.max.controller;

import ad.common.config.AdConfig;
import ad.common.config.AdPlatConfig;
import ad.kit.bidding.adapters.controller.AdControllerBase;

import android.content.Context;

/**
 * Builds the MAX controller that matches an ad format code.
 */
public abstract class AdControllerFactory {

    public abstract AdControllerBase createController(int adFormat,
                                                      AdConfig adConfig,
                                                      AdPlatConfig adPlatConfig,
                                                      Context context);


    /**
     * Each call returns a new factory, but the factory keeps no state, so any instance behaves the
     * same.
     */
    public static AdControllerFactory create() {
        return new AdControllerFactory() {

            @Override
            public AdControllerBase createController(int adFormat,
                                                     AdConfig adConfig,
                                                     AdPlatConfig adPlatConfig, Context context) {

                // Format codes: 1 is interstitial, 4 is rewarded video and 0 is banner. Any other
                // code throws, which stops the adapter from being configured.
                switch (adFormat) {
                    case 1:
                        return new MaxInterstitialController(context, adConfig, adPlatConfig);
                    case 4:
                        return new MaxRewardedVideoAdController(context,adConfig,adPlatConfig);
                    case 0:
                        // The banner and rewarded controllers cast context to Activity only when
                        // fetching a bid, so a non-Activity context fails then, not here.
                        return new MaxBannerAdController(context, adConfig, adPlatConfig);
                    default:
                        throw new IllegalStateException("Ad Format not matched by Facebook controller");
                }

            }
        };
    }


}
