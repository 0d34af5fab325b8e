/*
 * Lazily created singleton. The channel name is read from the manifest through ConfigReader and
 * cached, and the store name is read on every call and falls back to the channel name. The channel
 * id lives in a private preferences file of the context that UserAppHelper.curApp returns.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.weltaria.common.ConfigReader;
import com.weltaria.common.UserAppHelper;

/**
 * The app's distribution channel. The channel name is the manifest meta-data UMENG_CHANNEL; the
 * store name is the meta-data STORE_NAME, or the channel name when that is absent. The channel id
 * (0 or -1 default, 1 the B type) is kept in preferences.
 */
public class ChannelManager {
    private static final String META_CHANNEL = "UMENG_CHANNEL";
    private static final String META_STORE = "STORE_NAME";
    private static final String PREFS_NAME = "com_channel_manager";
    private static final String KEY_CHANNEL_ID = "channel_id";

    private static volatile ChannelManager instance;

    private String channel;

    private ChannelManager() {
    }

    public static ChannelManager getInstance() {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    /**
     * The channel name from the manifest, "" when it is not set.
     */
    public String getChannel() {
        // A missing value is not cached, so each call asks ConfigReader again until a value is
        // found; once found, the value is kept for the life of the instance.
        if (channel == null) {
            String value = ConfigReader.getString(META_CHANNEL, null);
            if (value == null) {
                return "";
            }
            channel = value;
        }
        return channel;
    }

    /**
     * The stored channel id; 0 until one has been set.
     */
    public int getChannelId() {
        return getPrefs().getInt(KEY_CHANNEL_ID, 0);
    }

    public void setChannelId(int channelId) {
        // apply writes to disk in the background, but getChannelId sees the new id at once through
        // the in-memory preferences.
        getPrefs().edit().putInt(KEY_CHANNEL_ID, channelId).apply();
    }

    public String getStoreName() {
        String store = ConfigReader.getString(META_STORE, "");
        // Both absent and empty meta-data fall back to the channel name, which is itself "" when
        // unset.
        if (TextUtils.isEmpty(store)) {
            store = getChannel();
        }
        return store;
    }

    private static SharedPreferences getPrefs() {
        return UserAppHelper.curApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
