/*
 * Forwards the message to PayToast, so order and pay outcomes share one toast path and its
 * main-thread handling.
 */
package com.weltaria.common.utils;

/**
 * Tells the user the outcome of a purchase with a toast (e.g. "Pay Success"); the order manager's
 * twin of PayToast.
 */
public class OrderPayToast {
    private static final OrderPayToast instance = new OrderPayToast();

    public static OrderPayToast getInstance() {
        return instance;
    }

    public void showToast(String msg) {
        PayToast.getInstance().showToast(msg);
    }
}
