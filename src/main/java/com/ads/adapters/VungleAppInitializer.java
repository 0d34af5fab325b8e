/*
 * Records the Vungle app id from the first matching platform config and starts SDK setup. Both
 * checkNeedInit overloads take the first comma-separated id when the platform id matches, 111 for
 * AdConfig2 or 790 for AdConfig, and set needInit. initSplashApp also skips an empty id and calls
 * initSDK at once. Once needInit is set, every later call to the three config methods returns
 * without reading its config.
 */
package com.ads.adapters;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import ads.common.config.AdConfig;
import ads.common.config.AdConfig2;
import ads.common.utils.Logger2;

public class VungleAppInitializer extends AppInitializerBase {

    /**
     * Read by initSDK. It holds the id from whichever config first matched.
     */
    private String appId;
    private static final String TAG = "VungleApp ";
    @Override
    public void checkNeedInit(Application app, int platID, AdConfig2 adPlatConfig) {
        if (needInit) {
            return;
        }

        if (platID == 111) {
            String[] adIds = adPlatConfig.adIdVals.split(",");
            appId = adIds[0];
            needInit = true;
        }
    }

    @Override
    public void initSDK(Context context) {
        Logger2.LogDByDebug(TAG + " initSDK ");
        VungleSdkManager.getInstance().initSDK(context, appId, null, null);
    }

    @Override
    public void initSplashApp(Application app, AdConfig2 adPlatConfig, int platId) {
        if (needInit) {
            return;
        }

        if (platId == 111) {
            String[] adIds = adPlatConfig.adIdVals.split(",");
            appId = adIds[0];

            // An empty id leaves needInit false, so a later config can still supply one.
            if (TextUtils.isEmpty(appId)) {
                return;
            }

            needInit = true;
            initSDK(app);
        }
    }

    @Override
    public void checkNeedInit(Application app, int platID, AdConfig adPlatConfig) {
        if (needInit) {
            return;
        }
        if (platID == 790) {
            String[] adIds = adPlatConfig.adIdVals.split(",");
            appId = adIds[0];
            needInit = true;
        }
    }
}
