// Stand-in for the billing SDK. No store is contacted and by default nothing is paid: a new order is
// created and then fails (it stays with the failed orders until the game confirms it), no
// subscription is active, nothing is owned, and the unfinished and fixed-order lists hold only
// what this stand-in was given. Only a test's own call (setPays(true)) makes orders succeed; a paid
// product is then owned and its subscription runs for 30 days, and the paid order stays unfinished
// until the game confirms it. Results are reported through
// GameCallback, the way the SDK reports them: startNewOrderCallback, platSucceedCallback /
// payFailedCallback, getSubscriptionResultCallBack, getFailedOrdersByPlatCallback and
// getFixOrdersByPlatCallback.
package com.weltaria.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.weltaria.game.callback.GameCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PayManagerTemplate {
    private static final String TAG = "PayStandIn";
    /** Subscription status reported when the product has no active subscription. */
    public static final int SUBSCRIPTION_NONE = 0;
    /** Subscription status reported while a paid subscription runs. */
    public static final int SUBSCRIPTION_ACTIVE = 1;
    /** How long a paid subscription runs in this stand-in. */
    private static final long SUBSCRIPTION_PERIOD_MS = 30L * 24 * 60 * 60 * 1000;

    private static PayManagerTemplate instance;

    private static boolean pays;
    private static int orderCount;
    /** Paid orders the game has not yet confirmed: orderId → {productId, purchaseTime}. */
    private static final Map<String, String[]> unfinishedOrders = new LinkedHashMap<>();
    /** Orders created whose payment failed, kept until the game confirms them: orderId → productId. */
    private static final Map<String, String> failedOrders = new LinkedHashMap<>();
    /** Orders waiting to be fixed (granted again): orderId → productId. */
    private static final Map<String, String> fixOrders = new LinkedHashMap<>();
    /** Products paid for: productId → orderId. */
    private static final Map<String, String> owned = new HashMap<>();
    /** Subscription expiry per product, in epoch milliseconds. */
    private static final Map<String, Long> subscriptionExpiry = new HashMap<>();
    /** Product details loaded from the store; this stand-in has none unless a test gives them. */
    private static final Map<String, String> productInfos = new HashMap<>();

    public static synchronized PayManagerTemplate getInstance() {
        if (instance == null) {
            instance = new PayManagerTemplate();
        }
        return instance;
    }

    /** For tests: true makes new orders get paid, false (the default) makes them fail. */
    public static void setPays(boolean paid) {
        pays = paid;
    }

    /** For tests: gives the stand-in an order waiting to be fixed. */
    public static void addFixOrder(String productId, String orderId) {
        fixOrders.put(orderId, productId);
    }

    /** For tests: gives the stand-in the store's details of one product. */
    public static void setProductInfo(String productId, String info) {
        productInfos.put(productId, info);
    }

    /** For tests: forgets every order, purchase and subscription and stops paying. */
    public static void reset() {
        pays = false;
        unfinishedOrders.clear();
        failedOrders.clear();
        fixOrders.clear();
        owned.clear();
        subscriptionExpiry.clear();
        productInfos.clear();
    }

    /**
     * The channel's own exit dialog; this stand-in has no channel UI.
     */
    public void exit(Activity activity) {
        Log.d(TAG, "exit: no channel exit dialog");
    }

    public boolean isSupportPayStatic() {
        return true;
    }

    /**
     * The channel's game centre; this stand-in has none.
     */
    public void jumpLeisureSubject() {
        Log.d(TAG, "jumpLeisureSubject: no game centre");
    }

    /**
     * Creates an order for the product, reports it, then reports the payment: it fails unless a
     * test has made the stand-in pay. A paid order stays unfinished until the game confirms it.
     */
    public static void newOrderInfoByGameStatic(String productId, String description) {
        orderCount++;
        String orderId = "order-" + System.currentTimeMillis() + "-" + orderCount;
        Log.d(TAG, "newOrder productId:" + productId + " desc:" + description + " orderId:" + orderId + " pays:" + pays);
        GameCallback.getInstance().startNewOrderCallback(orderId);
        if (!pays) {
            failedOrders.put(orderId, productId);
            GameCallback.getInstance().payFailedCallback(orderId, "not paid");
            return;
        }
        long now = System.currentTimeMillis();
        unfinishedOrders.put(orderId, new String[]{productId, String.valueOf(now)});
        owned.put(productId, orderId);
        subscriptionExpiry.put(productId, now + SUBSCRIPTION_PERIOD_MS);
        GameCallback.getInstance().platSucceedCallback(orderId, purchaseJson(orderId, productId, now));
    }

    public static void buySuccessCallBackFormUserStatic(String orderId) {
        Log.d(TAG, "buySuccess confirmed orderId:" + orderId);
        unfinishedOrders.remove(orderId);
        failedOrders.remove(orderId);
    }

    /**
     * Reports the product's subscription: status 1 with its expiry (epoch ms) while a paid one runs,
     * else status 0 with an empty expiry.
     */
    public static void getSubscriptionResultStatic(String productId, String orderId) {
        Long expires = subscriptionExpiry.get(productId);
        if (expires != null && expires > System.currentTimeMillis()) {
            GameCallback.getInstance().getSubscriptionResultCallBack(productId, SUBSCRIPTION_ACTIVE, String.valueOf(expires));
        } else {
            GameCallback.getInstance().getSubscriptionResultCallBack(productId, SUBSCRIPTION_NONE, "");
        }
    }

    /**
     * The order id of the product's purchase, or "" when it is not owned.
     */
    public static String restoreProductStatic(String productId) {
        String orderId = owned.get(productId);
        return orderId == null ? "" : orderId;
    }

    /**
     * Unfinished orders as "productId:orderId:purchaseTime", comma-separated; "" when none.
     */
    public static String getAllUnFinishOrderIDStatic() {
        List<String> entries = new ArrayList<>();
        for (Map.Entry<String, String[]> entry : unfinishedOrders.entrySet()) {
            entries.add(entry.getValue()[0] + ":" + entry.getKey() + ":" + entry.getValue()[1]);
        }
        return TextUtils.join(",", entries);
    }

    /**
     * Reports the orders whose payment failed as rows {prodId, orderNo}.
     */
    public static void getFailedOrdersByPlatStatic() {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, String> entry : failedOrders.entrySet()) {
            rows.add(row(entry.getValue(), entry.getKey()));
        }
        GameCallback.getInstance().getFailedOrdersByPlatCallback(rows);
    }

    /**
     * Reports the orders waiting to be fixed as rows {prodId, orderNo}.
     */
    public static void getFixOrdersByPlatStatic() {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map.Entry<String, String> entry : fixOrders.entrySet()) {
            rows.add(row(entry.getValue(), entry.getKey()));
        }
        GameCallback.getInstance().getFixOrdersByPlatCallback(rows);
    }

    public static void fixOrderResultByPlatStatic(String orderId, String status, String message) {
        Log.d(TAG, "fixOrderResult orderId:" + orderId + " status:" + status + " msg:" + message);
        fixOrders.remove(orderId);
    }

    /**
     * The store's details of the product, or "" when none were loaded.
     */
    public static String getProductInfoStatic(String productId) {
        String info = productInfos.get(productId);
        return info == null ? "" : info;
    }

    /**
     * Asks the store for the products' details; this stand-in has no store, so nothing is loaded.
     */
    public static void loadProductInfoStatic(String productIds) {
        Log.d(TAG, "loadProductInfo:" + productIds + " (no store)");
    }

    private static Map<String, String> row(String productId, String orderId) {
        Map<String, String> row = new HashMap<>();
        row.put("prodId", productId);
        row.put("orderNo", orderId);
        return row;
    }

    private static String purchaseJson(String orderId, String productId, long purchaseTime) {
        try {
            return new JSONObject()
                    .put("orderId", orderId)
                    .put("productId", productId)
                    .put("purchaseTime", purchaseTime)
                    .toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
