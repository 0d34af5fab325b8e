// Stand-in for Firebase Remote Config (not part of this build): it holds no values of its own;
// every key answers "" unless a test has put a value with setFireConfigValue.
package com.weltaria.common.managers;

import java.util.HashMap;
import java.util.Map;

public class FireconfigManager {
    private final Map<String, String> values = new HashMap<>();

    public synchronized String getFireConfigValue(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }

    public synchronized void setFireConfigValue(String key, String value) {
        values.put(key, value);
    }
}
