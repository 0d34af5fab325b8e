// Stand-in for the statistics SDK (not part of this build): each event is written to the Android
// log and kept in memory, so a test can read what reached the statistics service.
package com.tallara.common.statistic;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StatisticUtil {
    private static final String TAG = "Statistic";
    private static final int MAX_EVENTS = 500;

    /**
     * One event as it was handed over. api names the entry point (e.g. "onNewEvent",
     * "StatisticAgent.onEvent"); params is the map, label or JSON text given with it, or null;
     * value is the duration or count given with it, or -1; type is the int argument some entry
     * points take, or -1.
     */
    public static final class Event {
        public final String api;
        public final String eventId;
        public final Object params;
        public final long value;
        public final int type;

        Event(String api, String eventId, Object params, long value, int type) {
            this.api = api;
            this.eventId = eventId;
            this.params = params;
            this.value = value;
            this.type = type;
        }

        @Override
        public String toString() {
            return api + " " + eventId + " params=" + params + " value=" + value + " type=" + type;
        }
    }

    private static final List<Event> events = new ArrayList<>();

    public static void onNewEvent(String eventId, HashMap<String, Object> params) {
        record("onNewEvent", eventId, params == null ? null : new HashMap<>(params), -1, -1);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("onEvent", eventId, label, -1, -1);
    }

    public static void onEventDuration(Context context, String eventId, String label, int type, int duration) {
        record("onEventDuration", eventId, label, duration, type);
    }

    /**
     * The events recorded so far, oldest first (at most the last 500).
     */
    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /**
     * The newest event, or null.
     */
    public static Event getLastEvent() {
        synchronized (events) {
            return events.isEmpty() ? null : events.get(events.size() - 1);
        }
    }

    public static void clearEvents() {
        synchronized (events) {
            events.clear();
        }
    }

    static void record(String api, String eventId, Object params, long value, int type) {
        Event event = new Event(api, eventId, params, value, type);
        synchronized (events) {
            if (events.size() >= MAX_EVENTS) {
                events.remove(0);
            }
            events.add(event);
        }
        Log.d(TAG, event.toString());
    }
}
