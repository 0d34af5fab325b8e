/*
 * Static entry points that screens call for ads, pay, statistics, privacy and sharing, nearly all
 * forwarding straight to SdkFacade, a few to PayManagerTemplate, AdsManagerTemplate or
 * UserAppHelper. The class holds no state of its own. For requests whose outcome comes back later,
 * the listener is first written into the DataCache singleton under a fixed key, and only then is
 * the request sent. Whoever reports the outcome must read the same key, so renaming a key here
 * means renaming it at the reader too.
 */
package app.ads.api;

import android.app.Activity;
import android.content.Context;

import app.ads.manager.DataCache;
import sdk.bridge.SdkFacade;

import com.app.aihuihua.AppState;
import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.IVideoButtonStatusCallback;
import com.weltaria.ad.IVideoPlayStatusCallback;
import com.weltaria.ad.PayManagerTemplate;
import com.weltaria.app.util.LogUtil;
import com.weltaria.common.UserAppHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Static entry points of the platform (ads, pay, statistics, privacy, sharing) for the app's
 * screens and managers. Most calls are handed to SdkFacade, which does the same jobs. The calls
 * whose result arrives later (pay, subscription, video) store their listener in DataCache under the
 * key the main activity reads when the SDK reports back (AppCompatMainAct.commonCallbackByMap).
 */
public class PlatformUtils {

    /**
     * Runs once per process, from the main activity; AppState then reports the platform as
     * initialised so a recreated activity skips it.
     */
    public static void init() {
        // Logs, then calls AppState.markInitialized; nothing else is set up here.
        LogUtil.logDebug("PlatformUtils init");
        AppState.markInitialized();
    }

    public static void initPlatform() {
        // Only logs; no platform state is touched.
        LogUtil.logDebug("PlatformUtils initPlatform");
    }

    // ---- pay ----

    /**
     * The listener is stored under the created, success and failure keys before the order is
     * requested, so a result reported at once still finds it.
     */
    public static void pay(String productId, OrderEventListener listener) {
        // One listener object under all three keys, so the order-created, success and failure
        // reports all reach the same caller.
        DataCache.getInstance().put("startNewOrderCallback", listener);
        DataCache.getInstance().put("platSucceedCallback", listener);
        DataCache.getInstance().put("payFailedCallback", listener);
        // The second argument is the same fixed description for every product id.
        PayManagerTemplate.newOrderInfoByGameStatic(productId, "vip订阅");
    }

    public static void querySubscriptionStatus(String productId, SubscriptionCallback callback) {
        // Stored before the query is sent, so a status reported at once still finds the callback;
        // the second argument is always empty.
        DataCache.getInstance().put("getSubscriptionResultCallBack", callback);
        PayManagerTemplate.getSubscriptionResultStatic(productId, "");
    }

    public static String getSubscription(String productId) {
        // Returns whatever SdkFacade.restoreProduct reports for the id.
        return SdkFacade.restoreProduct(productId);
    }

    public static boolean isPaySupported() {
        return SdkFacade.isPaySupported();
    }

    public static void openSubscriptionManager() {
        SdkFacade.manageSubscription();
    }

    // ---- ads ----

    /**
     * The play listener is stored under afterVideo before the video is shown.
     */
    public static void showVideo(Activity activity, int source, IVideoPlayStatusCallback callback) {
        // Stored first, so a play result reported while showVideo is still running still finds the
        // listener.
        DataCache.getInstance().put("afterVideo", callback);
        AdsManagerTemplate.getInstance().showVideo(activity, source);
    }

    public static void getVideoButtonStatus(IVideoButtonStatusCallback callback) {
        // The callback is passed straight to SdkFacade rather than kept in DataCache.
        SdkFacade.checkVideoStatus(callback);
    }

    public static void showInterstitial(Activity activity, String source) {
        SdkFacade.showInterstitial(activity, source);
    }

    public static void showBanner(int position, boolean top, int offset) {
        SdkFacade.showBanner(position, top, offset);
    }

    public static void hideBanner() {
        SdkFacade.hideBanner();
    }

    public static boolean isAdAllowed() {
        // Answers with SdkFacade's video-allowed flag, for all ad kinds alike.
        return SdkFacade.isVideoAllowed();
    }

    public static void setRemoveAds() {
        SdkFacade.removeAds();
    }

    public static void setAdsRestored() {
        SdkFacade.restoreAds();
    }

    // ---- statistics ----

    public static void reportPage(String page) {
        SdkFacade.logUiOpen(page);
    }

    public static void logEvent(Context context, String eventId, String label) {
        SdkFacade.logOldEvent(context, eventId, label);
    }

    public static void reportEvent(String eventId, Map<String, Object> params) {
        // Copies the caller's map into a new HashMap, since logEvent takes a HashMap and the
        // caller's Map may be of any type.
        SdkFacade.logEvent(eventId, new HashMap<>(params));
    }

