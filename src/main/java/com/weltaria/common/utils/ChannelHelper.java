/*
 * Eagerly created singleton that returns ChannelManager's channel name through getChannelId; it
 * does not return the numeric id.
 */
package com.weltaria.common.utils;

/**
 * The channel as the upgrade strategy request names it.
 */
public class ChannelHelper {
    private static final ChannelHelper instance = new ChannelHelper();

    public static ChannelHelper getInstance() {
        return instance;
    }

    /**
     * The channel name (ChannelManager), e.g. the manifest's UMENG_CHANNEL.
     */
    public String getChannelId() {
        return ChannelManager.getInstance().getChannel();
    }
}
