// Stand-in for the Flutter engine's StandardMethodCodec (the Flutter engine is not part of this build).
// Values are not turned into bytes; they are only checked against the types the standard codec can
// carry, so a reply Dart could never receive fails here as it would on a device.
package io.flutter.plugin.common;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

public final class StandardMethodCodec implements MethodCodec {
    public static final StandardMethodCodec INSTANCE = new StandardMethodCodec();

    private StandardMethodCodec() {
    }

    @Override
    public void checkValue(Object value) {
        if (value == null || value instanceof Boolean || value instanceof Integer || value instanceof Long
                || value instanceof Short || value instanceof Byte || value instanceof Float
                || value instanceof Double || value instanceof BigInteger || value instanceof CharSequence
                || value instanceof byte[] || value instanceof int[] || value instanceof long[]
                || value instanceof float[] || value instanceof double[]) {
            return;
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) checkValue(item);
            return;
        }
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                checkValue(e.getKey());
                checkValue(e.getValue());
            }
            return;
        }
        throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
    }
}
