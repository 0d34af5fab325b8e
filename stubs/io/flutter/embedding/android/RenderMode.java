// Stand-in for the Flutter engine's RenderMode (the Flutter engine is not part of this build).
package io.flutter.embedding.android;

public enum RenderMode {
    surface,
    texture,
    image
}
