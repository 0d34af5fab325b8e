/*
 * Three lookups of where the device is: the default locale's region, the app configuration's
 * language plus region, and a country code taken from the SIM, then the network, then the
 * configuration locale. The last two share LanguageUtil.getLocale, so a null context falls back to
 * the default locale.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Region and country of the device.
 */
public class LocaleUtil {

    /**
     * The region of the default locale, e.g. "CN" or "US"; "" when the locale has none.
     */
    public static String getRegionName() {
        return Locale.getDefault().getCountry();
    }

    /**
     * Language and region of the app's configuration, e.g. "zh_CN", or only the language ("en")
     * when the locale names no region.
     */
    public static String getAppRegion(Context context) {
        Locale locale = LanguageUtil.getLocale(context);
        String country = locale.getCountry();
        if (TextUtils.isEmpty(country)) {
            return locale.getLanguage();
        }
        return locale.getLanguage() + "_" + country;
    }

    /**
     * The lower-case ISO country code of the SIM, else of the mobile network, else of the locale,
     * e.g. "cn".
     */
    public static String getCountryCode(Context context) {
        String code = null;
        // Any failure, including a missing service or a null context, is caught and treated as no
        // code, so the locale fallback still runs.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                code = tm.getSimCountryIso();
                if (TextUtils.isEmpty(code)) {
                    code = tm.getNetworkCountryIso();
                }
            }
        } catch (Exception e) {
            code = null;
        }
        if (TextUtils.isEmpty(code)) {
            code = LanguageUtil.getLocale(context).getCountry();
        }
        // Lower-casing with the English locale keeps the result stable whatever the device
        // language; "US" becomes "us".
        return code == null ? "" : code.toLowerCase(Locale.ENGLISH);
    }
}
