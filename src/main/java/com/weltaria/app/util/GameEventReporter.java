/*
 * Sends analytics events through PlatformUtils, each a named event with a parameter map. Game
 * events use the caller's map or, when it is null, a new map built from the three static fields;
 * payment events always build a new map with only game and mode name. reportGaming also records
 * play time and adds the seconds to a per-level total stored through SharedPrefsUtil. The static
 * fields are read when each event is built, so they must be set before reporting for the defaults
 * to carry the right values.
 */
package com.weltaria.app.util;

import app.ads.api.AdConfig;
import app.ads.api.PlatformUtils;

import android.text.TextUtils;

import com.weltaria.app.base.AppBaseApp;

import java.util.HashMap;

public class GameEventReporter {
    public static String modeName = "1";//关卡
    public static String gameName = "1";//游戏名
    public static int modeLevel = 1;//关卡等级

    public static void reportVideoSuccess(String videoName, HashMap<String, Object> params) {
        HashMap<String, Object> eventParams = buildGameParams(params);
        // When params is non-null, buildGameParams returns that same map, so video_name is written
        // into the caller's map and stays there for later use of it.
        eventParams.put("video_name", videoName);
         PlatformUtils.reportEventMap("video_success", eventParams);
    }

    public static void reportVideoFail(String videoName, HashMap<String, Object> params) {
        HashMap<String, Object> eventParams = buildGameParams(params);
        eventParams.put("video_name", videoName);
         PlatformUtils.reportEventMap("video_fail", eventParams);
    }

    public static void reportVideoNoAds(String videoName, HashMap<String, Object> params) {
        HashMap<String, Object> eventParams = buildGameParams(params);
        eventParams.put("video_name", videoName);
         PlatformUtils.reportEventMap("video_noAds", eventParams);
    }

    public static void reportVideoClick(String videoName, HashMap<String, Object> params) {
        HashMap<String, Object> eventParams = buildGameParams(params);
        eventParams.put("video_name", videoName);
         PlatformUtils.reportEventMap("video_click", eventParams);
    }

    public static void reportVideoPlay(String videoName, HashMap<String, Object> params) {
        HashMap<String, Object> eventParams = buildGameParams(params);
        eventParams.put("video_name", videoName);
         PlatformUtils.reportEventMap("video_play", eventParams);
    }

    public static void reportUiOpen(HashMap<String, Object> params, String uiName, String lastUiName) {
        HashMap<String, Object> eventParams = buildGameParams(params);
        eventParams.put("ui_name", uiName);
        // A null or empty lastUiName leaves the key out entirely rather than sending an empty
        // value.
        if (!TextUtils.isEmpty(lastUiName)) {
            eventParams.put("ui_name_last", lastUiName);
        }
         PlatformUtils.reportEventMap("ui_open", eventParams);
    }

    public static void reportGameStart(HashMap<String, Object> params) {
         PlatformUtils.reportEventMap("game_start", buildGameParams(params));
    }


    public static void reportPayClick(String sku) {
        // buildBaseParams(null) always builds a new map with game_name and mode_name but no
        // mode_level.
        HashMap<String, Object> eventParams = buildBaseParams(null);
        eventParams.put("sku", sku);
         PlatformUtils.reportEventMap("pay_click", eventParams);
    }

    public static void reportPaySuccess(String sku) {
        HashMap<String, Object> eventParams = buildBaseParams(null);
        eventParams.put("sku", sku);
         PlatformUtils.reportEventMap("pay_success", eventParams);
    }

    public static void reportPayFail(String sku) {
        HashMap<String, Object> eventParams = buildBaseParams(null);
        eventParams.put("sku", sku);
         PlatformUtils.reportEventMap("pay_fail", eventParams);
    }

    public static void reportGamePause(HashMap<String, Object> params, int duration) {
        HashMap<String, Object> eventParams = buildGameParams(params);
        eventParams.put("_duration", duration);
         PlatformUtils.reportEventMap("game_pause", eventParams);
    }


    public static void reportGaming(HashMap<String, Object> params, int duration) {
        HashMap<String, Object> eventParams = buildGameParams(params);
        eventParams.put("_duration", duration);
         PlatformUtils.reportEventMap("gaming", eventParams);
        String gameName = (String) eventParams.get("game_name");
         // reportTime gets milliseconds: a duration of 15 seconds becomes 15000. "1" stands in
         // when the map has no game_name, which can happen with a caller-supplied map.
         PlatformUtils.reportTime(AppBaseApp.cur(), "playtime", gameName == null ? "1" : gameName, duration * 1000);

        // The cast needs an Integer value; default maps hold the autoboxed modeLevel. Example:
        // level 3 with 15 seconds adds 15 to that level's stored total.
        Object level = eventParams.get("mode_level");
        if (level != null) {
            GameEventReporter.addLevelGameTime(((int) level), duration);
        }
    }

    public static void reportAppHome() {
        HashMap<String, Object> eventParams = new HashMap<>();
        eventParams.put("day", "" + PlatformUtils.getInstallDays());
        eventParams.put("count", PlatformUtils.getLaunchCount());
        // Milliseconds elapsed since AdConfig.lastTimestamp, sent as a long.
        eventParams.put("_duration_ms", System.currentTimeMillis() - AdConfig.lastTimestamp);
         PlatformUtils.reportEventMap("app_home", eventParams);
    }

    public static void reportLevelGaming(HashMap<String, Object> params, int duration) {
        HashMap<String, Object> eventParams = buildGameParams(params);
        eventParams.put("_duration", duration);
         PlatformUtils.reportEventMap("level_gaming", eventParams);
    }

    private static HashMap<String, Object> buildGameParams(HashMap<String, Object> params) {
        // A non-null map is returned as-is, with none of the defaults added.
        if (params != null) return params;
        HashMap<String, Object> param = new HashMap<>();
        param.put("game_name", getGameName());
        param.put("mode_name", getModeName());
        param.put("mode_level", getModeLevel());
        return param;
    }

    private static HashMap<String, Object> buildBaseParams(HashMap<String, Object> params) {
        if (params != null) return params;
        HashMap<String, Object> param = new HashMap<>();
        param.put("game_name", getGameName());
        param.put("mode_name", getModeName());
        return param;
    }

    private static String getModeName() {
        return modeName;
    }

    private static String getGameName() {
        return gameName;
    }

    private static int getModeLevel() {
        return modeLevel;
    }

    public static void addLevelGameTime(int modeLevel, int gameTime) {
        // Read, add, write: a stored 120 for level 3 plus 15 stores 135 under
        // APP_GAME_TIME_LEVEL_3; two concurrent calls can each read 120.
        int levelGameTime = getLevelGameTime(modeLevel) + gameTime;
        SharedPrefsUtil.putInt(AppBaseApp.cur(), "APP_GAME_TIME_LEVEL_" + modeLevel, levelGameTime);
    }

    public static int getLevelGameTime(int modeLevel) {
        // 0 for a level that has never been recorded.
        return SharedPrefsUtil.getInt(AppBaseApp.cur(), "APP_GAME_TIME_LEVEL_" + modeLevel, 0);
    }

}
