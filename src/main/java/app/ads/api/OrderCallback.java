/*
 * Callbacks for a purchase: subscription status and expiry, success, or failure with a message.
 */
package app.ads.api;

public interface OrderCallback {
    void onStatus(String productId, int status, String expiresDate);

    void onSuccess(String productId);

    void onFail(String productId, String message);
}
