/*
 * Starts purchases and subscription queries through the SDK bridge, reports click, success and
 * failure events, and hands outcomes to an optional AdCallback later, from SDK callbacks. A
 * subscription status of 3 is queried again every second through a lazily made main-looper
 * Handler. Order recovery goes through static PayManagerTemplate calls. startupSync runs these in
 * a fixed order, after rebuilding the order-to-product map from the template's unfinished-order
 * string. The order and price maps are plain HashMaps handed out directly, so callers share them.
 */
package ads.pay;

import sdk.bridge.AdCallback;
import sdk.bridge.OrderCallback;
import sdk.bridge.SdkFacade;
import sdk.bridge.SubscriptionCallback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weltaria.ad.PayManagerTemplate;
import com.weltaria.app.util.GameEventReporter;
import com.weltaria.app.util.LogUtil;
import com.weltaria.common.utils.PayToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayManager {

    /**
     * getInstance creates this lazily. The class declares no constructor, so it keeps Java's
     * default public one, and other code can still make separate instances with their own maps.
     */
    private static PayManager instance;

    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps order ID to product ID. It is filled by putOrderMapping and syncUnfinishedOrders, and a
     * repeated order ID replaces the earlier product.
     */
    Map<String, String> orderMap = new HashMap<>();

    public void putOrderMapping(String orderID, String productId) {
        orderMap.put(orderID, productId);
    }

    public Map<String, String> getOrderMap() {
        return orderMap;
    }

    Map<String, String> priceMap = new HashMap<>();

    public void putPriceInfo(String productId, String price) {
        priceMap.put(productId, price);
    }

    public Map<String, String> getPriceMap() {
        return priceMap;
    }

    /**
     * The click is reported before the SDK call, and the outcome arrives later through
     * OrderCallback. With a null adCallback, only the logging, the reporting and the toast happen.
     */
    public void createOrder(final String productId, final AdCallback adCallback) {
        GameEventReporter.reportPayClick(productId);
        LogUtil.logWithTag("Pay", "createNewOrder:" + productId);
        SdkFacade.newOrderWithCallback(productId, new OrderCallback() {
            @Override
            public void onOrderCreated(String orderNo) {
                LogUtil.logWithTag("Pay", "createOrderSuccess:" + orderNo);
            }

            // onOrderResult is handled as the failure path, and it passes the SDK's errorCode to
            // onFail unchanged.
            @Override
            public void onOrderResult(String orderNo, String errorCode) {
                LogUtil.logWithTag("Pay", "payOrderFailed:" + orderNo);
                GameEventReporter.reportPayFail(productId);
                if (adCallback != null) {
                    adCallback.onFail(productId, errorCode);
                }
            }

            // onOrderError is handled as the success path, which ends with notifyBuySuccess.
            @Override
            public void onOrderError(String orderNo) {
                LogUtil.logWithTag("Pay", "payOrderSuccess:" + orderNo);
                PayToast.getInstance().showToast("Pay Success");
                GameEventReporter.reportPaySuccess(productId);
                if (adCallback != null) {
                    adCallback.onSuccess(productId);
                }
                // adCallback hears of success before notifyBuySuccess runs. notifyBuySuccess
                // receives the SDK's orderNo, while the other calls use productId.
                notifyBuySuccess(orderNo);
            }
        });
    }

    /**
     * The reply reaches adCallback.onEvent with the product ID from the SDK's reply, not the
     * argument.
     */
    public void updateSubStatus(final String productId, final AdCallback adCallback) {
        LogUtil.logWithTag("Pay", "updateSubStatus:" + productId);
        SdkFacade.subscribeResult(productId, new SubscriptionCallback() {
            @Override
            public void onResult(String resultProductId, String orderId, int status, String expiresDate) {
                LogUtil.logWithTag("Pay", "subscriptionResultCallBack:" + resultProductId + " status：" + status + " expiresDate:" + expiresDate);
                // status 3: query the subscription again after a delay
                if (status == 3) {
                    // There is no retry count, so while the SDK keeps answering 3 the query
                    // repeats every second and adCallback hears nothing.
                    retryUpdateSubStatus(adCallback, resultProductId);
                } else {
                    if (adCallback != null) {
                        adCallback.onEvent(resultProductId, status, expiresDate);
                    }
                }
            }
        });
    }

    private void retryUpdateSubStatus(final AdCallback adCallback, final String productId) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateSubStatus(productId, adCallback);
            }
        }, 1000);
    }

    /**
     * Same flow as createOrder, except success is not reported through onSuccess. The caller
     * instead gets the subscription status, queried with productId.
     */
    public void createOrderAndUpdate(final String productId, final AdCallback adCallback) {
        GameEventReporter.reportPayClick(productId);
        LogUtil.logWithTag("Pay", "createNewOrder:" + productId);
        SdkFacade.newOrderWithCallback(productId, new OrderCallback() {
            @Override
            public void onOrderCreated(String orderNo) {
                LogUtil.logWithTag("Pay", "createOrderSuccess:" + orderNo);
            }

            @Override
            public void onOrderResult(String orderNo, String errorCode) {
                LogUtil.logWithTag("Pay", "payOrderFailed:" + orderNo);
                GameEventReporter.reportPayFail(productId);
                if (adCallback != null) {
                    adCallback.onFail(productId, errorCode);
                }
            }

            // notifyBuySuccess is not called on this path. adCallback hears only after the
            // subscription query, including any status-3 retries.
            @Override
            public void onOrderError(String orderNo) {
                LogUtil.logWithTag("Pay", "payOrderSuccess:" + orderNo);
                PayToast.getInstance().showToast("Pay Success");
                GameEventReporter.reportPaySuccess(productId);
                updateSubStatus(productId, adCallback);
            }
        });
    }

    public void notifyBuySuccess(String orderID) {
        PayManagerTemplate.buySuccessCallBackFormUserStatic(orderID);
    }

    public void fixFailedOrders() {
        PayManagerTemplate.getFailedOrdersByPlatStatic();
    }

    public void markOrderFixed(String orderID) {
        PayManagerTemplate.fixOrderResultByPlatStatic(orderID, "1", "success");
    }

    public static void fixFinishedOrders() {
        PayManagerTemplate.getFixOrdersByPlatStatic();
    }

    /**
     * TextUtils.isEmpty counts null as empty, so true means restoreProduct returned a non-empty
     * string.
     */
    public boolean isProductAvailable(String productId) {
        return !TextUtils.isEmpty(SdkFacade.restoreProduct(productId));
    }

    /**
     * Bound to the main looper, so the status-3 retries and the delayed fixFailedOrders run on the
     * main thread.
     */
    Handler handler;

    Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * A result without a comma is taken as a single entry, and a null or empty result does
     * nothing.
     */
    public void syncUnfinishedOrders() {
        String result = PayManagerTemplate.getAllUnFinishOrderIDStatic();
        LogUtil.logDebug("所有本地未完成服务端完成的订单result=" + result);
        if (!TextUtils.isEmpty(result)) {
            if (result.contains(",")) {
                // String.split drops trailing empty pieces, so a lone "," yields an empty array
                // and nothing is registered.
                String[] entries = result.split(",");
                if (entries.length > 0) {
                    for (String entry : entries) {
                        registerOrderMapping(entry);
                    }
                }
            } else {
                registerOrderMapping(result);
            }
        }
    }

    /**
     * Needs at least three colon-separated parts: "p1:o1:x" maps order o1 to product p1, while
     * "p1:o1" or an entry with no colon is skipped silently.
     */
    private void registerOrderMapping(String entry) {
        if (entry.contains(":")) {
            String[] parts = entry.split(":");
            if (parts.length > 2) {
                putOrderMapping(parts[1], parts[0]);
            }
        }
    }

    /**
     * Rebuilds the order map first, then asks the template to fix failed and finished orders, and
     * runs fixFailedOrders again 6000 ms later.
     */
    public void startupSync() {
        syncUnfinishedOrders();
        fixFailedOrders();
        fixFinishedOrders();
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fixFailedOrders();
            }
        }, 6000);
    }

    /**
     * Null or empty input gives an empty list. "a:b" gives the infos for a and then b, and a
     * string of only colons splits to nothing.
     */
    public List<String> getProductInfos(String productIds) {
        List<String> infos = new ArrayList<>();
        if (productIds != null && !productIds.isEmpty()) {
            if (productIds.contains(":")) {
                String[] products = productIds.split(":");
                if (products.length > 0) {
                    for (String id : products) {
                        infos.add(PayManagerTemplate.getProductInfoStatic(id));
                    }
                }
            } else {
                infos.add(PayManagerTemplate.getProductInfoStatic(productIds));
            }
        }
        return infos;
    }

    /**
     * Unlike getProductInfos, this sends the colon-joined string to the template whole.
     */
    public void loadProductInfo(String productIds) {
        if (productIds != null && !productIds.isEmpty()) {
            PayManagerTemplate.loadProductInfoStatic(productIds);
        }
    }
}
