/*
 * Hands out one installation id: the first call writes a random id to the private "com_device_id"
 * preferences, and every later call reads that id back.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;

import java.util.UUID;

/**
 * An id of this installation: a random UUID made on first use and kept in preferences, so it
 * stays the same until the app's data is cleared.
 */
public class DeviceIdHelper {
    private static final String PREFS_NAME = "com_device_id";
    private static final String KEY_DEVICE_ID = "device_id";

    private static final DeviceIdHelper instance = new DeviceIdHelper();

    public static DeviceIdHelper getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two threads arriving before any id exists cannot each create and store
     * a different one.
     */
    public synchronized String getDeviceId() {
        SharedPreferences prefs = UserAppHelper.curApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, "");
        if (TextUtils.isEmpty(id)) {
            // A UUID without its four dashes, which leaves 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // commit writes before it returns, so the id is stored before any caller sees it.
            prefs.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }
}
