/*
 * A lazily created singleton. When the first in-game scene has loaded, it asks AnnouncementNetwork
 * for announcement info. It then shows the announcement only if AnnouncementCache decides it
 * should. The result arrives through a NetCallback, and a failure is only logged.
 */
package com.weltaria.common.announcement;

import android.content.Context;

import androidx.annotation.Keep;

import com.weltaria.common.announcement.cache.AnnouncementCache;
import com.weltaria.common.announcement.net.AnnouncementGetInfoResponse;
import com.weltaria.common.announcement.net.AnnouncementNetwork;
import com.weltaria.common.announcement.net.NetCallback;
import com.weltaria.common.announcement.ui.AnnouncementDisplay;
import com.weltaria.common.managers.AnnouncementManager;
import com.weltaria.common.utils.DebugLog;

@Keep
public class AnnouncementUtil implements AnnouncementManager {
    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile AnnouncementUtil instance = null;

    private AnnouncementUtil() {
    }

    public static AnnouncementUtil getInstance() {
        if (instance == null) {
            synchronized (AnnouncementUtil.class) {
                if (instance == null) {
                    instance = new AnnouncementUtil();
                }
            }
        }
        return instance;
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        log("initInGameFirstSceneLoadEnd");
        // Every call sends a new request; nothing here stops repeated calls from fetching again.
        getInfo(context);
    }

    private void getInfo(Context context) {
        log("getInfo");
        AnnouncementNetwork.requestInfo(context, new NetCallback<AnnouncementGetInfoResponse>() {
            @Override
            public void onFailed(String code, String errorMsg) {
                log("onFailed---code:" + code + ",errorMsg:" + errorMsg);
            }

            @Override
            public void onSuccess(AnnouncementGetInfoResponse announcementGetInfoResponse) {
                log("onSuccess---response:" + announcementGetInfoResponse.toString());
                AnnouncementCache cache = AnnouncementCache.getInstance();
                // AnnouncementCache alone decides whether to show; when it returns false the
                // response is dropped after logging.
                boolean needShow = cache.shouldShow(announcementGetInfoResponse);
                if (needShow) {
                    AnnouncementDisplay.getInstance().show(announcementGetInfoResponse);
                }
            }
        });
    }

    private void log(String msg) {
        DebugLog.log("COM-AnnouncementManager", msg);
    }
}
