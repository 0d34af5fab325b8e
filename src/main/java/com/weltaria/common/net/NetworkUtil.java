/*
 * Single static check of the active network through ConnectivityManager.getActiveNetworkInfo; a
 * missing service or any exception gives false instead of an error.
 */
package com.weltaria.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's network state.
 */
public class NetworkUtil {

    /**
     * Whether the active network is connected; false without a network or when the state cannot
     * be read.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that exists but is still connecting counts as unavailable.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
