/*
 * Eagerly created singleton with no state. Each getter reads its manifest meta-data key through
 * ConfigReader on every call, with "" as the default. The A/B value comes from the channel id that
 * ChannelManager keeps in preferences.
 */
package com.weltaria.common.utils;

import com.weltaria.common.ConfigReader;

/**
 * Channel flags sent with the online parameter request. The flags are the manifest meta-data
 * CHANNEL_FLAG, CHANNEL2_FLAG, CHANNEL_COUNTRY and CHANNEL_AZB ("" when absent); the A/B flag is
 * ChannelManager's channel id.
 */
public class ChannelFlags {
    private static final ChannelFlags instance = new ChannelFlags();

    public static ChannelFlags getInstance() {
        return instance;
    }

    public String getChannelFlag() {
        return read("CHANNEL_FLAG");
    }

    public String getChannel2Flag() {
        return read("CHANNEL2_FLAG");
    }

    public String getChannelCountry() {
        return read("CHANNEL_COUNTRY");
    }

    public String getChannelAzb() {
        return read("CHANNEL_AZB");
    }

    public int getChannelAb() {
        // Comes from a stored preference, not manifest data; it is 0 until
        // ChannelManager.setChannelId writes a value.
        return ChannelManager.getInstance().getChannelId();
    }

    private static String read(String key) {
        return ConfigReader.getString(key, "");
    }
}
