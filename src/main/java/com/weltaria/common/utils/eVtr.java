package com.weltaria.common.utils;

import com.weltaria.common.UserAppHelper;

/**
 * Tells the user the outcome of a purchase with a toast (e.g. "Pay Success").
 */
public class eVtr {
    private static final eVtr instance = new eVtr();

    public static eVtr qu() {
        return instance;
    }

    public void kkox(String msg) {
        ToastUtils.getInstance().showToast(UserAppHelper.curApp(), msg);
    }
}
