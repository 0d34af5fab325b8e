/*
 * Declares ad notifications: a success message, a failure with code, and a typed coded event.
 */
package sdk.bridge;

public interface AdCallback {
    void onSuccess(String message);
    void onFail(String code, String message);
    void onEvent(String type, int code, String message);
}
