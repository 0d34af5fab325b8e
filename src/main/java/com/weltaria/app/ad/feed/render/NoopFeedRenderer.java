/*
 * Renderer with no supported ad form; video and small-image requests alike are only logged as
 * errors.
 */
package com.weltaria.app.ad.feed.render;

import com.weltaria.common.UserApp;

public class NoopFeedRenderer extends FeedAdsRenderer {
    @Override
    protected void renderVideo() {
        UserApp.LogE(TAG, "不支持豆腐块视频广告位");
    }

    @Override
    protected void renderSmallImage() {
        UserApp.LogE(TAG, "不支持小图广告位");
    }
}
