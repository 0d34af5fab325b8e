/*
 * A volatile static flag that is set once and never cleared, so every thread sees it after
 * markInitialized returns.
 */
package com.app.aihuihua;

/**
 * Process-wide start state. The platform init (PlatformUtils.init) marks itself done here, so a
 * recreated main activity does not run it a second time.
 */
public class AppState {
    private static volatile boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void markInitialized() {
        initialized = true;
    }
}
