/*
 * Passes the event id and parameter map unchanged to StatisticUtil.onNewEvent; nothing is filtered
 * here.
 */
package com.weltaria.common.utils;

import com.tallara.common.statistic.StatisticUtil;

import java.util.HashMap;

/**
 * Event reporting of the common modules, handed to the statistics service.
 */
public class StatisticUtils {

    public static void onNewEvent(String eventId, HashMap<String, Object> params) {
        StatisticUtil.onNewEvent(eventId, params);
    }
}
