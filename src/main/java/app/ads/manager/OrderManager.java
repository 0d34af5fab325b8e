/*
 * Wraps platform payment calls. createOrder and purchase both start a payment and turn the
 * listener events into OrderCallback calls plus pay-event reports. After a successful payment,
 * createOrder queries the subscription status, retrying every second while the status is 3;
 * purchase instead reports success at once and confirms the order through notifyBuySuccess.
 * recoverOrders rebuilds pendingOrders from a comma- and colon-separated string, asks the template
 * to report failed orders and fix pending ones, and repeats the failed-order report six seconds
 * later. All delayed work goes through one lazily created main-looper Handler.
 */
package app.ads.manager;

import app.ads.api.OrderCallback;
import app.ads.api.OrderEventListener;
import app.ads.api.PlatformUtils;
import app.ads.api.SubscriptionCallback;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.weltaria.ad.PayManagerTemplate;
import com.weltaria.app.util.GameEventReporter;
import com.weltaria.app.util.LogUtil;
import com.weltaria.common.utils.OrderPayToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderManager {
    private static OrderManager instance;
    /**
     * Created lazily by getHandler, so read it through that method, since the field may still be
     * null.
     */
    Handler mainHandler;

    public static OrderManager getInstance() {
        if (instance == null) {
            synchronized (OrderManager.class) {
                if (instance == null) {
                    instance = new OrderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps order number to product id and is filled by parseOrder or putPendingOrder; nothing in
     * this class removes entries.
     */
    Map<String, String> pendingOrders = new HashMap<>();
    /**
     * Keyed by product id with the order number as value, the reverse of pendingOrders; the
     * getters hand out these live maps, so callers' edits are visible here.
     */
    Map<String, String> fixedOrders = new HashMap<>();

    /**
     * The failed-order report runs twice: once right away and again 6000 ms later on the main
     * thread.
     */
    public void recoverOrders() {
        restorePendingOrders();
        reportFailedOrders();
        fixPendingOrders();
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reportFailedOrders();
            }
        }, 6000);
    }

    /**
     * Needs at least three colon-separated fields, product id first and order number second. For
     * example, "gem:A17:x" stores A17 -> gem, while "gem:A17" and any entry without a colon are
     * ignored.
     */
    private void parseOrder(String entry) {
        if (entry.contains(":")) {
            String[] order = entry.split(":");
            if (order.length > 2) {
                putPendingOrder(order[1], order[0]);
            }
        }
    }

    public void putPendingOrder(String orderNo, String productId) {
        pendingOrders.put(orderNo, productId);
    }

    /**
     * Bound to the main looper, so the subscription retries and the delayed failed-order report
     * run on the UI thread.
     */
    Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Success never calls onSuccess here; the caller hears the outcome only through onStatus once
     * checkSubscriptionStatus gets a status other than 3. Failure goes to onFail with the platform
     * message, and a null callback is tolerated.
     */
    public void createOrder(String productId, OrderCallback callback) {
        GameEventReporter.reportPayClick(productId);
        LogUtil.logWithTag("Pay", "createNewOrder:" + productId);
        PlatformUtils.pay(productId, new OrderEventListener() {

            @Override
            public void onOrderCreated(String orderId) {
                LogUtil.logWithTag("Pay", "createOrderSuccess:" + orderId);
            }

            @Override
            public void onPayFailed(String orderId, String message) {
                LogUtil.logWithTag("Pay", "payOrderFailed:" + orderId);
                GameEventReporter.reportPayFail(productId);
                if (callback != null) callback.onFail(productId, message);
            }

            @Override
            public void onPaySuccess(String orderId) {
                LogUtil.logWithTag("Pay", "payOrderSuccess:" + orderId);
                OrderPayToast.getInstance().showToast("Pay Success");
                GameEventReporter.reportPaySuccess(productId);
                checkSubscriptionStatus(productId, callback);
            }
        });
    }

    /**
     * While the status is 3, another query is scheduled in 1000 ms with no retry limit, so
     * onStatus fires only when a different status finally arrives, passed on unchanged.
     */
    public void checkSubscriptionStatus(String productId, OrderCallback callBack) {
        LogUtil.logWithTag("Pay", "updateSubStatus:" + productId);
        PlatformUtils.querySubscriptionStatus(productId, new SubscriptionCallback() {

            @Override
            public void onSubscriptionResult(String resultProductId, String orderId, int status, String expiresDate) {
                LogUtil.logWithTag("Pay", "subscriptionResultCallBack:" + resultProductId + " status：" + status + " expiresDate:" + expiresDate);
                if (status == 3) {  //状态3：稍后重新查询
                    retrySubscriptionCheck(callBack, resultProductId);
                } else {
                    if (callBack != null) callBack.onStatus(resultProductId, status, expiresDate);
                }
            }
        });
    }

    private void retrySubscriptionCheck(OrderCallback callBack, String productId) {
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkSubscriptionStatus(productId, callBack);
            }
        }, 1000);
    }

    /**
     * Unlike createOrder, success calls onSuccess immediately and then notifyBuySuccess with the
     * order id, with no subscription query.
     */
    public void purchase(String productId, OrderCallback callback) {
        GameEventReporter.reportPayClick(productId);
        LogUtil.logWithTag("Pay", "createNewOrder:" + productId);
        PlatformUtils.pay(productId, new OrderEventListener() {
            @Override
            public void onOrderCreated(String orderId) {
                LogUtil.logWithTag("Pay", "createOrderSuccess:" + orderId);
            }

            @Override
            public void onPayFailed(String orderId, String message) {
                LogUtil.logWithTag("Pay", "payOrderFailed:" + orderId);
                GameEventReporter.reportPayFail(productId);
                if (callback != null) callback.onFail(productId, message);
            }

            @Override
            public void onPaySuccess(String orderId) {
                LogUtil.logWithTag("Pay", "payOrderSuccess:" + orderId);
                OrderPayToast.getInstance().showToast("Pay Success");
                GameEventReporter.reportPaySuccess(productId);
                if (callback != null) callback.onSuccess(productId);
                notifyBuySuccess(orderId);
            }
        });
    }

    /**
     * Splits on commas when present and otherwise treats the whole string as one entry; a null or
     * empty result adds nothing. For example, "a:1:x,b:2:y" adds 1->a and 2->b.
     */
    public void restorePendingOrders() {
        String result = PayManagerTemplate.getAllUnFinishOrderIDStatic();
        LogUtil.logDebug("所有本地未完成服务端完成的订单" + "result=" + result);
        if (!TextUtils.isEmpty(result)) {
            if (result.contains(",")) {
                String[] orders = result.split(",");
                if (orders.length > 0) {
                    for (String order : orders) {
                        parseOrder(order);
                    }
                }
            } else {
                //只有一个订单
                parseOrder(result);
            }
        }
    }

    public void reportFailedOrders() {
        PayManagerTemplate.getFailedOrdersByPlatStatic();
    }

    public static void fixPendingOrders() {
        PayManagerTemplate.getFixOrdersByPlatStatic();
    }

    /**
     * Marks the order fixed on the platform, always with the same result arguments.
     */
    public void fixOrderResult(String orderId) {
        PayManagerTemplate.fixOrderResultByPlatStatic(orderId, "1", "success");
    }

    public Map<String, String> getFixedOrders() {
        return fixedOrders;
    }

    public Map<String, String> getPendingOrders() {
        return pendingOrders;
    }

    public void putFixedOrder(String productId, String orderNo) {
        fixedOrders.put(productId, orderNo);
    }

    public void notifyBuySuccess(String orderId) {
        PayManagerTemplate.buySuccessCallBackFormUserStatic(orderId);
    }

    /**
     * Null or empty ids are skipped without any platform call.
     */
    public void loadProductInfo(String productId) {
        if (productId != null && !productId.isEmpty()) {
            PayManagerTemplate.loadProductInfoStatic(productId);
        }
    }

    /**
     * True only when the platform returns a non-empty subscription string; null or empty means no
     * subscription.
     */
    public boolean hasSubscription(String productId) {
        return !TextUtils.isEmpty(PlatformUtils.getSubscription(productId));
    }

    /**
     * Ids here are colon-separated, unlike the comma-separated order list. One lookup is made per
     * id in order, so "a:b" yields two entries, and null or empty input returns an empty list.
     */
    public List<String> getProductInfos(String productIds) {
        List<String> productList = new ArrayList<>();
        if (productIds != null && !productIds.isEmpty()) {
            if (productIds.contains(":")) {
                String[] products = productIds.split(":");
                if (products.length > 0) {
                    for (String id : products) {
                        productList.add(PayManagerTemplate.getProductInfoStatic(id));
                    }
                }
            } else {
                //只有一个商品
                productList.add(PayManagerTemplate.getProductInfoStatic(productIds));
            }
        }
        return productList;
    }

}
