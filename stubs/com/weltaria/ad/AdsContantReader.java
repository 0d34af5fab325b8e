// Stand-in for the ad SDK's constant reader. The SDK ships per-app ad constants; here they are read
// from the application's manifest meta-data (<meta-data android:name="KEY" android:value="true"/>).
// A key that is absent, or holds no true/false value, gives the caller's default.
package com.weltaria.ad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.weltaria.common.UserApp;

public class AdsContantReader {

    public static boolean getAdsContantValueBool(String key, boolean def) {
        Object value = readMetaData(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            String text = ((String) value).trim();
            if ("true".equalsIgnoreCase(text) || "1".equals(text)) return true;
            if ("false".equalsIgnoreCase(text) || "0".equals(text)) return false;
        }
        if (value instanceof Integer) {
            return ((Integer) value) != 0;
        }
        return def;
    }

    private static Object readMetaData(String key) {
        Context context = UserApp.curApp();
        if (context == null || key == null) return null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
