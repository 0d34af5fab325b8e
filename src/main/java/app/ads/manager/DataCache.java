/*
 * Passes objects between callers through one shared map keyed by string. Because take removes a
 * value as it returns it, each put can be read only once.
 */
package app.ads.manager;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class DataCache {
    private static DataCache instance;

    public static DataCache getInstance() {
        if (instance == null) {
            synchronized (DataCache.class) {
                if (instance == null) {
                    instance = new DataCache();
                }
            }
        }
        return instance;
    }

    Map<String, Object> values = new HashMap<>();

    private DataCache() {

    }

    @Nullable
    public <T> T take(String key) {
        // The unchecked cast means a wrong target type fails at the caller's assignment, not here.
        return (T) values.remove(key);
    }

    public void remove(String key) {
        values.remove(key);
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }
}
