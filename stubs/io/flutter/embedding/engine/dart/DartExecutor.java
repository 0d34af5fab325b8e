// Stand-in for the Flutter engine's DartExecutor (the Flutter engine is not part of this build).
// It is the engine's messenger. No Dart runs here; a host or test plays Dart's side:
//  - invoke(channel, method, arguments, reply) sends a call from "Dart" to the Java handler bound to
//    that channel (no handler: the reply is notImplemented, as Dart sees a missing plugin);
//  - getCallsToDart(channel) lists every call Java sent to Dart on that channel.
// Calls are delivered on the main (platform) thread.
package io.flutter.embedding.engine.dart;

import android.os.Handler;
import android.os.Looper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> javaHandlers = new HashMap<>();
    private final Map<String, List<MethodCall>> callsToDart = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public synchronized void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            javaHandlers.remove(channel);
        } else {
            javaHandlers.put(channel, handler);
        }
    }

    @Override
    public void sendToDart(String channel, MethodCall call, MethodChannel.Result callback) {
        // No Dart code answers here: every call is recorded, then answered with notImplemented on
        // the main thread, or dropped silently when callback is null; in Flutter a Dart handler
        // may reply success or error.
        synchronized (this) {
            List<MethodCall> calls = callsToDart.get(channel);
            if (calls == null) {
                calls = new ArrayList<>();
                callsToDart.put(channel, calls);
            }
            // The call is kept as given, so a List or Map argument the sender changes later also
            // changes what getCallsToDart returns; Flutter encodes the arguments when they are
            // sent.
            calls.add(call);
        }
        final MethodChannel.Result reply = callback != null ? callback : new MethodChannel.Result() {
            @Override
            public void success(Object result) {
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
            }

            @Override
            public void notImplemented() {
            }
        };
        deliver(null, call, reply);
    }

    /** Dart's side: sends a method call to the Java handler bound to channel. */
    public void invoke(String channel, String method, Object arguments, final MethodChannel.Result reply) {
        final MethodCall call = new MethodCall(method, arguments);
        final MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = javaHandlers.get(channel);
        }
        deliver(handler, call, reply);
    }

    /** Hands the call to the handler on the platform thread; without a handler it is not implemented. */
    private void deliver(final MethodChannel.MethodCallHandler handler, final MethodCall call, final MethodChannel.Result reply) {
        onPlatformThread(new Runnable() {
            @Override
            public void run() {
                if (handler == null) {
                    reply.notImplemented();
                } else {
                    handler.onMethodCall(call, reply);
                }
            }
        });
    }

    /** Every call Java has sent to Dart on channel, oldest first. */
    public synchronized List<MethodCall> getCallsToDart(String channel) {
        List<MethodCall> calls = callsToDart.get(channel);
        return calls == null ? new ArrayList<MethodCall>() : new ArrayList<>(calls);
    }

    /** Whether a Java handler is bound to channel. */
    public synchronized boolean hasMethodCallHandler(String channel) {
        return javaHandlers.containsKey(channel);
    }

    private static void onPlatformThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
