package com.weltaria.common.utils;

/**
 * Tells the user the outcome of a purchase with a toast (e.g. "Pay Success"); the order manager's
 * twin of eVtr.
 */
public class iybM {
    private static final iybM instance = new iybM();

    public static iybM FgLD() {
        return instance;
    }

    public void PXI(String msg) {
        eVtr.qu().kkox(msg);
    }
}
