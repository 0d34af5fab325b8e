/*
 * Launcher activity that inherits all start-up work from WelcomeAct and names MainGameAct2 as the
 * screen to open after it.
 */
package com.weltaria.app.base;

import android.app.Activity;

import com.weltaria.common.act.WelcomeAct;
import com.weltaria.game.MainGameAct2;

/**
 * The app's launcher: when the start-up is done it opens the main screen MainGameAct2.
 */
public class AppBaseStartAct extends WelcomeAct {

    @Override
    protected Class<? extends Activity> getGameActClass() {
        return MainGameAct2.class;
    }
}
