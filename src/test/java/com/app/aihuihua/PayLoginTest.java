/*
 * Drives the pay and sign-in methods of the Flutter channel through call and checks their answers:
 * failed and paid buys, subscriptions, unfinished and fixed orders, product info lists and the
 * phone sign-in calls. Before launch, each test resets the billing state and empties the pending
 * and fixed order lists, so no test sees the orders of another. Buys fail until
 * PayManagerTemplate.setPays(true) is called, which the paid cases do first.
 */
package com.app.aihuihua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ads.api.LoginCallback;
import app.ads.manager.DataCache;
import app.ads.manager.OrderManager;

import com.weltaria.ad.PayManagerTemplate;
import com.weltaria.pay.PayManagerCom;

import io.flutter.plugin.common.MethodChannel;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** C8 pay and C9 sign-in through the billing and sign-in stand-ins, as Dart calls them. */
public class PayLoginTest extends AppTestBase {

    @Before
    public void setUp() {
        // The order matters: billing and both order lists are emptied before launch, so the screen
        // starts with nothing to restore.
        PayManagerTemplate.reset();
        OrderManager.getInstance().getPendingOrders().clear();
        OrderManager.getInstance().getFixedOrders().clear();
        launch();
    }

    private static Map<?, ?> restoredUnfinished() {
        // Unfinished orders are listed only after a restore, so the helper calls
        // restoreUnFinshOrders first and then reads the map of orderId to productId.
        assertEquals(true, call("restoreUnFinshOrders", null));
        return (Map<?, ?>) call("getAllUnFinshOrders", null);
    }

    private static Map<String, Object> product(String id) {
        return Collections.singletonMap("productId", id);
    }

    @Test
    public void unpaidBuyAnswersFalseAndTheOrderIsUnfinished() {
        assertEquals(true, call("isSupportPay", null));
        // After reset the buy fails, so it answers false, yet an order is left behind.
        assertEquals(false, call("buy", product("vip_month")));

        Map<?, ?> unfinished = restoredUnfinished();
        assertEquals(1, unfinished.size());
        Map.Entry<?, ?> order = unfinished.entrySet().iterator().next();
        // orderId → productId, the same way round as the paid orders restored below.
        assertTrue(String.valueOf(order.getKey()).startsWith("order-"));
        assertEquals("vip_month", order.getValue());
        // fixUnFinshOrder takes the key of the restored map as orderId.
        assertEquals(true, call("fixUnFinshOrder", Collections.singletonMap("orderId", order.getKey())));
    }

    @Test
    public void paidBuyAnswersTrueAndOwnsTheProduct() {
        // Before any paid buy the product is not owned, so restoreProduct answers false.
        assertEquals(false, call("restoreProduct", product("coins")));
        PayManagerTemplate.setPays(true);
        assertEquals(true, call("buy", product("coins")));
        assertEquals(true, call("restoreProduct", product("coins")));
        // A paid one-time purchase is confirmed at once, so nothing stays unfinished.
        assertTrue(restoredUnfinished().isEmpty());
    }

    @Test
    public void subscriptionStatusAndSubscribe() {
        // An unknown subscription reports status 0 and an empty expiry string.
        assertEquals(Map.of("sku", "vip_year", "status", 0, "expiresDate", ""),
                call("getSubscriptionStatus", product("vip_year")));
        // This unpaid subscribe answers false but leaves a failed order, which is one of the two
        // counted below.
        assertEquals(false, call("subscribe", product("vip_year")));

        PayManagerTemplate.setPays(true);
        Map<?, ?> subscribed = (Map<?, ?>) call("subscribe", product("vip_year"));
        assertEquals(1, subscribed.get("status"));
        // expiresDate is a string of epoch milliseconds, and it must lie after now.
        assertTrue(Long.parseLong((String) subscribed.get("expiresDate")) > System.currentTimeMillis());
        assertEquals(1, ((Map<?, ?>) call("getSubscriptionStatus", product("vip_year"))).get("status"));
        // The paid subscription is not confirmed by subscribe: it comes back as unfinished, keyed
        // by its order id like the failed one (the one failed order of this test is the other).
        Map<?, ?> unfinished = restoredUnfinished();
        assertEquals(2, unfinished.size());
        assertTrue(unfinished.keySet().stream().allMatch(k -> String.valueOf(k).startsWith("order-")));
        assertTrue(unfinished.values().stream().allMatch("vip_year"::equals));

        assertEquals(true, call("manageSubscription", null));
        // manageSubscription is called with no productId, and the last managed sku stays empty.
        assertEquals("", PayManagerCom.getInstance().getLastManagedSku());
    }

