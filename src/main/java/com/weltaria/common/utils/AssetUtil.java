/*
 * Static asset probe that opens the file through the AssetManager and closes it at once, answering
 * whether that succeeded.
 */
package com.weltaria.common.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

/**
 * Questions about the files under assets/.
 */
public class AssetUtil {

    /**
     * Whether assets/fileName exists and can be opened.
     */
    public static boolean hasAsset(Context context, String fileName) {
        if (context == null || fileName == null) {
            return false;
        }
        try {
            InputStream in = context.getAssets().open(fileName);
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
