/*
 * Shows small-image ads, and big ads routed here by the base render, by placing the ad's own root
 * view into the container. Video ads are only logged as unsupported.
 */
package com.weltaria.app.ad.feed.render;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.weltaria.common.UserApp;

public class VivoFeedRenderer extends FeedAdsRenderer {
    private static String VIVO_MODEL = "Vivo3601";

    @Override
    protected void renderVideo() {
        UserApp.LogE(TAG, "不支持豆腐块视频广告位");
    }

    @Override
    protected void renderSmallImage() {
        // adRootView must not already have a parent, or adding it to the container throws.
        adInfo.adContainer = adInfo.adRootView;
        container.addView(adInfo.adContainer, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        adInfo.reportShow(adInfo.adContainer);
        // When the advertiser is exactly "Vivo3601", no click listener is attached here.
        if (!TextUtils.equals(adInfo.advertiser, VIVO_MODEL)) {
            setClickAction(adInfo, adInfo.adContainer, adInfo.adContainer);
        }
    }
}
