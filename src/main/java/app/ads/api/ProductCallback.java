package app.ads.api;

/**
 * Product and order query callbacks that pass string messages.
 */
public interface ProductCallback {
    void onFailed(String message);

    void onProductInfo(String message);

    void onOrderQueried(String message);

    void onOrderStatus(String message);

    void onComplete();
}
