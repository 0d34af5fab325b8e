/*
 * Result callback that subscribeResult parks in TempDataStore for subscription outcomes.
 */
package sdk.bridge;

public interface SubscriptionCallback {
    void onResult(String orderId, String status, int code, String message);
}
