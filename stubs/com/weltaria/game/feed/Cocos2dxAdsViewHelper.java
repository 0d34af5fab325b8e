// Stand-in for the ad SDK's feed-ad view helper. It keeps the container the game
// gives it for feed ads; no ad network is contacted, so nothing is drawn into it.
package com.weltaria.game.feed;

import android.content.Context;
import android.widget.FrameLayout;

public class Cocos2dxAdsViewHelper {
    private static Cocos2dxAdsViewHelper instance;

    private FrameLayout container;

    public static synchronized Cocos2dxAdsViewHelper getInstance() {
        if (instance == null) {
            instance = new Cocos2dxAdsViewHelper();
        }
        return instance;
    }

    public void init(Context context, FrameLayout container) {
        this.container = container;
    }
}
