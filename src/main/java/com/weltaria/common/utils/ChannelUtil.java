package com.weltaria.common.utils;

import sdk.bridge.SdkFacade;

/**
 * Domestic or foreign build.
 */
public class ChannelUtil {

    /**
     * True for a foreign build, i.e. local config AppLocation == 1 (SdkFacade.isCnLocation, which
     * despite its name answers "foreign").
     */
    public static boolean isForeignChannel() {
        return SdkFacade.isCnLocation();
    }
}
