/*
 * Reports the SDK app key from SdkAppInfo as this id; nothing else is looked up.
 */
package com.weltaria.common.utils;

import android.content.Context;

/**
 * Ids of an SDK-type build.
 */
public class DeviceUtil {

    /**
     * The Umeng id an SDK-type build reports: its SDK app key.
     */
    public static String getUmengId(Context context) {
        return SdkAppInfo.getSdkAppKey(context);
    }
}
