package com.weltaria.app.util;

import java.util.HashMap;

/**
 * Play-time reports of the game screen.
 */
public class GamingUtils {

    /**
     * Reports seconds of play (events gaming and playtime); null params use the current game's
     * fields.
     */
    public static void reportGamingTime(HashMap<String, Object> params, int seconds) {
        GameEventReporter.reportGaming(params, seconds);
    }
}
