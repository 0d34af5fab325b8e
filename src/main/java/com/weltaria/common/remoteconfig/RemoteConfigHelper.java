/*
 * Reads string config values from OnlineParams or the fire-config manager, catching exceptions in
 * each lookup so that a failed read comes back as an empty string rather than a throw.
 */
package com.weltaria.common.remoteconfig;

import android.content.Context;
import android.text.TextUtils;

import com.weltaria.common.config.OnlineParams;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.managers.FireconfigManager;
import com.weltaria.common.utils.AppVersionUtil;
import com.weltaria.common.utils.LogUtil;

public class RemoteConfigHelper {
    /**
     * Plain alias for getRemoteValue.
     */
    public static String getRemoteConfig(String configName) {
        return getRemoteValue(configName);
    }

    /**
     * Returns the empty string if the manager lookup or the read throws; otherwise returns the
     * manager's value unchanged.
     */
    public static String getFireConfig(String configName) {
        String result = "";
        try {
            result = DBTClient.getManager(FireconfigManager.class).getFireConfigValue(configName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getRemoteValue(String key) {
        String result = "";
        try {
            result = OnlineParams.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Gates a value on the remote c_appVer matching the local version name. If either is empty or
     * they differ, the empty string is returned and configName is never read.
     */
    public static String getConfigIfVersionMatches(Context context, String configName) {
        String result = "";
        try {
            String remoteVersion = OnlineParams.getString("c_appVer");
            String localVersion = AppVersionUtil.getInstance().getVersionName(context);
            if (!TextUtils.isEmpty(remoteVersion) && !TextUtils.isEmpty(localVersion) && localVersion.equals(remoteVersion)) {
                result = OnlineParams.getString(configName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Platform 0 reads OnlineParams; any other value reads the fire config. The value is logged.
     */
    public static String getRemoteConfigByPlatform(String configName, int platform) {
        String value = "";
        try {
            if (platform == 0) {
                value = getRemoteValue(configName);
            } else {
                value = getFireConfig(configName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged after the try block, so an empty result from a failed read is logged as well.
        LogUtil.log("COM-RemoteConfigHelper", "获取在线参数platform:" + platform + ", " + configName + ":" + value);
        return value;
    }
}
