/*
 * Payment events for one order: created, failed with a message, or succeeded.
 */
package app.ads.api;

public interface OrderEventListener {
    void onOrderCreated(String orderId);

    void onPayFailed(String orderId, String message);

    void onPaySuccess(String orderId);
}
