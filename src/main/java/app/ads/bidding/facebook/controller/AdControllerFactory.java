/*
 * Maps a Facebook bid format to its ad controller: create returns an anonymous factory whose
 * createController builds a banner, interstitial or rewarded-video controller bound to the given
 * context.
 */
package app.ads.bidding.facebook.controller;

import app.ads.bidding.adapters.common.AdControllerBase;

import android.content.Context;

import com.facebook.biddingkit.gen.FacebookAdBidFormat;

public abstract class AdControllerFactory
{
    public static AdControllerFactory create() {
        return new AdControllerFactory() {
            @Override
            public AdControllerBase createController(FacebookAdBidFormat adFormat, Context context) {
                switch(adFormat) {
                    case BANNER_HEIGHT_50:
                        return new FacebookBannerController(context);
                    case INTERSTITIAL:
                        return new FacebookInterstitialController(context);
                    case REWARDED_VIDEO:
                        return new FacebookRewardedVideoController(context);
                    default:
                        // Any format other than these three throws, so callers must pass only
                        // BANNER_HEIGHT_50, INTERSTITIAL or REWARDED_VIDEO.
                        throw new IllegalStateException("Ad Format not matched by Facebook controller");
                }
            }
        };
    }

    public abstract AdControllerBase createController(FacebookAdBidFormat adFormat, Context context);
}
