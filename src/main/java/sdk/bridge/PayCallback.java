/*
 * Declares payment notifications: order start, cancel, progress text, success with order id, and
 * failure.
 */
package sdk.bridge;

public interface PayCallback {
    void onOrderStart(String orderId);
    void onCancel();
    void onProgress(String message);
    void onPaySuccess(String orderId);
    void onPayFailed(String message);
}
