/*
 * Forwards the first-scene-loaded event to the AnnouncementUtil singleton after logging it under a
 * fixed tag.
 */
package com.weltaria.third.manager;

import android.content.Context;

import androidx.annotation.Keep;

import com.weltaria.common.announcement.AnnouncementUtil;
import com.weltaria.common.managers.AnnouncementManager;
import com.weltaria.common.utils.LogUtil;

@Keep
public class AnnouncementManagerImp implements AnnouncementManager {

    @Override
    public  void initInGameFirstSceneLoadEnd(Context context){
        log("initInGameFirstSceneLoadEnd");
        AnnouncementUtil.getInstance().initInGameFirstSceneLoadEnd(context);
    }


    private void log(String msg) {
        LogUtil.log("COM-AnnouncementManager", "Imp-" + msg);
    }

}
