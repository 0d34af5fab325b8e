package com.weltaria.common;

/**
 * Kinds of host app. UserApp keeps the current one (setAppType / getAppType) and callers compare
 * it with equals, so the constants are plain strings.
 */
public class AppType {
    /** A plain app, such as this one. */
    public static final String APP = "app";
    /** A game whose screen is run by the Cocos engine. */
    public static final String COCOS_GAME_APP = "cocos_game_app";
    /** The framework built into another company's app as an SDK. */
    public static final String SDK = "sdk";
}
