/*
 * Implements the upgrade provider by forwarding every call to the DoConfigController singleton;
 * the Context parameters are unused. The activity lifecycle callbacks map onto the controller in
 * order: create initialises it with the activity, resume and pause set dialog status 0 and 1, and
 * destroy releases it.
 */
package com.tallara.appconfig.foreign;

import android.app.Activity;
import android.content.Context;

import com.weltaria.route.upgrade.ForeignUpgradeProvider;
import com.tallara.appconfig.manager.DoConfigController;

public class ForeignUpgradeImpl implements ForeignUpgradeProvider {
    @Override
    public void doLoadConfig(Context context) {
        DoConfigController.getInstance().loadVersionConfig();
    }

    @Override
    public void showConfigDialog(Context context) {
        DoConfigController.getInstance().showConfigDialog();
    }

    @Override
    public boolean checkShowUpdateEntrance() {
        // Reports whatever isResidentConfig returns as the update-entrance check.
        return DoConfigController.getInstance().isResidentConfig();
    }

    @Override
    public void showClickDialog() {
        DoConfigController.getInstance().showClickDialog();
    }

    @Override
    public void onActivityCreate(Activity activity) {
        DoConfigController.getInstance().init(activity);
    }

    @Override
    public void onActivityResume() {
        DoConfigController.getInstance().setDialogStatus(0);
    }

    @Override
    public void onActivityPause() {
        DoConfigController.getInstance().setDialogStatus(1);
    }

    @Override
    public void onActivityDestroy() {
        DoConfigController.getInstance().release();
    }
}
