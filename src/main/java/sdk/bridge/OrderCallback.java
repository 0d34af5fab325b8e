/*
 * Order callbacks; newOrderWithCallback registers one instance under three TempDataStore keys.
 */
package sdk.bridge;

public interface OrderCallback {
    void onOrderCreated(String orderInfo);
    void onOrderError(String error);
    void onOrderResult(String code, String status);
}
