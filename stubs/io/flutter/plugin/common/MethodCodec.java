// Stand-in for the Flutter engine's MethodCodec (the Flutter engine is not part of this build).
package io.flutter.plugin.common;

public interface MethodCodec {
    /** Throws IllegalArgumentException when value cannot travel over the channel. */
    void checkValue(Object value);
}
