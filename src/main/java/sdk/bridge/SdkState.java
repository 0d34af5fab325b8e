/*
 * Holds mutable static state; enabled is the flag getLocalFlag returns.
 */
package sdk.bridge;

public class SdkState {
    public static long lastRequestTime;
    public static long lastShowTime;
    public static boolean enabled;
}
