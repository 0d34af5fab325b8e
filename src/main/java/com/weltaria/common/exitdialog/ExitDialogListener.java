/*
 * Callback pair that ExitDialog invokes from its onStart and onStop.
 */
package com.weltaria.common.exitdialog;

public interface ExitDialogListener {
    void onStart();

    void onStop();
}
