// Stand-in for the Flutter engine's BinaryMessenger (the Flutter engine is not part of this build).
// Instead of raw byte messages it carries method calls: the Java side registers a handler per channel
// name, and calls to Dart go to whatever plays Dart's side (see DartExecutor).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Binds (or with null, unbinds) the Java-side handler for a channel name. */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends a call from Java to Dart's side of a channel; the reply comes back on callback. */
    void sendToDart(String channel, MethodCall call, MethodChannel.Result callback);
}
