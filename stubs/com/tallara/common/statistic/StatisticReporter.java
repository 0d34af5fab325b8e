// Stand-in for the statistics SDK's reporter used by the new online-parameter sync: events are
// recorded by the StatisticUtil stand-in.
package com.tallara.common.statistic;

import java.util.HashMap;

public class StatisticReporter {

    public static void onEventWithParams(String eventId, HashMap<String, Object> params, int type) {
        StatisticUtil.record("StatisticReporter.onEventWithParams", eventId,
                params == null ? null : new HashMap<>(params), -1, type);
    }

    public static void onEvent(String eventId, int type) {
        StatisticUtil.record("StatisticReporter.onEvent", eventId, null, -1, type);
    }
}
