/*
 * Process-wide singleton that ties one Activity to a ConfigManager and a ConfigDialogPresenter.
 * init must run first: it reads the installed version name, builds both helpers, checks for a
 * stored version change and starts a config fetch. showConfigDialog and showClickDialog start a
 * background thread, one at a time. That thread reads the current config and asks the presenter to
 * show it unless the config's code equals the installed version name. release interrupts a live
 * thread and drops the singleton.
 */
package com.tallara.appconfig.manager;

import android.app.Activity;

import com.weltaria.common.utils.AppVersionUtil;
import com.weltaria.common.utils.LogUtil;
import com.tallara.appconfig.data.ConfigBaseBean;
import com.tallara.appconfig.utils.DoConfigStore;

import java.lang.ref.WeakReference;

public class DoConfigController {
    private String appVersionName;//与配置的 configCode 比较
    private static DoConfigController instance;
    private ConfigManager configManager;
    private Runnable task;//执行展示弹窗任务
    private Thread thread;
    private WeakReference<Activity> activityRef;
    private ConfigDialogPresenter dialogPresenter;

    /**
     * release() sets the instance back to null, so a later call builds a fresh controller that
     * needs init again.
     */
    public static DoConfigController getInstance() {
        if (instance == null) {
            synchronized (DoConfigController.class) {
                if (instance == null) {
                    instance = new DoConfigController();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing before init, when no config is loaded, or while a previous show thread is still
     * set; a request made then is dropped, not queued.
     */
    private void startShowTask(boolean isAutoshow) {
        if (configManager == null || configManager.getConfigBean() == null || dialogPresenter == null) {
            return;
        }
        if (thread != null) {
            return;
        }
        task = new Runnable() {
            @Override
            public void run() {
                // Read once: a response may clear the config meanwhile. A cleared config, or one that
                // targets this version, shows nothing; the reset before returning lets later show
                // tasks run.
                ConfigBaseBean configBean = configManager.getConfigBean();
                if (configBean == null || targetsInstalledVersion(configBean)) {
                    task = null;
                    thread = null;
                    return;
                }
                dialogPresenter.showDialog(configBean, isAutoshow);
                task = null;
                thread = null;
            }
        };
        thread = new Thread(task);
        thread.start();
    }

    /**
     * Exact string comparison with the version name read in init: an equal configCode suppresses
     * the dialog, and any other value, even a differently formatted one, allows it.
     */
    private boolean targetsInstalledVersion(ConfigBaseBean configBean) {
        return appVersionName.equals(configBean.getConfigCode());
    }

    public void showConfigDialog() {
        LogUtil.log("DoConfig", "showConfigDialog");
        startShowTask(true);
    }

    public void showClickDialog() {
        LogUtil.log("DoConfig", "showClickDialog");
        startShowTask(false);
    }

    /**
     * task and thread are cleared only when the thread is still alive, and the old instance keeps
     * its manager, presenter and Activity reference.
     */
    public void release() {
        if (thread != null && thread.isAlive()) {
            thread.interrupt();
            task = null;
            thread = null;
        }

        instance = null;
    }

    /**
     * The Activity is held weakly and read again for each step; the fetch starts last, after
     * ConfigManager has loaded its stored config.
     */
    public void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
        appVersionName = AppVersionUtil.getInstance().getVersionName(activityRef.get());
        dialogPresenter = new ConfigDialogPresenter(activityRef.get());
        configManager = new ConfigManager(activityRef.get());
        DoConfigStore.checkVersionChanged(activityRef.get());
        loadVersionConfig();
    }

    public void setDialogStatus(int status) {
        // Goes straight to the presenter, so this must follow init.
        dialogPresenter.setStatus(status);
    }


    public boolean isResidentConfig() {
        // True only while the Activity is still referenced, a config is loaded, its resident flag
        // is 1 and it does not match the installed version.
        return activityRef.get() != null && configManager != null && configManager.getConfigBean() != null && configManager.getConfigBean().isResident() == 1 && !targetsInstalledVersion(configManager.getConfigBean());
    }

    public void loadVersionConfig() {
        LogUtil.log("DoConfig", "startLoadVersionConfig..>");
        // Before init there is no manager, so a reload request is ignored; after init each call
        // starts a new fetch.
        if (null == configManager) {
            return;
        }
        configManager.checkConfig();
    }
}
