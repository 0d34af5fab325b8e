package app.ads.api;

/**
 * Subscription status result, including its expiry data.
 */
public interface SubscriptionCallback {
    void onSubscriptionResult(String callbackLabel, String productId, int status, String expiresData);
}
