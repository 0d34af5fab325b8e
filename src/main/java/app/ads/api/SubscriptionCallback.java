/*
 * Delivers a subscription query's product id, order id, status code and expiry date.
 */
package app.ads.api;

public interface SubscriptionCallback {
    void onSubscriptionResult(String productId, String orderId, int status, String expiresDate);
}
