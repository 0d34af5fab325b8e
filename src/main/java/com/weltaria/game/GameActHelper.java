/*
 * Gives the game screen and channel handlers a few static services. It sends a first-scene timing
 * event once per process and a home-screen event, and stores the game id as a string preference.
 * It also checks text against a word list read from online parameters. The only shared state is
 * the firstSceneReported flag, so repeated scene-load calls send one event.
 */
package com.weltaria.game;

import app.ads.api.AdConfig;
import app.ads.api.PlatformUtils;

import android.text.TextUtils;

import com.weltaria.app.util.GameEventReporter;
import com.weltaria.common.UserApp;
import com.weltaria.common.config.OnlineParams;
import com.weltaria.common.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static helpers the game screen and the channel handlers call: start events, the game id and the
 * sensitive-word check.
 */
public class GameActHelper {

    /**
     * Online parameter holding the sensitive words, separated by commas or line breaks.
     */
    public static final String SENSITIVE_WORDS_KEY = "SensitiveWords";

    /**
     * Set before the event is sent and never reset, so only the first call in the process reports
     * anything.
     */
    private static boolean firstSceneReported;

    /**
     * The game's first scene has loaded. Reported once per process as event first_scene_load,
     * with the milliseconds since the launcher started (AdConfig.firstTimestamp) when that is
     * known.
     */
    public static void gameFirstSenceLoadEnd() {
        if (firstSceneReported) {
            return;
        }
        firstSceneReported = true;
        HashMap<String, Object> params = new HashMap<>();
        // A firstTimestamp of zero or less counts as unknown and the event goes out without
        // _duration_ms; a start at 1000 and a call at 4500 give 3500.
        if (AdConfig.firstTimestamp > 0) {
            params.put("_duration_ms", System.currentTimeMillis() - AdConfig.firstTimestamp);
        }
        PlatformUtils.reportEventMap("first_scene_load", params);
    }

    /**
     * The game's home screen is shown: event app_home.
     */
    public static void onEventHomeApp() {
        GameEventReporter.reportAppHome();
    }

    /**
     * Stores the game's id under "GameID", where the main screen also puts it.
     */
    public static void setGameId(int gameId) {
        SharedPreferencesUtil.getInstance().setString(UserApp.curApp(), "GameID", String.valueOf(gameId));
    }

    /**
     * The sensitive words (online parameter SENSITIVE_WORDS_KEY) that occur in the text, joined
     * with commas in list order; "" when there are none. Example: list "foo,bar,qux" and text
     * "bar and foo" give "foo,bar".
     */
    public static String checkSensitiveWord(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String list = OnlineParams.getString(SENSITIVE_WORDS_KEY);
        if (TextUtils.isEmpty(list)) {
            return "";
        }
        List<String> found = new ArrayList<>();
        // The pattern splits on any run of commas, CR and LF characters, so "a,\r\nb" yields "a"
        // and "b"; blank pieces are dropped by the isEmpty check below.
        for (String word : list.split("[,\\r\\n]+")) {
            word = word.trim();
            // contains is a case-sensitive substring test, so "foo" also matches inside "food";
            // the found.contains check keeps a word listed twice from being reported twice.
            if (!word.isEmpty() && text.contains(word) && !found.contains(word)) {
                found.add(word);
            }
        }
        return TextUtils.join(",", found);
    }
}
