// Stand-in for the statistics SDK's agent used by the old online-parameter sync: events are
// recorded by the StatisticUtil stand-in.
package com.tallara.common.statistic;

import java.util.HashMap;

public class StatisticAgent {

    public static void onEventWithParams(String eventId, HashMap<String, Object> params, int type) {
        StatisticUtil.record("StatisticAgent.onEventWithParams", eventId,
                params == null ? null : new HashMap<>(params), -1, type);
    }

    public static void onEvent(String eventId, int type) {
        StatisticUtil.record("StatisticAgent.onEvent", eventId, null, -1, type);
    }
}
