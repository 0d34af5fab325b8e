/*
 * Decides whether a config dialog may be shown over one Activity, then shows it. displayDialog
 * first runs mustNotShowDialog on the calling thread. It then posts a Runnable to the UI thread
 * that builds a ConfigDialog and checks foreground state, status and the showing flag a second
 * time before showing it. The presenter keeps the lifecycle status it is given by setStatus. The
 * showing flag is a static field on BindingConfigDialog, so it is shared with every other
 * presenter. Auto-shows are also held to the stored count and frequency limits, and constrained
 * auto-shows are recorded in DoConfigStore once displayed.
 */
package com.tallara.appconfig.manager;

import android.app.Activity;

import com.weltaria.common.utils.LogUtil;
import com.tallara.appconfig.data.ConfigBaseBean;
import com.tallara.appconfig.dialogs.ConfigDialog;
import com.tallara.appconfig.dialogs.BindingConfigDialog;
import com.tallara.appconfig.utils.DoConfigStore;
import com.tallara.appconfig.utils.UpdateStatistics;
import com.tallara.appconfig.utils.ViewUtils;

import java.lang.reflect.UndeclaredThrowableException;

public class ConfigDialogPresenter {

    private static final String LOG_TAG = "DoConfig-" + ConfigDialogPresenter.class.getSimpleName();

    private int status = 0;//Activity 生命周期状态，1 为 onPause
    private final Activity activity;
    private BindingConfigDialog dialog;

    public ConfigDialogPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true to block a show. Any request is blocked by a missing or finishing Activity, or
     * by the shared showing flag. Only auto-shows are also blocked by the count or frequency
     * limits, which are checked only when isConstraint() is nonzero, and by status 1. A click
     * while status is 1 passes here but is still refused by the status-0 check on the UI thread.
     */
    private boolean mustNotShowDialog(boolean isAutoshow, ConfigBaseBean baseBean) {
        if (activity == null || activity.isFinishing()) {
            LogUtil.logError(LOG_TAG, "context 为空，或 当前界面正在结束");
            return true;
        }
        if (isDialogShowing()) {
            LogUtil.logError(LOG_TAG, "当前有弹窗正在展示");
            return true;
        }
        if (isAutoshow) {
            if (baseBean.isConstraint() != 0) {
                if (DoConfigStore.isDisplayLimitReached(activity.getApplicationContext(), baseBean.getShowCountLimit())
                        || DoConfigStore.isAlertRecentlyShown(activity.getApplicationContext(), baseBean.getShowFrequencyLimit())) {
                    LogUtil.logError(LOG_TAG, "次数限制 或者 频率限制，不展示弹窗");
                    return true;
                }
            }
            if (status == 1) {
                LogUtil.logError(LOG_TAG, "当前 Activity 为 onPause ....");
                return true;
            }
        }

        return false;
    }

    /**
     * Reads a static flag, so it is true for a dialog shown by any presenter, not only this one.
     */
    public boolean isDialogShowing() {
        return BindingConfigDialog.isShowing;
    }

    /**
     * Used for both paths: a click (isAutoshow false) is reported to statistics before gating.
     * Only UndeclaredThrowableException is caught; any other runtime exception reaches the caller.
     */
    public void showDialog(ConfigBaseBean baseBean, final boolean isAutoshow) {
        try {
            if (isAutoshow) {
                LogUtil.log(LOG_TAG, "checkToShowDialog");
            } else {
                LogUtil.log(LOG_TAG, "showClickDialog");
                UpdateStatistics.reportClickUpdateEntrance();
            }
            displayDialog(baseBean, isAutoshow);
        } catch (UndeclaredThrowableException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns before the dialog appears: only the gating runs on the caller's thread, while
     * creating and showing the dialog happen later on the UI thread.
     */
    public void displayDialog(ConfigBaseBean baseBean, final boolean isAutoshow) {
        if (mustNotShowDialog(isAutoshow, baseBean)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog = new ConfigDialog(activity, baseBean);
                // Conditions are checked again on the UI thread because state may have changed
                // since mustNotShowDialog ran.
                boolean isForeGround = ViewUtils.isTopActivity(activity, activity.getClass().getName());
                LogUtil.log(LOG_TAG, "showDialog mStatus: " + status + "<.dialog.isShow.>" + BindingConfigDialog.isShowing + "<.foreground.>" + isForeGround);
                // All three must hold: the Activity is on top by class name, status is exactly 0,
                // and no dialog is flagged as showing.
                if (isForeGround && status == 0 && !BindingConfigDialog.isShowing) {
                    LogUtil.log(LOG_TAG, "config dialog show ~");
                    dialog.show();
                    UpdateStatistics.reportDialogShow();
                    // Set after show(), so later mustNotShowDialog calls return true while it
                    // stays set.
                    BindingConfigDialog.isShowing = true;
                    // Only constrained auto-shows count toward the display limit; click-triggered
                    // shows are never recorded.
                    if (baseBean.isConstraint() != 0 && isAutoshow) {
                        DoConfigStore.recordAlertDisplay(activity.getApplicationContext(), baseBean.getShowCountLimit());
                    }
                } else {
                    BindingConfigDialog.isShowing = false;
                }
            }
        });
    }


    /**
     * dialog所在activity的生命周期
     */
    public void setStatus(int status) {
        // Any value other than 0 stops the UI-thread show, while only the value 1 stops auto-shows
        // in mustNotShowDialog.
        this.status = status;
    }
}
