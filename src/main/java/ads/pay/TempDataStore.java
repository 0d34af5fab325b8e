/*
 * Holds values under string keys in one process-wide HashMap. put replaces any earlier value for a
 * key, and take hands a value back once by removing it.
 */
package ads.pay;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class TempDataStore {
    private static TempDataStore instance;

    public static TempDataStore getInstance() {
        if (instance == null) {
            synchronized (TempDataStore.class) {
                if (instance == null) {
                    instance = new TempDataStore();
                }
            }
        }
        return instance;
    }

    Map<String, Object> store = new HashMap<>();

    private TempDataStore() {

    }

    public void remove(String key) {
        store.remove(key);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T take(String key) {
        return (T) store.remove(key);
    }

    public void put(String key, Object value) {
        store.put(key, value);
    }
}
