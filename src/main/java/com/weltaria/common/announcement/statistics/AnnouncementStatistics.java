/*
 * Sends announcement show, close and request-success events to StatisticUtils; only the close
 * event carries a parameter.
 */
package com.weltaria.common.announcement.statistics;

import com.weltaria.common.utils.StatisticUtils;

import java.util.HashMap;

public class AnnouncementStatistics {

    public static void reportShow() {
        StatisticUtils.onNewEvent("announcement_show", new HashMap<String, Object>());
    }

    public static void reportClose(int closeType) {
        HashMap<String, Object> map = new HashMap<>();
        // closeType 1 is reported as "stop_service"; any other value, such as 0 or 2, is reported
        // as "common".
        if (closeType == 1) {
            map.put("type", "stop_service");
        } else {
            map.put("type", "common");
        }
        StatisticUtils.onNewEvent("announcement_close", map);
    }

    public static void reportRequestSuccess(){
        StatisticUtils.onNewEvent("announcement_request_success", new HashMap<String, Object>());
    }

}
