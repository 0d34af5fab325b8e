/*
 * Returns SdkAppInfo's SDK_APPKEY setting, which is "" when the manifest has none.
 */
package com.weltaria.common.utils;

import android.content.Context;

/**
 * The app id an SDK-type build sends to the feedback page: its SDK app key.
 */
public class SdkAppIdUtils {

    public static String getAppId(Context context) {
        return SdkAppInfo.getSdkAppKey(context);
    }
}
