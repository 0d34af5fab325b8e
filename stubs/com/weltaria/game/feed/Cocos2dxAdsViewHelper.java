// Stand-in for the ad SDK's feed-ad view helper. No ad network is contacted, so nothing is drawn
// into the container the game gives it.
package com.weltaria.game.feed;

import android.content.Context;
import android.widget.FrameLayout;

public class Cocos2dxAdsViewHelper {
    private static Cocos2dxAdsViewHelper instance;

    public static synchronized Cocos2dxAdsViewHelper getInstance() {
        if (instance == null) {
            instance = new Cocos2dxAdsViewHelper();
        }
        return instance;
    }

    public void init(Context context, FrameLayout container) {
    }
}
