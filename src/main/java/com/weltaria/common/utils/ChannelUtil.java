/*
 * Static wrapper that reports whether the build is foreign by passing the question to
 * SdkFacade.isForeign.
 */
package com.weltaria.common.utils;

import sdk.bridge.SdkFacade;

/**
 * Domestic or foreign build.
 */
public class ChannelUtil {

    /**
     * True for a foreign build, i.e. local config AppLocation == 1 (SdkFacade.isForeign).
     */
    public static boolean isForeignChannel() {
        return SdkFacade.isForeign();
    }
}
