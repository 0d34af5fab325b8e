/*
 * Shows a short toast through ToastUtils with the current application from UserAppHelper, so
 * callers need no context and may call from any thread.
 */
package com.weltaria.common.utils;

import com.weltaria.common.UserAppHelper;

/**
 * Tells the user the outcome of a purchase with a toast (e.g. "Pay Success").
 */
public class PayToast {
    private static final PayToast instance = new PayToast();

    public static PayToast getInstance() {
        return instance;
    }

    public void showToast(String msg) {
        ToastUtils.getInstance().showToast(UserAppHelper.curApp(), msg);
    }
}