    /**
     * A click on a button of a page.
     */
    public static void reportEvent(String button, String page) {
        // Same method name as the Map overload above, but this one logs a view click through a
        // different SdkFacade call.
        SdkFacade.logViewClick(button, page);
    }

    public static void reportEventMap(String eventId, HashMap<String, Object> params) {
        // Passes the caller's map itself, not a copy.
        SdkFacade.logEvent(eventId, params);
    }

    public static void reportDuration(Context context, String eventId, String label, int durationMs) {
        // reportDuration and reportTime forward the same four values to the same call.
        SdkFacade.logOldEventDuration(context, eventId, label, durationMs);
    }

    public static void reportTime(Context context, String eventId, String label, int durationMs) {
        SdkFacade.logOldEventDuration(context, eventId, label, durationMs);
    }

    public static int getLaunchCount() {
        return SdkFacade.getLaunchCount();
    }

    public static int getUserLauncherCount() {
        // Another name for getLaunchCount.
        return getLaunchCount();
    }

    /**
     * The number of days the app was launched on.
     */
    public static int getInstallDays() {
        return SdkFacade.getLaunchDays();
    }

    public static int getLauncherDays() {
        // Another name for getInstallDays.
        return getInstallDays();
    }

    // ---- app, device and online values ----

    public static String getDeviceId() {
        return SdkFacade.getDeviceId();
    }

    public static String getUmKey() {
        // The only value in this group read from UserAppHelper instead of SdkFacade.
        return UserAppHelper.getUmengAppKey();
    }

    public static String getChannel() {
        return SdkFacade.getChannel();
    }

    public static boolean isForeign() {
        return SdkFacade.isForeign();
    }

    public static String getOsLanguage(Activity activity) {
        // Answers with SdkFacade.getAppRegion for the activity.
        return SdkFacade.getAppRegion(activity);
    }

    public static boolean isConnectingNet(Activity activity) {
        return SdkFacade.isNetworkAvailable(activity);
    }

    public static String getOnlineParams(Activity activity, String key, String def) {
        return SdkFacade.getOnlineConfig(activity, key, def);
    }

    public static String getGameBizDomain(String gameName, String businessName) {
        return SdkFacade.getGameBizDomain(gameName, businessName);
    }

    public static String getOssHostUrl() {
        return SdkFacade.getCdnDomain();
    }

    public static String decrypt(String body, String key, String iv) {
        return SdkFacade.decrypt(body, key, iv);
    }

    public static String encrypt(String body) {
        return SdkFacade.encrypt(body);
    }

    public static String filterSensitiveWords(String text, String replacement) {
        return SdkFacade.replaceSensitiveWords(text, replacement);
    }

    // ---- privacy, age, review, share, exit ----

    public static boolean isShowPrivacy(Activity activity) {
        return SdkFacade.isShowPrivacy(activity);
    }

    public static void jumpPrivacy(Activity activity) {
        SdkFacade.gotoPrivacyPolicy(activity);
    }

    public static void jumpTermsService(Activity activity) {
        SdkFacade.gotoTermsOfService(activity);
    }

    public static boolean getShowGdprPrivacyEnable() {
        return SdkFacade.isGdprPrivacyEnabled();
    }

    public static void showGdprPrivacy(Activity activity) {
        SdkFacade.showGdprPrivacy(activity);
    }

    public static int isShowJumpSlts() {
        // Returns an int level from getUnderAgeLimitLevel, not a yes or no.
        return SdkFacade.getUnderAgeLimitLevel();
    }

    public static void jumpSlts() {
        SdkFacade.showEligibleAgeAlert();
    }

    public static String getSltsText(int count) {
        return SdkFacade.getAgeTip(count);
    }

    public static boolean isHidComment(Activity activity) {
        return SdkFacade.isHiddenCommentVersion(activity);
    }

    public static void showComment(Activity activity) {
        SdkFacade.openReview(activity);
    }

    public static void showFeedback(Activity activity) {
        SdkFacade.showFeedback(activity);
    }

    public static boolean canShowOppoGameCenter() {
        // This check and the opener below both forward to SdkFacade's game-centre calls.
        return SdkFacade.isOppoCenterEnabled();
    }

    public static void openOppoGameCenter() {
        SdkFacade.jumpOppoLeisure();
    }

    public static boolean isShowShare() {
        return SdkFacade.isShowShare();
    }

    /**
     * Shares a link to the app's store page with the given title.
     */
    public static void shareToApp(Activity activity, String title) {
        SdkFacade.shareGameLink(activity, title);
    }

    public static void shareText(Activity activity, String title, String url) {
        SdkFacade.shareApp(activity, title, url);
    }

    public static boolean needSzfExit() {
        // needSzfExit and exitOtherSdk pair up: the first asks SdkFacade whether a pay exit is to
        // be shown, the second shows it for the activity.
        return SdkFacade.isShowPayExit();
    }

    public static void exitOtherSdk(Activity activity) {
        SdkFacade.showPayExit(activity);
    }
}
