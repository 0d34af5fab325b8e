/*
 * Connects a Flutter MethodChannel to native Android services. setupChannel gets the channel from
 * ChannelProvider and installs a handler that passes every call to handleMethodCall, which picks a
 * branch by exact method name. Most handlers read named arguments, call a static helper on
 * SdkFacade, OrderManager, VideoAdManager, ShareUtils or NetClient, and reply straight away, often
 * turning a boolean into 1 or 0. The purchase, subscription, video-ad and POST handlers instead
 * hand the Result to a callback, so Dart's future completes only when that callback fires. Apart
 * from the channel field, the only state written here is the static AppBaseApp.exitApp flag, which
 * the two exit handlers set.
 */
package channel.bridge;

import app.ads.api.OrderCallback;
import app.ads.api.ResultCallback;
import app.ads.manager.OrderManager;
import app.ads.manager.VideoAdManager;
import app.channel.bridge.ChannelProvider;
import app.ads.api.ResponseCallback;
import sdk.bridge.SdkFacade;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.util.LogUtil;
import com.weltaria.app.util.NetClient;
import com.weltaria.app.util.ShareUtils;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.BuglyManager;
import com.weltaria.common.managers.DBTClient;
import com.weltaria.common.helper.UrlHelper;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state per call. Every handler gets the Activity that setupChannel captured, and the
 * Result of the call it is answering.
 */
public class PlatformChannelHandler {
    /**
     * Null until setupChannel runs. Each later call to setupChannel replaces it with a new channel
     * from a new ChannelProvider.
     */
    public MethodChannel channel;

