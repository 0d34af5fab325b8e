// Stand-in for the statistics SDK's helper used by web pages (event with a JSON extension): events
// are recorded by the StatisticUtil stand-in.
package com.tallara.common.statistic;

public class StatisticHelper {

    public static void onEvent(String eventId, String extension, int type) {
        StatisticUtil.record("StatisticHelper.onEvent", eventId, extension, -1, type);
    }
}
