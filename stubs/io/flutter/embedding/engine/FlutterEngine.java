// Stand-in for the Flutter engine (the Flutter engine is not part of this build). It runs no Dart
// code: its DartExecutor is the messenger through which a host or test plays Dart's side.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();

    /**
     * The context is ignored, unlike Flutter, which starts the native engine here.
     */
    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
