/*
 * Static shortcuts that look up the BanhaoProvider from DBTRouter on every call and forward to it.
 * One returns the in-game banhao string for an activity, and the other asks the provider to show
 * it.
 */
package com.weltaria.common.helper;

import android.app.Activity;
import android.content.Context;

import com.lorlatra.annotation.router.DBTRouter;
import com.weltaria.route.banhao.BanhaoProvider;

public class BanhaoHelper {
    public static String getBanhao(Activity activity){
        BanhaoProvider banhaoProvider = DBTRouter.getInstance().getSingleProvider(BanhaoProvider.class);
        return banhaoProvider.getBanhaoInGame(activity);
    }

    public static void showBanhao(Context context) {
        BanhaoProvider banhaoProvider = DBTRouter.getInstance().getSingleProvider(BanhaoProvider.class);
        banhaoProvider.showBanhao(context);
    }
}
