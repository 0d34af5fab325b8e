/*
 * Reads the first locale of the context's resource configuration, from the locale list on Android
 * N and later and from the single locale field before it, and falls back to the JVM default
 * locale.
 */
package com.weltaria.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * Language of the device as the app's resources see it.
 */
public class LanguageUtil {

    /**
     * The ISO 639 language code of the current configuration, e.g. "en" or "zh".
     */
    public static String getOsLanguageIso(Context context) {
        return getLocale(context).getLanguage();
    }

    /**
     * Package-private so LocaleUtil can share it; it never returns null, because a null context or
     * an empty locale list falls back to Locale.getDefault().
     */
    static Locale getLocale(Context context) {
        Locale locale = null;
        if (context != null) {
            Configuration configuration = context.getResources().getConfiguration();
            // From N on, the configuration holds the user's ordered list of locales, and the first
            // entry is the one resources use.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (!configuration.getLocales().isEmpty()) {
                    locale = configuration.getLocales().get(0);
                }
            } else {
                locale = configuration.locale;
            }
        }
        return locale != null ? locale : Locale.getDefault();
    }
}
