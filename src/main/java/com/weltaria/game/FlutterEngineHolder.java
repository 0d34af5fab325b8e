/*
 * Keeps one FlutterEngine and its app MethodChannel in an enum singleton, and the synchronized
 * methods share the engine and channel fields. initEngine must run first; until then getEngine and
 * getMethodChannel return null.
 */
package com.weltaria.game;

import android.content.Context;

import app.channel.bridge.ChannelProvider;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.MethodChannel;

/**
 * Holds the app's single Flutter engine. It is cached in FlutterEngineCache under ENGINE_ID, the id the
 * main activity's FlutterFragment is built with, and outlives the activity.
 */
public enum FlutterEngineHolder {
    INSTANCE;

    public static final String ENGINE_ID = "my_engine_id";

    private FlutterEngine engine;
    private MethodChannel methodChannel;

    public FlutterEngine getEngine() {
        return engine;
    }

    /** Creates the engine on the application context and caches it; the previous one, if any, is replaced. */
    public synchronized void initEngine(Context context) {
        // The application context keeps the engine from holding an activity, so the engine can
        // outlive it.
        engine = new FlutterEngine(context.getApplicationContext());
        // Clearing the channel makes the next getMethodChannel build a new one on the new engine's
        // messenger instead of handing back one bound to the replaced engine.
        methodChannel = null;
        // Putting the engine under the same ENGINE_ID replaces any earlier cache entry, so a
        // fragment built with that id gets this engine.
        FlutterEngineCache.getInstance().put(ENGINE_ID, engine);
    }

    /** The app channel on the engine's messenger, for calls from Java to Dart; null before initEngine. */
    public synchronized MethodChannel getMethodChannel() {
        if (engine == null) {
            return null;
        }
        if (methodChannel == null) {
            // Built lazily once per engine and reused on every later call.
            methodChannel = new ChannelProvider(engine.getDartExecutor().getBinaryMessenger()).getMethodChannel();
        }
        return methodChannel;
    }
}
