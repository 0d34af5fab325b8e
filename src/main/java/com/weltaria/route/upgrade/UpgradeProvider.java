/*
 * Declares two welcome-screen calls: one loads the upgrade config, the other shows the dialog and
 * answers through an IUpgradeCallBack.
 */
package com.weltaria.route.upgrade;

/**
 * Welcome-screen upgrade service that a module registers with the router.
 */
public interface UpgradeProvider {
    void onWelcomeLoadConfig();

    void showUpgradeDialog(IUpgradeCallBack callback);
}
