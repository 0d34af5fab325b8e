/*
 * Maps an ad type code to an Amazon controller: 0 gives a banner, 1 an interstitial and 4 a video
 * controller. Any other code yields null.
 */
package app.bidding.amazon.ad;

import app.bidding.base.AdControllerBase;
import app.common.config.AdConfig;

import android.content.Context;

public abstract class AmazonControllerFactory {
    public abstract AdControllerBase createController(int adType, AdConfig config, Context context);

    public static AmazonControllerFactory create() {
        // Each call to create returns a new stateless anonymous factory, and each createController
        // call builds a fresh controller.
        return new AmazonControllerFactory() {

            public AdControllerBase createController(int adType, AdConfig config, Context context) {
                AdControllerBase controller = null;

                //Banner
                if (adType == 0) {
                    controller = new AmazonBannerController(context, config);
                }
                else if (adType == 1) {
                    controller = new AmazonInterstitialController(context, config);
                }
                //Video
                else if (adType == 4) {
                    controller = new AmazonVideoController(context, config);
                }

                return controller;
            }
        };
    }
}
