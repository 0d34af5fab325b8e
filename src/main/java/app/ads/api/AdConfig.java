/*
 * Process-wide static ad switch plus a first and a last timestamp.
 */
package app.ads.api;

public class AdConfig {
    public static boolean adEnabled;
    public static long firstTimestamp;
    public static long lastTimestamp;
}