    /**
     * The anonymous handler captures activity, so every later call uses this same Activity until
     * setupChannel is called again with another one.
     */
    public void setupChannel(final Activity activity, BinaryMessenger messenger) {
        ChannelProvider provider = new ChannelProvider(messenger);
        channel = provider.getMethodChannel();
        channel.setMethodCallHandler(new MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
                // A name no branch takes is answered notImplemented, so Dart's future completes.
                if (!handleMethodCall(activity, call, result)) result.notImplemented();
            }
        });
    }

    /**
     * Returns true when some branch handled the name and false otherwise. Names are compared with
     * exact, case-sensitive equals, in order, and the first match wins. The strings must match
     * what Dart sends, spelling included, such as "restoreUnFinshOrders" and "fixFixFinshOrder",
     * so renaming one here leaves that Dart call unhandled. Two names, toComment and
     * showSysComment, reach the same method.
     */
    public boolean handleMethodCall(Activity activity, @NonNull MethodCall call, @NonNull Result result) {
        if (call.method.equals("getVersionName")){
            getVersionName(call, result, activity);
        }else if(call.method.equals("getBuildVersionSdkInt")){
            getSdkInt(call, result, activity);
        }else if(call.method.equals("getOnlineParams")){
            getOnlineParams(call, result, activity);
        }else if(call.method.equals("showFeedback")){
            showFeedback(result, activity);
        }else if(call.method.equals("showShareApp")){
            showShareApp(call, result, activity);
        }else if(call.method.equals("showGDPRPrivacy")){
            showGdprPrivacy(activity, result);
        }else if(call.method.equals("getShowGDPRPrivacyEnable")){
            getShowGdprPrivacyEnable(result);
        }else if (call.method.equals("isShowPrivacy")){
            isShowPrivacy(activity, result);
        }else if (call.method.equals("jumpPrivacy")){
            jumpPrivacy(activity,result);
        }else if (call.method.equals("jumpTermsService")){
            jumpTermsService(activity ,result);
        }else if (call.method.equals("shareImageSystem")){
            shareImageSystem(activity, call, result);
        }else if (call.method.equals("shareVideoSystem")){
            LogUtil.logWithTag("PlatformHelper", "shareVideoSystem");
            shareVideoSystem(activity, call, result);
        }else if (call.method.equals("shareImageMessenger")){
            shareImageMessenger(activity, call, result);
        }else if (call.method.equals("shareImageWhatsApp")){
            shareImageWhatsApp(activity, call, result);
        }else if (call.method.equals("shareImageFacebook")){
            shareImageFacebook(activity, call, result);
        }else if (call.method.equals("shareImageInstagram")){
            shareImageInstagram(activity, call, result);
        }else if (call.method.equals("onNewEvent")){
            onNewEvent(activity, call, result);
        }else if (call.method.equals("getUserLauncherCount")){
            getUserLauncherCount(call, result);
        }else if (call.method.equals("getLauncherDays")){
            getLauncherDays(call, result);
        }else if (call.method.equals("isConnectingNet")){
            isConnectingNet(activity,result);
        }else if (call.method.equals("exitGame")){
            exitGame(result);
        }else if (call.method.equals("needSZFExit")){
            needSzfExit(result);
        }else if (call.method.equals("exitOtherSDK")){
            exitOtherSdk(activity, result);
        }else if (call.method.equals("onHomeAppear")){
            // Answers 1 and does no native work. isShowVideo and createVideoBtn below do the same.
            result.success(1);
        }else if (call.method.equals("reportError")){
            reportError(call,result);
        }else if (call.method.equals("isShowVideo")){
            result.success(1);
        }else if (call.method.equals("createVideoBtn")){
            result.success(1);
        }else if (call.method.equals("showVideoAd")){
            LogUtil.logWithTag("PlatformHelper", "showVideoAd");
            showVideoAd(call, result, activity);
        }else if (call.method.equals("isVideoReadyState")){
            isVideoReady(result, activity);
        }else if (call.method.equals("showInterstitialWithTagName")){
            showInterstitial(activity, call, result);
        }else if (call.method.equals("showBanner")){
            showBanner(result);
        }else if (call.method.equals("hiddenBanner")){
            hiddenBanner(result);
        }else if (call.method.equals("isForeign")){
            isForeign(result);
        }else if (call.method.equals("toComment")){
            LogUtil.logWithTag("PlatformHelper", "toComment");
            toComment(result, activity);
        }else if (call.method.equals("isHidComment")){
            isHidComment(result, activity);
        }else if (call.method.equals("isShowShare")){
            isShowShare(result, activity);
        }else if (call.method.equals("getOsLanguage")){
            getOsLanguage(result, activity);
        }else if (call.method.equals("canShowOppoGameCenterStatic")){
            canShowOppoGameCenter(result,activity);
        }else if (call.method.equals("openOppoGameCenterStatic")){
            openOppoGameCenter(result, activity);
        }else if (call.method.equals("getChannel")){
            getChannel(result, activity);
        }else if (call.method.equals("showSysComment")){
            LogUtil.logWithTag("PlatformHelper", "showSysComment");
            toComment(result, activity);
        }else if (call.method.equals("isExamine")){
            // Always answers false, whatever the arguments.
            result.success(false);
        }else if (call.method.equals("jumpSlts")){
            jumpSlts(result, activity);
        }else if (call.method.equals("sltsText")){
            getSltsText(result, activity);
        }else if (call.method.equals("isShowJumpSlts")){
            isShowJumpSlts(result, activity);
        }else if (call.method.equals("getOSSHostUrl")){
            getOssHostUrl(result, activity);
        }else if (call.method.equals("showVideoSys")){
            showVideoSys(result, activity);
        }else if (call.method.equals("toSystemSetting")){
            toSystemSetting(result, activity);
        }else if (call.method.equals("postRequest")){
            postRequest(call, result, activity);
        }else if (call.method.equals("filterSensitiveWord")){
            filterSensitiveWord(call, result, activity);
        }else if (call.method.equals("onOldEventDuration")){
            onOldEventDuration(call, result, activity);
        }else if (call.method.equals("buy")){
            buy(call, result, activity);
        }else if (call.method.equals("subscribe")){
            subscribe(call, result, activity);
        }else if (call.method.equals("getSubscriptionStatus")){
            getSubscriptionStatus(call, result, activity);
        }else if (call.method.equals("restoreProduct")){
            restoreProduct(call, result, activity);
        }else if (call.method.equals("manageSubscription")){
            manageSubscription(call, result, activity);
        }else if (call.method.equals("setRemoveAds")){
            setRemoveAds(call, result, activity);
        }else if (call.method.equals("setRestoreAds")){
            setRestoreAds(call, result, activity);
        }else if (call.method.equals("getDeviceId")){
            getDeviceId(call, result, activity);
        }else if (call.method.equals("getGameBizDomainStatic")){
            getGameBizDomain(call, result, activity);
        }else if (call.method.equals("restoreUnFinshOrders")){
            restoreUnfinishedOrders(call, result, activity);
        }else if (call.method.equals("getAllUnFinshOrders")){
            getAllUnfinishedOrders(call, result, activity);
        }else if (call.method.equals("getAllFixFinshOrders")){
            getAllFixedOrders(call, result, activity);
        }else if (call.method.equals("fixUnFinshOrder")){
            fixUnfinishedOrder(call, result, activity);
        }else if (call.method.equals("fixFixFinshOrder")){
            fixFinishedOrder(call, result, activity);
        }else if (call.method.equals("loadProductInfos")){
            loadProducts(call, result, activity);
        }else if (call.method.equals("getProductInfos")){
            getProductInfos(call, result, activity);
        }else if (call.method.equals("initStatus")){
            initStatus(call, result, activity);
        }else if (call.method.equals("showCanclePrivacy")){
            showCancelPrivacy(call, result);
        }else if (call.method.equals("jumpPrivacySetting")){
            jumpPrivacySetting(call, result);
        }else if (call.method.equals("jumpRecallPrivacy")){
            jumpRecallPrivacy(call, result);
        }else if (call.method.equals("encodingSO")){
            encodeSo(call, result, activity);
        }else if (call.method.equals("decodingSO")){
            decodeSo(call, result, activity);
        }else if (call.method.equals("isSupportPay")){
            isSupportPay(call, result, activity);
        }else if (call.method.equals("getUMKey")){
            getUmKey(call, result, activity);
        }else if (call.method.equals("isAllowShowAd")){
            isAllowShowAd(call, result, activity);
        }else if (call.method.equals("getApplicationName")){
            getApplicationName(call, result);
        }else if (call.method.equals("openUrl")){
            openUrl(call, result, activity);
        }else {
            // This is the only path that sends no reply of its own; the caller must answer
            // notImplemented.
            return false;
        }
        return true;
    }

    public void jumpRecallPrivacy(@NonNull MethodCall call, @NonNull Result result) {
        throw null;
    }

    public void jumpPrivacySetting(@NonNull MethodCall call, @NonNull Result result) {
        throw null;
    }

    public void showCancelPrivacy(@NonNull MethodCall call, @NonNull Result result) {
        throw null;
    }

    /**
     * Answers true at once and ignores its arguments and the activity.
     */
    private void initStatus(MethodCall call, Result result, Activity activity) {
        result.success(true);
    }

    /**
     * The label is read through the context from UserApp.curApp(), not through the calling
     * Activity.
     */
    private void getApplicationName(MethodCall call, Result result) {
        Context context = UserApp.curApp();
        String appName = getAppLabel(context);
        result.success(appName);
    }

    private void isAllowShowAd(MethodCall call, Result result, Activity activity) {
        result.success(SdkFacade.isVideoAllowed());
    }

    private void getUmKey(MethodCall call, Result result, Activity activity) {
        result.success(SdkFacade.getDeviceId());
    }

    private void isSupportPay(MethodCall call, Result result, Activity activity) {
        result.success(SdkFacade.isPaySupported());
    }

    /**
     * The three strings are passed to SdkFacade.decrypt as received, so any of them may be null.
     * TextUtils.isEmpty is true for both null and "", so Dart always gets a String and never null.
     */
    private void decodeSo(MethodCall call, Result result, Activity activity) {
        String body = call.argument("body");
        String key = call.argument("AES_KEY");
        String iv = call.argument("IV");
        String plainText = SdkFacade.decrypt(body, key, iv);
        if (!TextUtils.isEmpty(plainText)) {
            result.success(plainText);
        } else {
            result.success("");
        }
    }

    /**
     * Same reply rule as decodeSo: a null or empty result from encrypt is answered as "".
     */
    private void encodeSo(MethodCall call, Result result, Activity activity) {
        String body = call.argument("body");
        String encoded = SdkFacade.encrypt(body);
        if (!TextUtils.isEmpty(encoded)) {
            result.success(encoded);
        } else {
            result.success("");
        }
    }

    private void getGameBizDomain(MethodCall call, Result result, Activity activity) {
        String gameName = call.argument("gameName");
        String businessName = call.argument("businessName");
        // A missing businessName becomes "" before the facade call. gameName gets no such default
        // and may reach the facade as null.
        if (businessName == null) {
            businessName = "";
        }
        String domain = SdkFacade.getGameBizDomain(gameName, businessName);
        result.success(domain);
    }

    /**
     * Answers the fixed-order map exactly as OrderManager returns it.
     */
    private void getAllFixedOrders(MethodCall call, Result result, Activity activity) {
        Map map = OrderManager.getInstance().getFixedOrders();
        result.success(map);
    }

    private void loadProducts(MethodCall call, Result result, Activity activity) {
        String productIds = call.argument("productIds");
        LogUtil.logDebug("loadProductInfos productIds="+productIds);
        // Without productIds nothing loads, yet the reply is still true. The answer only confirms
        // the request; it does not report how loading went.
        if (productIds != null) {
            OrderManager.getInstance().loadProductInfo(productIds);
        }
        result.success(true);
    }

    private void restoreUnfinishedOrders(MethodCall call, Result result, Activity activity) {
        // Recovery is only started here. The reply of true comes at once and says nothing about
        // its outcome.
        OrderManager.getInstance().recoverOrders();
        result.success(true);
    }

    /**
     * Answers whatever map OrderManager holds at this moment. An empty map means there are no
     * pending orders.
     */
    private void getAllUnfinishedOrders(MethodCall call, Result result, Activity activity) {
        Map map = OrderManager.getInstance().getPendingOrders();
        result.success(map);
    }

    private void fixUnfinishedOrder(MethodCall call, Result result, Activity activity) {
        String orderId = call.argument("orderId");
        LogUtil.logDebug("fixUnFinshOrder orderId="+orderId);
        // A missing orderId skips notifyBuySuccess but still answers true. fixFinishedOrder below
        // follows the same rule.
        if (orderId != null) {
            OrderManager.getInstance().notifyBuySuccess(orderId);
        }
        result.success(true);
    }

    private void fixFinishedOrder(MethodCall call, Result result, Activity activity) {
        String orderId = call.argument("orderId");
        LogUtil.logDebug("fixFixFinshOrder orderId="+orderId);
        if (orderId != null) {
            OrderManager.getInstance().fixOrderResult(orderId);
        }
        result.success(true);
    }

    private void getProductInfos(MethodCall call, Result result, Activity activity) {
        String productIds = call.argument("productIds");
        LogUtil.logDebug("getProductInfos productIds="+productIds);
        // Starts as an empty list, so a call without productIds answers [] rather than null.
        List infoList = new ArrayList<>();
        if (productIds != null) {
            infoList = OrderManager.getInstance().getProductInfos(productIds);
        }
        result.success(infoList);
    }

    private void setRemoveAds(MethodCall call, Result result, Activity activity) {
        SdkFacade.removeAds();
        result.success(true);
    }

    private void setRestoreAds(MethodCall call, Result result, Activity activity) {
        SdkFacade.restoreAds();
        result.success(true);
    }

    private void manageSubscription(MethodCall call, Result result, Activity activity) {
        SdkFacade.manageSubscription();
        result.success(true);
    }

    private void getDeviceId(MethodCall call, Result result, Activity activity) {
        result.success(SdkFacade.getDeviceId());
    }

    public void restoreProduct(@NonNull MethodCall call, @NonNull Result result, Activity activity) {
        String productId = call.argument("productId");
        // Answers synchronously with whatever hasSubscription returns; productId is not checked
        // and may be null.
        boolean success = OrderManager.getInstance().hasSubscription(productId);
        result.success(success);
    }

    public void getSubscriptionStatus(@NonNull MethodCall call, @NonNull Result result, Activity activity) {
        String productId = call.argument("productId");
        // Dart gets one of two shapes: a map with sku, status and expiresDate when onStatus fires,
        // or the integer 0 when onFail fires. The caller has to handle both.
        OrderManager.getInstance().checkSubscriptionStatus(productId, new OrderCallback() {
            @Override
            public void onStatus(String sku, int status, String expiresDate) {
                Map<String, Object> ret = new HashMap();
                ret.put("sku", sku);
                ret.put("status", status);
                ret.put("expiresDate", expiresDate);
                result.success(ret);
            }

            @Override
            public void onFail(String sku, String message) {
                // Fails with the integer 0, whereas buy and subscribe answer false on failure.
                result.success(0);
            }

            // Left empty so that onStatus and onFail are the only paths that reply.
            @Override
            public void onSuccess(String sku) {
            }
        });
    }

    /**
     * The reply comes later from the callback: true on onSuccess, false on onFail. onStatus sends
     * nothing.
     */
    public void buy(@NonNull MethodCall call, @NonNull Result result, Activity activity) {
        String productId = call.argument("productId");
        // productId goes to purchase unchecked. The reply waits until OrderManager calls onSuccess
        // or onFail.
        OrderManager.getInstance().purchase(productId, new OrderCallback() {
            @Override
            public void onStatus(String sku, int status, String expiresDate) {
            }

            @Override
            public void onFail(String sku, String message) {
                result.success(false);
            }

            @Override
            public void onSuccess(String sku) {
                result.success(true);
            }
        });
    }

    public void subscribe(@NonNull MethodCall call, @NonNull Result result, Activity activity) {
        String productId = call.argument("productId");
        // Replies like getSubscriptionStatus, except that a failure answers false instead of 0.
        OrderManager.getInstance().createOrder(productId, new OrderCallback() {
            @Override
            public void onStatus(String sku, int status, String expiresDate) {
                Map<String, Object> ret = new HashMap();
                ret.put("sku", sku);
                ret.put("status", status);
                ret.put("expiresDate", expiresDate);
                result.success(ret);
            }

            @Override
            public void onFail(String sku, String message) {
                result.success(false);
            }

            // Left empty so that the reply comes from onStatus or onFail only.
            @Override
            public void onSuccess(String sku) {
            }
        });
    }

    /**
     * Answers 1 once the duration has been logged, and 0 when du_ms is missing. eventId and
     * gameName are not checked and may be null. The context is AppBaseApp.cur(), not the activity.
     * For example, du_ms 5000 is logged as 5000.
     */
    public void onOldEventDuration(@NonNull MethodCall call, Result result, Activity activity) {
        String eventId = call.argument("eventId");
        String gameName = call.argument("gameName");
        // du_ms arrives as Integer (small Dart ints) or Long, so it is read as any Number, and
        // intValue keeps only the low 32 bits. A duration above 2147483647 ms therefore wraps.
        Number duration = call.argument("du_ms");
        if (duration != null) {
            SdkFacade.logOldEventDuration(AppBaseApp.cur(), eventId, gameName, duration.intValue());
            result.success(1);
        } else {
            result.success(0);
        }
    }

    /**
     * str and replace go to the facade as received, and its result is answered unchanged, null
     * included.
     */
    private void filterSensitiveWord(MethodCall call, Result result, Activity activity) {
        String str = call.argument("str");
        String replace = call.argument("replace");
        String filtered = SdkFacade.replaceSensitiveWords(str, replace);
        result.success(filtered);
    }

    public void postRequest(@NonNull MethodCall call, Result result, Activity activity) {
        String url = call.argument("url");
        String key = call.argument("key");
        // The callback replies later with the server body, decoded with the key by NetClient, and
        // any error collapses to the string "-1".
        HashMap<String,Object> paramsDic = call.argument("paramsDic");
        // paramsDic can be declared as HashMap because Flutter's StandardMessageCodec decodes Dart
        // maps into java.util.HashMap.
        NetClient.postJson(url, paramsDic, key, new ResponseCallback() {
            @Override
            public void onError(int resultCode,String errorString) {
                result.success("-1");
            }

            @Override
            public void onResponse(String body) {
                result.success(body);
            }
        });
    }

    /**
     * Answers 1 and does nothing else; showVideoSys below does the same.
     */
    public void toSystemSetting(MethodChannel.Result result, Activity activity) {
        result.success(1);
    }

    public void showVideoSys(MethodChannel.Result result, Activity activity) {
        result.success(1);
    }

    public void getOssHostUrl(MethodChannel.Result result, Activity activity) {
        String host = SdkFacade.getCdnDomain();
        result.success(host);
    }

    /**
     * Answers the integer level from the facade unchanged; no mapping to 1 or 0 is applied.
     */
    public void isShowJumpSlts(MethodChannel.Result result, Activity activity) {
        int ret = SdkFacade.getUnderAgeLimitLevel();
        result.success(ret);
    }

    public void getSltsText(MethodChannel.Result result, Activity activity) {
        // Passes 0 to getAgeTip and answers the returned string.
        String ret = SdkFacade.getAgeTip(0);
        result.success(ret);
    }

    public void jumpSlts(MethodChannel.Result result, Activity activity) {
        // The reply of 1 follows the call to show the alert at once; nothing waits for the alert
        // to close.
        SdkFacade.showEligibleAgeAlert();
        result.success(1);
    }

    public void showGdprPrivacy(Activity activity, @NonNull final Result result) {
        // Answers 1 straight after asking the facade to show the dialog. The reply does not carry
        // the user's choice.
        SdkFacade.showGdprPrivacy(activity);
        result.success(1);
    }

    public void getShowGdprPrivacyEnable(@NonNull final Result result) {
        boolean enableGDPRPrivacy = SdkFacade.isGdprPrivacyEnabled();
        // The boolean is sent as 1 or 0, as in most flag queries here.
        result.success(enableGDPRPrivacy ? 1 : 0);
    }

    public void getChannel(MethodChannel.Result result, Activity activity) {
        String ret = SdkFacade.getChannel();
        result.success(ret);
    }

    public void isShowShare(MethodChannel.Result result, Activity activity) {
        boolean shareEnable = SdkFacade.isShowShare();
        result.success(shareEnable ? 1 : 0);
    }

    public void canShowOppoGameCenter(MethodChannel.Result result, Activity activity) {
        boolean ret = SdkFacade.isOppoCenterEnabled();
        result.success(ret ? 1 : 0);
    }

    public void openOppoGameCenter(MethodChannel.Result result, Activity activity) {
        // runOnUiThread runs the jump at once if this code is already on the UI thread; otherwise
        // the jump is queued and the reply of 1 may arrive before it runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkFacade.jumpOppoLeisure();
            }
        });
        result.success(1);
    }

    public void getOsLanguage(Result result, Activity activity) {
        // Answers the string from SdkFacade.getAppRegion for this activity, unchanged.
        String region = SdkFacade.getAppRegion(activity);
        result.success(region);
    }

    public void isHidComment(Result result, Activity activity) {
        boolean res = SdkFacade.isHiddenCommentVersion(activity);
        result.success(res ? 1 : 0);
    }

    /**
     * Reached by both toComment and showSysComment. Answers 1 once openReview returns.
     */
    public void toComment(Result result, Activity activity) {
        SdkFacade.openReview(activity);
        result.success(1);
    }

    public void isConnectingNet(Activity activity, MethodChannel.Result result) {
        boolean ret = SdkFacade.isNetworkAvailable(activity);
        result.success(ret ? 1 : 0);
    }

    public void shareImageInstagram(Activity activity, @NonNull MethodCall call, @NonNull Result result) {
        String imagePath = call.argument("imagePath");
        // For this and the other single-target shares, the flag from ShareUtils is answered as
        // 1/0. The system shares below always answer 1.
        boolean shared = ShareUtils.shareToInstagram(activity, imagePath);
        result.success(shared ? 1 : 0);
    }

    public void shareImageFacebook(Activity activity, @NonNull MethodCall call, @NonNull Result result) {
        String imagePath = call.argument("imagePath");
        boolean shared = ShareUtils.shareToFacebook(activity, imagePath);
        result.success(shared ? 1 : 0);
    }

    public void getVersionName(MethodCall call, Result result, Activity activity) {
        // The version name comes from the LogUtil helper for the calling activity.
        result.success(LogUtil.getVersionName(activity));
    }

    public void shareImageSystem(Activity activity, @NonNull MethodCall call, @NonNull Result result) {
        String imagePath = call.argument("imagePath");
        // Always answers 1, because shareImage returns nothing to check; shareVideoSystem below
        // works the same way.
        ShareUtils.shareImage(activity, imagePath);
        result.success(1);
    }

    public void shareVideoSystem(Activity activity, @NonNull MethodCall call, @NonNull Result result) {
        String videoPath = call.argument("videoPath");
        ShareUtils.shareVideo(activity, videoPath);
        result.success(1);
    }

    public void shareImageWhatsApp(Activity activity, @NonNull MethodCall call, @NonNull Result result) {
        String imagePath = call.argument("imagePath");
        boolean shared = ShareUtils.shareToWhatsApp(activity, imagePath);
        result.success(shared ? 1 : 0);
    }

    public void shareImageMessenger(Activity activity, @NonNull MethodCall call, @NonNull Result result) {
        String imagePath = call.argument("imagePath");
        boolean shared = ShareUtils.shareToMessenger(activity, imagePath);
        result.success(shared ? 1 : 0);
    }

    /**
     * Copies param into a new map and changes only Long values. The codec sends Dart ints that do
     * not fit in 32 bits as Long, and intValue keeps their low 32 bits, so 3000000000 becomes
     * -1294967296. Every other value is copied unchanged. A missing param gives an empty map.
     */
    public void onNewEvent(Activity activity, @NonNull MethodCall call, @NonNull Result result) {
        String eventId = call.argument("eventId");
        HashMap<String, Object> param = call.argument("param");
        HashMap<String, Object> eventParams = new HashMap();
        if (param != null) {
            for (String key : param.keySet()) {
                Object value = param.get(key);
                // This conversion also lets the later (Integer) cast of _duration succeed even
                // when Dart sent a large value as Long.
                if (value instanceof Long) {
                    eventParams.put(key, ((Long) value).intValue());
                } else {
                    eventParams.put(key, value);
                }
            }
        }
        if ("gaming".equals(eventId)) {
            // A gaming event is also reported as the legacy "playtime" duration event
            eventParams.remove("activity_name");
            String gameName = (String) eventParams.get("game_name");
            Integer duration = (Integer) eventParams.get("_duration");
            SdkFacade.logEvent(eventId, eventParams);
            // _duration is taken as seconds: 45 becomes 45000 ms, and a missing value defaults to
            // 1000 ms. A missing game_name is sent as "1".
            int durationMs = duration != null ? 1000 * duration : 1000;
            SdkFacade.logOldEventDuration(activity, "playtime", gameName == null ? "1" : gameName, durationMs);
        } else {
            SdkFacade.logEvent(eventId, eventParams);
        }
        result.success(1);
    }

    public void getUserLauncherCount(@NonNull MethodCall call, @NonNull Result result) {
        // The facade's count is answered as it is; getLauncherDays below does the same with days.
        int res = SdkFacade.getLaunchCount();
        result.success(res);
    }

    public void getLauncherDays(@NonNull MethodCall call, @NonNull Result result) {
        int res = SdkFacade.getLaunchDays();
        result.success(res);
    }

    public void isShowPrivacy(Activity activity, @NonNull final Result result) {
        boolean show = SdkFacade.isShowPrivacy(activity);
        result.success(show ? 1 : 0);
    }

    public void needSzfExit(@NonNull final Result result) {
        boolean need = SdkFacade.isShowPayExit();
        result.success(need ? 1 : 0);
    }

    public void exitGame(@NonNull final Result result) {
        AppBaseApp.exitApp = true;
        // exitApp is set before doAppExit is called, so it is already true while the exit runs.
        AppBaseApp.cur().doAppExit();
    }

    public void exitOtherSdk(Activity activity, @NonNull final Result result) {
        // Sets the same exit flag as exitGame, then shows the pay-exit screen and answers 1
        // without waiting for it.
        AppBaseApp.exitApp = true;
        SdkFacade.showPayExit(activity);
        result.success(1);
    }

    public void reportError(@NonNull MethodCall call, @NonNull Result result) {
        String err = call.argument("errorString");
        // Wrapping the string in a Throwable lets it be posted as a caught exception; its stack
        // trace is taken here, not on the Dart side. A missing errorString gives a Throwable whose
        // message is null.
        Throwable throwable = new Throwable(err);
        DBTClient.getManager(BuglyManager.class).postCatchedException(throwable);
        result.success(1);
    }

    public void showVideoAd(@NonNull MethodCall call, @NonNull Result result, Activity activity) {
        String videoName = call.argument("videoName");
        // The integer from the callback is answered unchanged once playback reports a result.
        VideoAdManager.getInstance().playVideo(activity, videoName, new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer value) {
                result.success(value);
            }
        });
    }

    public void isVideoReady(@NonNull MethodChannel.Result result, Activity activity) {
        boolean ready = VideoAdManager.getInstance().isVideoReady();
        // Answers 2 when a video is ready and 0 when not, unlike the 1/0 used by the other flags.
        result.success(ready ? 2 : 0);
    }

    public void showInterstitial(Activity activity, @NonNull MethodCall call, @NonNull Result result) {
        // Answers 1 only when showInterstitial reports true.
        boolean ret = VideoAdManager.getInstance().showInterstitial(activity);
        result.success(ret ? 1 : 0);
    }

    public void showBanner(@NonNull final Result result) {
        VideoAdManager.getInstance().showBanner();
        result.success(1);
    }

    public void hiddenBanner(@NonNull final Result result) {
        VideoAdManager.getInstance().hideBanner();
        result.success(1);
    }

    public void isForeign(Result result) {
        boolean res = SdkFacade.isForeign();
        result.success(res ? 1 : 0);
    }

    public void showShareApp(@NonNull MethodCall call, @NonNull Result result, Activity activity) {
        String shareMsg = call.argument("content");
        // Foreign builds share a game link; other builds call shareApp with "" as its third
        // argument. Either way the reply is 1.
        if(SdkFacade.isForeign()){
            SdkFacade.shareGameLink(activity, shareMsg);
        }else{
           SdkFacade.shareApp(activity, shareMsg, "");
        }
        result.success(1);
    }

    public void getOnlineParams(@NonNull MethodCall call, @NonNull Result result, Activity activity) {
        String key = call.argument("key");
        String def = call.argument("def");
        // def is passed to the facade as the fallback value, and whatever comes back is answered,
        // null included.
        String value = SdkFacade.getOnlineConfig(activity, key, def);
        result.success(value);
    }

    public void getSdkInt(MethodCall call, Result result, Activity activity) {
        // This is the API level of the running device, not the level the app was built against.
        result.success(Build.VERSION.SDK_INT);
    }

    public void jumpTermsService(Activity activity, @NonNull final Result result) {
        SdkFacade.gotoTermsOfService(activity);
        result.success(1);
    }

    public void jumpPrivacy(Activity activity, @NonNull final Result result) {
        SdkFacade.gotoPrivacyPolicy(activity);
        result.success(1);
    }

    public void showFeedback(@NonNull final Result result, Activity activity) {
        SdkFacade.showFeedback(activity);
        result.success(1);
    }

    /**
     * Looks up this app's own package. On NameNotFoundException it prints the stack trace and
     * returns "Unknown" instead of throwing.
     */
    String getAppLabel(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String applicationName = applicationInfo != null
                ? (String) packageManager.getApplicationLabel(applicationInfo) : "Unknown";
        return applicationName;
    }

    private void openUrl(MethodCall call, Result result, Activity activity) {
        String url = call.argument("url");
        // The reply of 1 is sent without waiting for the page to open.
        UrlHelper.openUrl(activity, url);
        result.success(1);
    }
}
