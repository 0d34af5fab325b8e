/*
 * Returns ChannelManager's current channel on each call; nothing is cached here, so a changed
 * channel shows up at once.
 */
package com.weltaria.common.utils;

/**
 * What the upgrade prompt tells the store opener: the app's channel.
 */
public class MarketHelper {
    private static final MarketHelper instance = new MarketHelper();

    public static MarketHelper getInstance() {
        return instance;
    }

    public String getMarketParam() {
        return ChannelManager.getInstance().getChannel();
    }
}