    @Test
    public void fixOrdersAreRestoredByProduct() {
        // The fix order only shows after a restore, so the map is empty first and then holds
        // productId to orderId, the opposite way round to unfinished orders.
        PayManagerTemplate.addFixOrder("gift", "fix-1");
        assertTrue(((Map<?, ?>) call("getAllFixFinshOrders", null)).isEmpty());
        restoredUnfinished();
        assertEquals(Map.of("gift", "fix-1"), call("getAllFixFinshOrders", null));
        assertEquals(true, call("fixFixFinshOrder", Collections.singletonMap("orderId", "fix-1")));
    }

    @Test
    public void productInfosOneEntryPerId() {
        PayManagerTemplate.setProductInfo("a", "{\"price\":\"1\"}");
        PayManagerTemplate.setProductInfo("c", "{\"price\":\"3\"}");
        // Ids are joined with colons, and only a and c have info set.
        assertEquals(true, call("loadProductInfos", Collections.singletonMap("productIds", "a:c")));
        List<?> infos = (List<?>) call("getProductInfos", Collections.singletonMap("productIds", "a:b:c"));
        // One entry per requested id, in request order, with an empty string for b, which has no
        // info.
        assertEquals(Arrays.asList("{\"price\":\"1\"}", "", "{\"price\":\"3\"}"), infos);
        assertEquals(Collections.singletonList("{\"price\":\"3\"}"),
                call("getProductInfos", Collections.singletonMap("productIds", "c")));
        // Null arguments answer an empty list rather than an error.
        assertEquals(Collections.emptyList(), call("getProductInfos", null));
    }

    @Test
    public void signInMethodsAnswerThroughTheStandIn() {
        // No one is signed in, so the state is 0 and the user info is empty.
        assertEquals(0, call("getLoginState", null));
        assertEquals("", call("getUserInfo", null));
        assertEquals(true, call("getVerifyCode", Collections.singletonMap("phoneNumber", "13800000000")));
        // No login module: the sign-in result (state "0") comes back as serverNoUiLoginCallBack.
        assertEquals("0", call("loginByPhone", Map.of("phoneNumber", "13800000000", "verifyCode", "1234")));
        assertEquals(true, call("logout", null));
        assertEquals(true, call("deleteAccountStatus", Collections.singletonMap("status", 1)));
        assertEquals(true, call("clearUserData", null));
    }

    @Test
    public void loginByPhoneWithAnEmptyFieldSendsNoRequest() {
        // A listener that does nothing, placed in the cache so that the test can see whether a
        // request took it.
        LoginCallback waiting = new LoginCallback() {
            @Override public void onLogoutState(String message) {}
            @Override public void onLoginState(String message) {}
            @Override public void onUnionCode(String message) {}
            @Override public void onLogoutCancel(String message) {}
            @Override public void onAccountExit() {}
        };
        AtomicBoolean replied = new AtomicBoolean();
        MethodChannel.Result result = new MethodChannel.Result() {
            @Override public void success(Object r) { replied.set(true); }
            @Override public void error(String c, String m, Object d) { replied.set(true); }
            @Override public void notImplemented() { replied.set(true); }
        };
        // Two cases, an empty code and an empty phone number; each puts the listener back first,
        // so if it is taken that shows in that case alone.
        for (Map<String, String> args : Arrays.asList(Map.of("phoneNumber", "13800000000", "verifyCode", ""),
                Map.of("phoneNumber", "", "verifyCode", "1234"))) {
            DataCache.getInstance().put("serverNoUiLoginCallBack", waiting);
            dart().invoke(CHANNEL, "loginByPhone", args, result);
            // Gives any sent request 500 ms of idle time to be answered.
            idle(500);
            // A request would have been answered by the stand-in and taken the login listener.
            assertSame(waiting, DataCache.getInstance().take("serverNoUiLoginCallBack"));
        }
        // As written, Dart gets no reply in this case.
        assertFalse(replied.get());
    }
}
