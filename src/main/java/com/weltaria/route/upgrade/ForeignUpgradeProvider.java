/*
 * Declares calls to load the update strategy, show the prompt, and check and show an update
 * entrance, plus four lifecycle hooks. Only onActivityCreate receives the activity; the other
 * hooks carry no argument.
 */
package com.weltaria.route.upgrade;

import android.app.Activity;
import android.content.Context;

/**
 * In-app update prompt service (strategy fetched from the server) that a module registers with
 * the router. The activity hooks follow the lifecycle of the activity that shows the prompt.
 */
public interface ForeignUpgradeProvider {
    void doLoadConfig(Context context);

    void showConfigDialog(Context context);

    boolean checkShowUpdateEntrance();

    void showClickDialog();

    void onActivityCreate(Activity activity);

    void onActivityResume();

    void onActivityPause();

    void onActivityDestroy();
}
