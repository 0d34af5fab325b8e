/*
 * Each call builds a new NativeMethodHandler; the registrar keeps no state between calls.
 */
package com.app.aihuihua;

import android.app.Activity;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Binds the app's method channel on the given messenger to NativeMethodHandler, which answers every
 * call from Dart for this activity.
 */
public class ChannelRegistrar {
    public void register(Activity activity, BinaryMessenger messenger) {
        new NativeMethodHandler().setupChannel(activity, messenger);
    }
}
