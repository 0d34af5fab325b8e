/*
 * Reads one Remote Config value through the FireconfigManager that DBTClient hands out, and turns
 * a null or any exception into "".
 */
package com.weltaria.common.utils;

import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FireconfigManager;

/**
 * Values of Firebase Remote Config, the last source of online parameters.
 */
public class FirebaseUtil {

    /**
     * The remote value of key, or "" when it has none or the lookup fails.
     */
    public static String getString(String key) {
        // The try also covers getManager, so a missing or failing manager gives "" just as an
        // absent key does.
        try {
            String value = DBTClient.getManager(FireconfigManager.class).getFireConfigValue(key);
            return value == null ? "" : value;
        } catch (Exception e) {
            LogUtil.e("FirebaseUtil", "getString failed: " + e);
            return "";
        }
    }
}
