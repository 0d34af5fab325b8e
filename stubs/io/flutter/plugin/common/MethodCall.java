// Stand-in for the Flutter engine's MethodCall (the Flutter engine is not part of this build).
package io.flutter.plugin.common;

import java.util.Map;

import org.json.JSONObject;

public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /**
     * Reads one named argument when the arguments are a Map or a JSONObject; null when there are no
     * arguments. Any other kind of arguments has no names, so asking for one throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        } else if (arguments instanceof Map) {
            return (T) ((Map<?, ?>) arguments).get(key);
        } else if (arguments instanceof JSONObject) {
            return (T) ((JSONObject) arguments).opt(key);
        } else {
            throw new ClassCastException();
        }
    }

    @Override
    public String toString() {
        return method + (arguments == null ? "" : " " + arguments);
    }
}
