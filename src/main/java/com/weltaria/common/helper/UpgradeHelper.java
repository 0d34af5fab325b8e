/*
 * Static entry points for app-upgrade features, routed through two providers fetched from
 * DBTRouter on every call. UpgradeProvider serves loadWelcomeConfig and showUpgradeDialog.
 * ForeignUpgradeProvider serves the entrance check, config loading, the config and click dialogs,
 * and the activity lifecycle hooks. Each method first writes a LogUtil line under TAG and forwards
 * only if the lookup returned non-null, so a missing provider turns calls into no-ops rather than
 * failures. Nothing is cached between calls.
 */
package com.weltaria.common.helper;

import android.app.Activity;
import android.content.Context;

import com.lorlatra.annotation.router.DBTRouter;
import com.weltaria.common.utils.LogUtil;
import com.weltaria.route.upgrade.ForeignUpgradeProvider;
import com.weltaria.route.upgrade.IUpgradeCallBack;
import com.weltaria.route.upgrade.UpgradeProvider;

public class UpgradeHelper {

    /**
     * Log lines name the provider method being reached, not always the helper method; for example,
     * isShowUpdateEntrance logs checkShowUpdateEntrance.
     */
    private static String TAG = "UpgradeHelper";

    public static void loadWelcomeConfig(){
        LogUtil.log(TAG, "call onWelcomeLoadConfig method");
        UpgradeProvider upgradeProvider = DBTRouter.getInstance().getSingleProvider(UpgradeProvider.class);
        if(upgradeProvider != null){
            upgradeProvider.onWelcomeLoadConfig();
        }
    }

    public static boolean isShowUpdateEntrance(){
        LogUtil.log(TAG, "call checkShowUpdateEntrance method");
        ForeignUpgradeProvider foreignUpgradeProvider = DBTRouter.getInstance().getSingleProvider(ForeignUpgradeProvider.class);
        if(foreignUpgradeProvider != null){
            return foreignUpgradeProvider.checkShowUpdateEntrance();
        }
        // With no ForeignUpgradeProvider, the update entrance is reported as hidden.
        return false;
    }

    public static void onActivityPause(){
        LogUtil.log(TAG, "call onActivityPause method");
        ForeignUpgradeProvider foreignUpgradeProvider = DBTRouter.getInstance().getSingleProvider(ForeignUpgradeProvider.class);
        if(foreignUpgradeProvider != null){
            foreignUpgradeProvider.onActivityPause();
        }
    }

    public static void onActivityDestroy(){
        LogUtil.log(TAG, "call onActivityDestroy method");
        ForeignUpgradeProvider foreignUpgradeProvider = DBTRouter.getInstance().getSingleProvider(ForeignUpgradeProvider.class);
        if(foreignUpgradeProvider != null){
            foreignUpgradeProvider.onActivityDestroy();
        }
    }

    /**
     * The create, resume, pause and destroy hooks each forward one-to-one, so the provider sees
     * only the lifecycle events the caller passes on.
     */
    public static void onActivityCreate(Activity context){
        LogUtil.log(TAG, "call onActivityCreate method");
        ForeignUpgradeProvider foreignUpgradeProvider = DBTRouter.getInstance().getSingleProvider(ForeignUpgradeProvider.class);
        if(foreignUpgradeProvider != null){
            foreignUpgradeProvider.onActivityCreate(context);
        }
    }



    public static void showUpgradeDialog(IUpgradeCallBack iUpgradeCallBack){
        LogUtil.log(TAG, "call showUpgradeDialog method");
        UpgradeProvider upgradeProvider = DBTRouter.getInstance().getSingleProvider(UpgradeProvider.class);
        // Without an UpgradeProvider, the callback's showDialogCallback fires at once so that a
        // caller waiting on it still moves on, and a null callback is skipped. With a provider,
        // the callback is handed over and the provider decides when it fires.
        if(upgradeProvider == null){
            if(iUpgradeCallBack != null){
                iUpgradeCallBack.showDialogCallback();
            }
        }else{
            upgradeProvider.showUpgradeDialog(iUpgradeCallBack);
        }
    }

    public static void showConfigDialog(Context context){
        LogUtil.log(TAG, "call showConfigDialog method");
        ForeignUpgradeProvider foreignUpgradeProvider = DBTRouter.getInstance().getSingleProvider(ForeignUpgradeProvider.class);
        if(foreignUpgradeProvider != null){
            foreignUpgradeProvider.showConfigDialog(context);
        }
    }


    public static void doLoadConfig(Context context){
        LogUtil.log(TAG, "call doLoadConfig method");
        ForeignUpgradeProvider foreignUpgradeProvider = DBTRouter.getInstance().getSingleProvider(ForeignUpgradeProvider.class);
        if(foreignUpgradeProvider != null){
            foreignUpgradeProvider.doLoadConfig(context);
        }
    }

    public static void onActivityResume(){
        LogUtil.log(TAG, "call onActivityResume method");
        ForeignUpgradeProvider foreignUpgradeProvider = DBTRouter.getInstance().getSingleProvider(ForeignUpgradeProvider.class);
        if(foreignUpgradeProvider != null){
            foreignUpgradeProvider.onActivityResume();
        }
    }

    public static void showClickDialog(){
        LogUtil.log(TAG, "call showClickDialog method");
        ForeignUpgradeProvider foreignUpgradeProvider = DBTRouter.getInstance().getSingleProvider(ForeignUpgradeProvider.class);
        if(foreignUpgradeProvider != null){
            foreignUpgradeProvider.showClickDialog();
        }
    }

}
