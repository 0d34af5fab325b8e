/*
 * Application subclass that adds nothing to AppUserApp's startup.
 */
package com.weltaria.game;

import com.weltaria.app.base.AppUserApp;

public class MainGameApp extends AppUserApp {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
