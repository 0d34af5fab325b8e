package app.ads.api;

/**
 * Reports an error status with a message, or an informational message.
 */
public interface ErrorCallback {
    void onError(int status, String message);

    void onInfo(String message);
}
