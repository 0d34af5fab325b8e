package com.weltaria.app.util;

import app.ads.api.AdConfig;
import app.ads.api.PlatformUtils;

import android.text.TextUtils;

import com.weltaria.app.base.AppBaseApp;

import java.util.HashMap;

public class GameEventReporter {
    /**
     * These defaults fill the game fields whenever a caller passes null params.
     */
    public static String modeName = "1";//关卡
    public static String gameName = "1";//游戏名
    public static int modeLevel = 1;//关卡等级

    public static void reportVideoSuccess(String videoName, HashMap<String, Object> params) {
        // With non-null params the caller's own map is returned and "video_name" is written into
        // it.
        HashMap<String, Object> tmp = buildGameParams(params);
        tmp.put("video_name", videoName);
         PlatformUtils.reportEventMap("video_success", tmp);
    }

    public static void reportVideoFail(String id, HashMap<String, Object> params) {
        HashMap<String, Object> tmp = buildGameParams(params);
        tmp.put("video_name", id);
         PlatformUtils.reportEventMap("video_fail", tmp);
    }

    public static void reportVideoNoAds(String id, HashMap<String, Object> params) {
        HashMap<String, Object> tmp = buildGameParams(params);
        tmp.put("video_name", id);
         PlatformUtils.reportEventMap("video_noAds", tmp);
    }

    public static void reportVideoClick(String videoName, HashMap<String, Object> params) {
        HashMap<String, Object> tmp = buildGameParams(params);
        tmp.put("video_name", videoName);
         PlatformUtils.reportEventMap("video_click", tmp);
    }

    public static void reportVideoPlay(String videoName, HashMap<String, Object> params) {
        HashMap<String, Object> tmp = buildGameParams(params);
        tmp.put("video_name", videoName);
         PlatformUtils.reportEventMap("video_play", tmp);
    }

    public static void reportUiOpen(HashMap<String, Object> params, String uiName, String lastUiName) {
        HashMap<String, Object> tmp = buildGameParams(params);
        tmp.put("ui_name", uiName);
        if (!TextUtils.isEmpty(lastUiName)) {
            tmp.put("ui_name_last", lastUiName);
        }
         PlatformUtils.reportEventMap("ui_open", tmp);
    }

    public static void reportGameStart(HashMap<String, Object> params) {
         PlatformUtils.reportEventMap("game_start", buildGameParams(params));
    }


    public static void reportPayClick(String view) {
        HashMap<String, Object> tmp = buildBaseParams(null);
        tmp.put("sku", view);
         PlatformUtils.reportEventMap("pay_click", tmp);
    }

    public static void reportPaySuccess(String view) {
        HashMap<String, Object> tmp = buildBaseParams(null);
        tmp.put("sku", view);
         PlatformUtils.reportEventMap("pay_success", tmp);
    }

    public static void reportPayFail(String view) {
        HashMap<String, Object> tmp = buildBaseParams(null);
        tmp.put("sku", view);
         PlatformUtils.reportEventMap("pay_fail", tmp);
    }

    public static void reportGamePause(HashMap<String, Object> params, int duration) {
        HashMap<String, Object> tmp = buildGameParams(params);
        tmp.put("_duration", duration);
         PlatformUtils.reportEventMap("game_pause", tmp);
    }


    public static void reportGaming(HashMap<String, Object> params, int duration) {
        HashMap<String, Object> tmp = buildGameParams(params);
        tmp.put("_duration", duration);
         PlatformUtils.reportEventMap("gaming", tmp);
        String gameName = (String) tmp.get("game_name");
         // The duration is in seconds and reportTime takes milliseconds, e.g. 90 becomes 90000. A
         // missing game_name falls back to "1".
         PlatformUtils.reportTime(AppBaseApp.cur(), "playtime", gameName == null ? "1" : gameName, duration * 1000);

        Object level = tmp.get("mode_level");
        // mode_level must hold an Integer. If it is absent, no per-level time is stored.
        if (level != null) {
            GameEventReporter.addLevelGameTime(((int) level), duration);
        }
    }

    public static void reportAppHome() {
        HashMap<String, Object> tmp = new HashMap<>();
        tmp.put("day", "" + PlatformUtils.getInstallDays());
        tmp.put("count", PlatformUtils.getLaunchCount());
        // Milliseconds since AdConfig.lastTimestamp.
        tmp.put("_duration_ms", System.currentTimeMillis() - AdConfig.lastTimestamp);
         PlatformUtils.reportEventMap("app_home", tmp);
    }

    public static void reportLevelGaming(HashMap<String, Object> params, int duration) {
        HashMap<String, Object> tmp = buildGameParams(params);
        tmp.put("_duration", duration);
         PlatformUtils.reportEventMap("level_gaming", tmp);
    }

    private static HashMap<String, Object> buildGameParams(HashMap<String, Object> params) {
        // The map passed in is not copied, so every report adds its keys to the caller's map.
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
        // Adds to the stored total per level, e.g. key APP_GAME_TIME_LEVEL_3 holding 120 becomes
        // 180 after 60 s. Missing keys start at 0.
        int level_game_time = getLevelGameTime(modeLevel) + gameTime;
        SharedPrefsUtil.putInt2(AppBaseApp.cur(), "APP_GAME_TIME_LEVEL_" + modeLevel, level_game_time);
    }

    public static int getLevelGameTime(int modeLevel) {
        return SharedPrefsUtil.getInt2(AppBaseApp.cur(), "APP_GAME_TIME_LEVEL_" + modeLevel, 0);
    }

}
