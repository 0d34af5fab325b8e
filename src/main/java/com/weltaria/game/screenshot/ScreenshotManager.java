/*
 * Lazily creates one shared manager that reports each screenshot the device takes as a
 * "Screenshots" event. init must run first: only when the "ScreenshotListener" config switch is on
 * does it obtain a ScreenshotHelper, and without one start and stop return at once. start
 * registers a listener that logs the reported string and raises the event, then begins monitoring;
 * stop ends monitoring.
 */
package com.weltaria.game.screenshot;

import android.content.Context;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.ConfigUtil;

public class ScreenshotManager {

    private ScreenshotHelper helper;
    /**
     * Tracks whether monitoring is active, so a repeated start does not register a second listener
     * and stop does nothing before a start.
     */
    private boolean listening = false;

    private ScreenshotManager() {
    }

    private void stopListening() {
        if (listening) {
            helper.stopMonitoring();
            listening = false;
        }
    }

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed instance, as double-checked locking needs.
     */
    private static volatile ScreenshotManager instance = null;

    public static ScreenshotManager getInstance() {
        if (instance == null) {
            synchronized (ScreenshotManager.class) {
                if (instance == null) {
                    instance = new ScreenshotManager();
                }
            }
        }
        return instance;
    }

    private void startListening() {
        if (!listening) {
            helper.setListener(new ScreenshotHelper.ScreenshotListener() {
                @Override
                public void onScreenShot(String s) {

                    helper.log("onScreenShot---" + s);
                    BaseActivityHelper.onNewEvent("Screenshots");
                }
            });
            helper.startMonitoring();
            listening = true;
        }
    }

    public void start() {
        // The helper stays null unless init ran with the switch on, so this is the case where
        // start does nothing.
        if (helper == null) {
            return;
        }
        startListening();
    }

    public void stop() {
        if (helper == null) {
            return;
        }
        stopListening();
    }

    public void init(Context context) {
        // Screenshot monitoring is only enabled when the config switch is on
        boolean isOpen = ConfigUtil.getBoolean("ScreenshotListener", false);
        if (isOpen) {
            helper = ScreenshotHelper.getInstance(context);
        }
    }

}
