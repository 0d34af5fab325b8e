/*
 * After registerLifecycleCallbacks is called, watches activity resumes. When an activity whose
 * simple class name is StartAct (case ignored) resumes while the flag is set, it asks the
 * WelcomeAct held by ActivityStack to run initSuccess again. Once an activity named GameAct
 * resumes, the listener unregisters itself and clears the flag. ActivityLifecycleAdapter supplies
 * empty callbacks, so only onActivityResumed needs overriding. All state lives in static fields.
 */
package com.weltaria.common.bugfix;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.weltaria.common.UserApp;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.utils.ActivityStack;
import com.weltaria.common.utils.LogUtil;

/**
 * GameAct 切到后台拉回后，重新启动GameAct修复
 **/
public class BackgroundStartFix {

    private static String TAG = "BackgroundStartActFix";
    private static String START_ACT_NAME = "StartAct";
    private static String GAME_ACT_NAME = "GameAct";
    /**
     * Set on registration and cleared when GameAct resumes; a StartAct resume reopens the game
     * only while this is true.
     */
    private static boolean gameActStarted;

    private static ActivityLifecycleAdapter lifecycleCallbacks;

    public static class ActivityLifecycleAdapter implements Application.ActivityLifecycleCallbacks{
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {

        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {

        }
    }

    static void resumeGameAct(){
        openGameActAgain();
    }

    public static void registerLifecycleCallbacks(){
        gameActStarted = true;
        lifecycleCallbacks = new ActivityLifecycleAdapter(){

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Matching uses the simple class name only, so a class named StartAct or GameAct
                // in any package matches.
                String curr = activity.getClass().getSimpleName();
                LogUtil.d(TAG,"onActivityResumed : "+curr+", alreadyStartGameAct : "+gameActStarted);
                if(curr.equalsIgnoreCase(START_ACT_NAME)){
                    if(gameActStarted){
                        resumeGameAct();
                    }

                }else if(curr.equalsIgnoreCase(GAME_ACT_NAME)){
                    // Removes the exact instance that was registered, read from the static field
                    // before it is nulled.
                    UserApp.curApp().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
                    lifecycleCallbacks = null;
                    gameActStarted = false;
                }
            }
        };
        UserApp.curApp().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    private static void openGameActAgain(){
        // A null WelcomeAct from the stack simply skips the reopen.
        WelcomeAct activity = (WelcomeAct) ActivityStack.getInstance().getWelcomeAct();
        LogUtil.d(TAG,"Open GameAct Again");
        if(activity != null){
            activity.initSuccess();
        }
    }
}
