/*
 * Launcher activity that, on creation, hands a callback to UserAppHelper.runAfterLauncherTasks.
 * When the callback fires and the activity is still alive, it starts the subclass's game activity
 * and finishes itself. A subclass supplies only the game activity class, and the order is always
 * create, wait for the tasks, then initSuccess.
 */
package com.weltaria.common.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.weltaria.common.UserAppHelper;

/**
 * The launcher screen. It waits for the launcher tasks (such as the first online-parameter
 * sync; see UserAppHelper.registerLauncherTask), at most UserAppHelper.LAUNCHER_TASK_TIMEOUT_MS
 * for the time-limited ones, then opens the game screen and closes itself.
 */
public abstract class WelcomeAct extends BaseAct {

    /**
     * The game screen the launcher opens.
     */
    protected abstract Class<? extends Activity> getGameActClass();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserAppHelper.getInstance().runAfterLauncherTasks(new Runnable() {
            @Override
            public void run() {
                // The callback can run after the screen is finishing or destroyed, and starting
                // the game from such an activity is skipped.
                if (!isFinishing() && !isDestroyed()) {
                    initSuccess();
                }
            }
        });
    }

    /**
     * The start-up is done: opens the game screen and closes the launcher. Also used to open the
     * game again while a launcher is open.
     */
    public void initSuccess() {
        startActivity(new Intent(this, getGameActClass()));
        finish();
    }
}
