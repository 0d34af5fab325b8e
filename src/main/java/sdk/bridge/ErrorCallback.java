/*
 * Declares two notifications: a plain message, and an error with numeric code and message.
 */
package sdk.bridge;

public interface ErrorCallback {
    void onMessage(String message);
    void onError(int code, String message);
}
