/*
 * Both values are read through ConfigReader with "" passed as the default for an unset key.
 */
package com.weltaria.common.utils;

import android.content.Context;

import com.weltaria.common.ConfigReader;

/**
 * Settings of an SDK-type build, read from the manifest meta-data SDK_APPKEY and COMPANY_NAME;
 * "" when absent.
 */
public class SdkAppInfo {

    public static String getSdkAppKey(Context context) {
        return ConfigReader.getString("SDK_APPKEY", "");
    }

    public static String getCompanyName() {
        return ConfigReader.getString("COMPANY_NAME", "");
    }
}
