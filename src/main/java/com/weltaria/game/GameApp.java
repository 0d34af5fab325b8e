/*
 * Marks the application as a game, and the mark is set only after the base UserApp start-up in
 * super.onCreate has returned.
 */
package com.weltaria.game;

import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;

/**
 * Application of a game: the framework's start-up (UserApp) with the app marked as a game. An
 * app that is not a game clears the mark after this onCreate (as AppBaseApp does).
 */
public class GameApp extends UserApp {

    @Override
    public void onCreate() {
        super.onCreate();
        UserAppHelper.getInstance().setGameApp(true);
    }
}
