/*
 * A singleton whose getLanguage returns LanguageUtil's ISO language code, such as "en", for the
 * given context.
 */
package com.weltaria.common.utils;

import android.content.Context;

/**
 * Language reported to the online parameter server.
 */
public class LocaleUtils {
    private static final LocaleUtils instance = new LocaleUtils();

    public static LocaleUtils getInstance() {
        return instance;
    }

    public String getLanguage(Context context) {
        return LanguageUtil.getOsLanguageIso(context);
    }
}
