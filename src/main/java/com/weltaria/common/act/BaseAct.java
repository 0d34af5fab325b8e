/*
 * Base activity whose finishAct, a plain finish unless overridden, is the hook a subclass changes
 * to alter what closing the screen does.
 */
package com.weltaria.common.act;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the framework's screens. Dialogs that only hold the activity close the screen through
 * finishAct, so a screen can say what closing it means.
 */
public class BaseAct extends FragmentActivity {

    /**
     * Closes this screen.
     */
    public void finishAct() {
        finish();
    }
}
