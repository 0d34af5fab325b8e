/*
 * Base main activity that routes platform callbacks, keyed by name, to listeners stored in
 * DataCache. It also sets up the content view, feed ads and start-event reporting, and tracks play
 * time and a permission tip banner. Map and list callbacks are dispatched by key to private
 * handlers; each handler looks up a listener under that same key and calls it if one is present,
 * and the superclass result is always returned. A lazily created main-thread Handler carries every
 * delayed task (start events, one-minute play-time ticks and tip hiding), and onDestroy clears it.
 * onPause and onResume share gamingStartTime and showPermissionStatus, so their order drives both
 * the play-time reports and the banner.
 */
package com.weltaria.app.base;

import app.ads.api.AdConfig;
import app.ads.api.OrderEventListener;
import app.ads.api.PlatformUtils;
import app.ads.api.LoginCallback;
import app.ads.api.SubscriptionCallback;
import app.ads.manager.DataCache;
import app.ads.manager.OrderManager;
import app.ads.manager.VideoAdManager;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weltaria.ad.IVideoPlayStatusCallback;
import com.weltaria.app.util.GameEventReporter;
import com.weltaria.app.util.LogUtil;
import com.weltaria.game.GameActHelper;
import com.weltaria.game.MainGameAct;
import com.weltaria.game.feed.Cocos2dxAdsViewHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AppCompatMainAct extends MainGameAct {

    /**
     * Banner view and its text view, inflated on the first showTopTips call and added to the
     * window's content frame; both stay null until then.
     */
    private TextView topTipsText;
    private View topTipsView;
    /**
     * Tip text that waits for a permission request to pause the activity; it is null when no tip
     * is pending.
     */
    public String curPermissionTopTips;
    /**
     * Permission tip state: 0 is idle, 1 means requested and waiting for onPause, 2 means shown
     * during the pause; onResume clears the text but leaves the status at 2.
     */
    public int showPermissionStatus;

    public AppCompatMainAct() {
    }

    /**
     * videoFlag and result must both be present as Integer, because a missing value fails on
     * unboxing; only result reaches the IVideoPlayStatusCallback found under the callback key.
     */
    void onAfterVideo(String callBackKey, HashMap<String, Object> data) {
        final int videoFlag = (Integer) data.get("videoFlag");
        final int result = (Integer) data.get("result");
        this.logDebug("视频播放回调, videoFlag:" + videoFlag + ",result:" + result);
        IVideoPlayStatusCallback callback = DataCache.getInstance().take(callBackKey);
        if (callback != null) {
            callback.onVideoPlayStatus(result);
        }

    }

    /**
     * Passes the new order id to the OrderEventListener stored under startNewOrderCallback;
     * nothing happens if no listener is stored.
     */
    void onStartNewOrder(String callBackKey, HashMap<String, Object> data) {
        final String orderId = (String) data.get("orderId");
        this.logDebug("startNewOrderCallback, orderId:" + orderId);
        OrderEventListener orderEventListener = DataCache.getInstance().take(callBackKey);
        if (orderEventListener != null) {
            orderEventListener.onOrderCreated(orderId);
        }

    }

    void onPlatSucceed(String callBackKey, HashMap<String, Object> data) {
        final String orderId = (String) data.get("orderId");
        this.logDebug("platSucceedCallback, orderId:" + orderId);
        OrderEventListener orderEventListener = DataCache.getInstance().take(callBackKey);
        if (orderEventListener != null) {
            orderEventListener.onPaySuccess(orderId);
        }

        // Drops the listener stored for the failure outcome; onPayFailed does the same for the
        // success key, so after one outcome the other key has no listener left to call.
        DataCache.getInstance().remove("payFailedCallback");
    }

    void onPayFailed(String callBackKey, HashMap<String, Object> data) {
        final String orderId = (String) data.get("orderId");
        // msg holds the error text that goes, with the order id, to onPayFailed.
        String errorMsg = (String) data.get("msg");
        this.logDebug("payFailedCallback, orderId:" + orderId + ",erroMsg:" + errorMsg);
        OrderEventListener orderEventListener = DataCache.getInstance().take(callBackKey);
        if (orderEventListener != null) {
            orderEventListener.onPayFailed(orderId, errorMsg);
        }

        DataCache.getInstance().remove("platSucceedCallback");
    }

    /**
     * Registers each unfinished third-party order with OrderManager as pending. Rows with a null
     * or empty prodId are skipped, orderNo is passed on without a check, and a null or empty list
     * does nothing.
     */
    private void handleFailedOrders(String callBackKey, List<Map<String, String>> list) {
        logDebug("未完成三方订单信息result" + list);
        if(list != null && !list.isEmpty()) {
            Iterator<Map<String, String>> iterator = list.iterator();
            while(iterator.hasNext()) {
                Map<String, String> resultMap = iterator.next();
                String prodId = resultMap.get("prodId");
                String orderNo = resultMap.get("orderNo");
                if( prodId != null && !"".equals(prodId)) {
                    OrderManager.getInstance().putPendingOrder(orderNo, prodId);
                }
            }
        }
    }

    /**
     * Same filtering as handleFailedOrders, but each kept row goes to putFixedOrder with prodId
     * first and orderNo second.
     */
    private void handleFixOrders(String callBackKey, List<Map<String, String>> list) {
        logDebug("所有未完成附送订单信息result" + list);
        if(list != null && !list.isEmpty()) {
            Iterator<Map<String, String>> iterator = list.iterator();
            while(iterator.hasNext()) {
                Map<String, String> resultMap = iterator.next();
                String prodId = resultMap.get("prodId");
                String orderNo = resultMap.get("orderNo");
                if( prodId != null && !"".equals(prodId)) {
                    OrderManager.getInstance().putFixedOrder(prodId, orderNo);
                }
            }
        }
    }

    /**
     * The "state" value goes to onLoginState.
     */
    private void handleLoginState(String callBackKey, HashMap<String, Object> data) {
        String loginState = (String) data.get("state");
        LoginCallback loginCallback = DataCache.getInstance().take(callBackKey);
        if(loginCallback != null) {
            loginCallback.onLoginState(loginState);
        }
    }

    /**
     * The union code is read from the state key, the same key the login and logout handlers read.
     */
    private void handleLoginUnionCode(String callBackKey, HashMap<String, Object> data) {
        String unionCode = (String) data.get("state");
        LoginCallback loginCallback = DataCache.getInstance().take(callBackKey);
        if(loginCallback != null) {
            loginCallback.onUnionCode(unionCode);
        }
    }

    /**
     * No data is read; the event only triggers onAccountExit on the stored LoginCallback.
     */
    private void onAccountExit(String callBackKey, HashMap<String, Object> data) {
        LoginCallback loginCallback = DataCache.getInstance().take(callBackKey);
        if(loginCallback != null) {
            loginCallback.onAccountExit();
        }
    }

    /**
     * The logout result from the state key goes to onLogoutState; handleLogoutCancel below passes
     * the same key to onLogoutCancel.
     */
    private void handleLogoutState(String callBackKey, HashMap<String, Object> data) {
        String logoutState = (String) data.get("state");
        LoginCallback loginCallback = DataCache.getInstance().take(callBackKey);
        if(loginCallback != null) {
            loginCallback.onLogoutState(logoutState);
        }
    }

    private void handleLogoutCancel(String callBackKey, HashMap<String, Object> data) {
        String logoutCancel = (String) data.get("state");
        LoginCallback loginCallback = DataCache.getInstance().take(callBackKey);
        if(loginCallback != null) {
            loginCallback.onLogoutCancel(logoutCancel);
        }
    }

    /**
     * Only the two order-list keys get local handling; every key, matched or not, is then passed
     * to the superclass, whose return value is returned unchanged.
     */
    @Override
    public String commonCallbackByList(String callBackKey, List<Map<String, String>> list) {
        if ("getFailedOrdersByPlatCallback".equals(callBackKey)) {
            this.handleFailedOrders(callBackKey, list);
        } else if ("getFixOrdersByPlatCallback".equals(callBackKey)) {
            this.handleFixOrders(callBackKey, list);
        }
        return super.commonCallbackByList(callBackKey, list);
    }

    /**
     * An exact key match runs at most one handler, and then the superclass is always called; for
     * example, afterVideo runs onAfterVideo and then super with the same data.
     */
    @Override
    public String commonCallbackByMap(String callBackKey, HashMap<String, Object> data) {
        if ("afterVideo".equals(callBackKey)) {
            this.onAfterVideo(callBackKey, data);
        } else if ("startNewOrderCallback".equals(callBackKey)) {
            this.onStartNewOrder(callBackKey, data);
        } else if ("platSucceedCallback".equals(callBackKey)) {
            this.onPlatSucceed(callBackKey, data);
        } else if ("payFailedCallback".equals(callBackKey)) {
            this.onPayFailed(callBackKey, data);
        } else if ("getSubscriptionResultCallBack".equals(callBackKey)) {
            this.onSubscriptionResult(callBackKey, data);
        } else if ("serverNoUiLogoutCallBack".equals(callBackKey)) {
            this.handleLogoutState(callBackKey, data);
        } else if("serverNoUiLoginGetUnionCodeCallBack".equals(callBackKey)) {
            this.handleLoginUnionCode(callBackKey, data);
        } else if ("serverNoUiLoginCallBack".equals(callBackKey)) {
            this.handleLoginState(callBackKey, data);
        } else if("serverNoUiLoginAccountExitCallBack".equals(callBackKey)) {
            this.onAccountExit(callBackKey, data);
        }else if("serverNoUiLogoutCancelCallBack".equals(callBackKey)) {
            this.handleLogoutCancel(callBackKey, data);
        }
        return super.commonCallbackByMap(callBackKey, data);
    }

    /**
     * iStatue must be present as an Integer. The listener gets an empty string as the order id,
     * along with the product id, status and expiry date from the data.
     */
    void onSubscriptionResult(String callBackKey, HashMap<String, Object> data) {
        String productID = (String) data.get("pProductID");
        int status = (Integer) data.get("iStatue");
        String expiresDate = (String) data.get("expiresDate");
        this.logDebug("订阅回调, productID:" + productID + ",orderId:null,status:" + status + ",expiresDate:" + expiresDate);
        SubscriptionCallback subscriptionCallback = DataCache.getInstance().take(callBackKey);
        if (subscriptionCallback != null) {
            subscriptionCallback.onSubscriptionResult(productID, "", status, expiresDate);
        }

    }

    private void logDebug(String msg) {
        LogUtil.logDebug(msg);
    }

    /**
     * Layout used by applyContentView when getContentViewLayoutView returns null, which it does by
     * default.
     */
    public abstract int getContentViewLayoutId();

    public View getContentViewLayoutView(){
        return null;
    }

    /**
     * Reported as game_name in the delayed start event; a null or empty name falls back to 1.
     */
    public abstract String getGameName();

    /**
     * onCreate copies this into AdConfig.adEnabled; the default false also makes onCreate call
     * PlatformUtils.initPlatform.
     */
    public boolean isA2AB2B() {
        return false;
    }

    /**
     * When true, onCreate delays the first-scene end, the home event and the GameHome start report
     * by 2000 ms.
     */
    public boolean needDelayInitAd() {
        return false;
    }

    /**
     * This hook and setContentViewAfter run right before and right after applyContentView in
     * onCreate.
     */
    public void setContentViewBefore() {
    }

    public void setContentViewAfter() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        MainGameAct.isGameManageBackKey = false;
        // These ad globals are set before super.onCreate, so they already hold this start
        // timestamp and ad flag while the superclass runs.
        AdConfig.lastTimestamp = System.currentTimeMillis();
        AdConfig.adEnabled = this.isA2AB2B();
        if (!AdConfig.adEnabled) {
            PlatformUtils.initPlatform();
        }
        super.onCreate(bundle);
        this.setContentViewBefore();
        this.applyContentView();
        this.setContentViewAfter();
        // The feed ad helper is initialised after the content view is set, with a new full-size
        // FrameLayout.
        Cocos2dxAdsViewHelper.getInstance().init(this.getAct(), this.getFeedAdsFrameLayout());
        showTopTipsOnStart();
        VideoAdManager.getInstance().enable();
        // The GameHome start report runs now or 2000 ms later; either way, a second start event
        // carrying getGameName follows at 5000 ms.
        if (needDelayInitAd()) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GameActHelper.gameFirstSenceLoadEnd();
                    GameActHelper.onEventHomeApp();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("game_name", "GameHome");
                    PlatformUtils.reportEvent("start", map);
                }
            }, 2000);
        } else {
            GameActHelper.gameFirstSenceLoadEnd();
            GameActHelper.onEventHomeApp();
            HashMap<String, Object> map = new HashMap<>();
            map.put("game_name", "GameHome");
            PlatformUtils.reportEvent("start", map);
        }
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                postStartEvent();
            }
        },5000);
    }

    public void setGameId(int gameId) {
        GameActHelper.setGameId(gameId);
    }

    /**
     * For example, a subclass returning an empty name reports game_name 1.
     */
    public void postStartEvent() {
        HashMap<String, Object> map = new HashMap<>();
        String gameName = this.getGameName();
        if (TextUtils.isEmpty(gameName)) {
            gameName = "1";
        }
        map.put("game_name", gameName);
        PlatformUtils.reportEvent("start", map);
    }


    @Override
    public void onDestroy() {
        // Reads the field instead of getHandler, so no handler is created just to clear it; the
        // null token removes every pending task, including the minute tick, start events and tip
        // runnables.
        VideoAdManager.getInstance().disable();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    private void applyContentView() {
        // A non-null view from getContentViewLayoutView takes priority over the layout id.
        if (getContentViewLayoutView() != null) {
            this.setContentView(getContentViewLayoutView());
        } else {
            this.setContentView(this.getContentViewLayoutId());
        }
    }

    public FrameLayout getFeedAdsFrameLayout() {
        // A new, unattached FrameLayout sized match_parent is created on each call.
        FrameLayout childFrameLayout = new FrameLayout(getAct());
        childFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return childFrameLayout;
    }

    private Handler handler;

    public Handler getHandler() {
        // Created on first use and bound to the main looper, so posted tasks run on the UI thread
        // whichever thread calls this.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * Play-time tracking in onPause and onResume runs only when this returns true; the default is
     * false.
     */
    public boolean enableGamingEvent(){
        return false;
    }

    /**
     * Time of the last resume or minute tick, in milliseconds; onPause uses it to report the part
     * of a minute not yet reported.
     */
    public long gamingStartTime;
    private Runnable gamingTimeRunnable;
    /**
     * Gets 60 for each full minute and the leftover seconds on pause.
     */
    public void actionGamingTime(int inTimeSecond) {
        GameEventReporter.reportGaming(null, inTimeSecond);
    }
    @Override
    public void onPause() {
        super.onPause();
        if (enableGamingEvent()) {
            // Cancels the pending minute tick, then reports the seconds since the last tick or
            // resume; for example, a resume at 0 gives ticks at 60 s and 120 s, and a pause at 150
            // s reports 30.
            if(gamingTimeRunnable != null) {
                getHandler().removeCallbacks(gamingTimeRunnable);
            }
            // This value is in milliseconds; it is divided by 1000 only when reported, so 2500 ms
            // reports 2 seconds.
            int elapsedMs = (int) (System.currentTimeMillis() - gamingStartTime);
            if(elapsedMs > 0) {
                actionGamingTime(elapsedMs / 1000);
            }
        }

        // A permission tip requested within the last second is shown when the pause arrives;
        // status moves to 2 so onResume can hide it.
        if(showPermissionStatus == 1 && curPermissionTopTips != null) {
            showPermissionStatus = 2;
            showTopTips(curPermissionTopTips);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (enableGamingEvent()) {
            // Any queued tick is removed before reposting, so only one tick is ever pending; the
            // runnable is created once and reused on later resumes.
            if (gamingTimeRunnable != null) {
                getHandler().removeCallbacks(gamingTimeRunnable);
            } else {
                gamingTimeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Each tick reports a full minute, restarts the counter and posts itself
                        // again for the next minute.
                        actionGamingTime(60);
                        gamingStartTime = System.currentTimeMillis();
                        getHandler().postDelayed(this, 60 * 1000);
                    }
                };
            }
            gamingStartTime = System.currentTimeMillis();
            getHandler().postDelayed(gamingTimeRunnable, 60 * 1000);
        }

        // Back from the permission pause, the pending text is cleared and the banner hides after
        // 500 ms.
        if(showPermissionStatus == 2 && curPermissionTopTips != null) {
            curPermissionTopTips = null;
            if(topTipsView != null) {
                getHandler().postDelayed(hideTipsRunnable, 500);
            }
        }
    }

    /**
     * Builds the banner once and reuses it; a touch hides it but returns false, so the touch is
     * not consumed. Any failure while building is printed, and text is shown only if both the view
     * and the text view were found.
     */
    void showTopTips(String topTips) {
        if(topTipsView == null) {
            try {
                FrameLayout frameLayout = getWindow().getDecorView().findViewById(android.R.id.content);
                topTipsView = View.inflate(this, R.layout.app_view_pres_top_tips, null);
                topTipsView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    @SuppressLint("ClickableViewAccessibility")
                    public boolean onTouch(View v, MotionEvent event) {
                        topTipsView.setVisibility(View.GONE);
                        return false;
                    }
                });
                topTipsText = topTipsView.findViewById(R.id.top_tips_tv);
                frameLayout.addView(topTipsView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                // hideTipsRunnable is created only here, so it stays null until a banner has been
                // built.
                hideTipsRunnable = new Runnable() {
                    @Override
                    public void run() {
                        topTipsView.setVisibility(View.GONE);
                    }
                };
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(topTipsView != null && topTipsText != null) {
            topTipsView.setVisibility(View.VISIBLE);
            topTipsText.setText(topTips);
        }
    }
    private Runnable hideTipsRunnable;

    /**
     * Hides any visible banner and cancels a pending hide, then marks the tip as requested; if no
     * onPause arrives within 1000 ms, the request lapses and the status returns to 0.
     */
    public void showPermissionTopTips(String topTips) {
        this.curPermissionTopTips = topTips;
        this.showPermissionStatus = 1;
        if(topTipsView != null) {
            topTipsView.setVisibility(View.GONE);
        }
        if(hideTipsRunnable != null) {
            getHandler().removeCallbacks(hideTipsRunnable);
        }
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(showPermissionStatus == 1) {
                    showPermissionStatus = 0;
                    curPermissionTopTips = null;
                }
            }
        },1000);
    }

}
