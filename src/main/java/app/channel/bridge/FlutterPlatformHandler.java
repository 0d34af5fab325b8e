/*
 * Answers method-channel calls from the Flutter side of a game app. handleMethodCall matches the
 * call's method name against a fixed set of strings and hands each one to a helper. Each helper
 * reads named arguments, calls a platform, order, ad, share or network utility, and replies
 * through the MethodChannel.Result. register builds the channel through ChannelProvider and
 * installs a handler that sends every incoming call through handleMethodCall, answering
 * notImplemented when it returns false. Most helpers reply at once, often turning booleans into 1
 * or 0, while purchase, subscription, video-ad and HTTP helpers reply later from a callback.
 */
package app.channel.bridge;

import app.ads.api.ResponseCallback;
import app.ads.api.OrderCallback;
import app.ads.api.PlatformUtils;
import app.ads.api.ResultCallback;
import app.ads.manager.OrderManager;
import app.ads.manager.VideoAdManager;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.util.LogUtil;
import com.weltaria.app.util.NetClient;
import com.weltaria.app.util.ShareUtils;
import com.weltaria.common.managers.BuglyManager;
import com.weltaria.common.managers.DBTClient;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlutterPlatformHandler{
    public MethodChannel channel;

    /**
     * Compares call.method exactly, case included, against each name in turn and returns true once
     * a branch has run. A true return means a helper was invoked, not that a reply was already
     * sent, because several helpers answer later from callbacks. Unknown names reach the final
     * else and return false, which register turns into notImplemented.
     */
    public boolean handleMethodCall(Activity activity, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (call.method.equals("getVersionName")) {
            getVersionName(call, result, activity);
        } else if (call.method.equals("getBuildVersionSdkInt")) {
            getBuildVersionSdkInt(call, result, activity);
        } else if (call.method.equals("getOnlineParams")) {
            getOnlineParams(call, result, activity);
        } else if (call.method.equals("showFeedback")) {
            showFeedback(result, activity);
        }else if (call.method.equals("showShareApp")) {
            showShareApp(call, result, activity);
        }else if (call.method.equals("showGDPRPrivacy")) {
            showGdprPrivacy(activity, result);
        }else if (call.method.equals("getShowGDPRPrivacyEnable")) {
            getShowGdprPrivacyEnable(result);
        }else if (call.method.equals("isShowPrivacy")) {
            isShowPrivacy(activity, result);
        }else if (call.method.equals("jumpPrivacy")) {
            jumpPrivacy(activity, result);
        }else if (call.method.equals("jumpTermsService")) {
            jumpTermsService(activity, result);
        }else if (call.method.equals("shareImageSystem")) {
            shareImageSystem(activity, call, result);
        }else if (call.method.equals("shareVideoSystem")) {
            LogUtil.logWithTag("PlatformHelper","shareVideoSystem");
            shareVideoSystem(activity, call, result);
        }else if (call.method.equals("shareImageMessenger")) {
            shareImageMessenger(activity, call, result);
        }else if (call.method.equals("shareImageWhatsApp")) {
            shareImageWhatsApp(activity, call, result);
        }else if (call.method.equals("shareImageFacebook")) {
            shareImageFacebook(activity, call, result);
        }else if (call.method.equals("shareImageInstagram")) {
            shareImageInstagram(activity, call, result);
        }else if (call.method.equals("onNewEvent")) {
            reportEvent(activity, call, result);
        }else if (call.method.equals("getUserLauncherCount")) {
            getUserLauncherCount(call, result);
        }else if (call.method.equals("getLauncherDays")) {
            getLauncherDays(call, result);
        }else if (call.method.equals("isConnectingNet")) {
            isConnectingNet(activity, result);
        }else if (call.method.equals("exitGame")) {
            exitGame(result);
        }else if (call.method.equals("needSZFExit")) {
            needSzfExit(result);
        }else if (call.method.equals("exitOtherSDK")) {
            exitOtherSdk(activity, result);
        }else if (call.method.equals("onHomeAppear")) {
            // onHomeAppear, like isShowVideo and createVideoBtn below, is answered inline with a
            // fixed 1 and calls nothing else.
            result.success(1);
        }else if (call.method.equals("reportError")) {
            reportError(call,result);
        }else if (call.method.equals("isShowVideo")) {
            result.success(1);
        }else if (call.method.equals("createVideoBtn")) {
            result.success(1);
        }else if (call.method.equals("showVideoAd")) {
            LogUtil.logWithTag("PlatformHelper","showVideoAd");
            showVideoAd(call,result, activity);
        }else if (call.method.equals("isVideoReadyState")) {
            isVideoReady(result, activity);
        }else if (call.method.equals("showInterstitialWithTagName")) {
            showInterstitial(activity, call, result);
        }else if (call.method.equals("showBanner")) {
            showBanner(result);
        }else if (call.method.equals("hiddenBanner")) {
            hideBanner(result);
        }else if (call.method.equals("isForeign")) {
            isForeign(result);
        }else if (call.method.equals("toComment")) {
            LogUtil.logWithTag("PlatformHelper","toComment");
            // toComment and showSysComment both go to showComment; only the logged label differs.
            showComment(result, activity);
        }else if (call.method.equals("isHidComment")) {
            isHidComment(result, activity);
        }else if (call.method.equals("isShowShare")) {
            isShowShare(result, activity);
        }else if (call.method.equals("getOsLanguage")) {
            getOsLanguage(result, activity);
        }else if (call.method.equals("canShowOppoGameCenterStatic")) {
            canShowOppoGameCenter(result, activity);
        }else if (call.method.equals("openOppoGameCenterStatic")) {
            openOppoGameCenter(result, activity);
        }else if (call.method.equals("getChannel")) {
            getChannel(result, activity);
        }else if (call.method.equals("showSysComment")) {
            LogUtil.logWithTag("PlatformHelper","showSysComment");
            showComment(result, activity);
        }else if (call.method.equals("isExamine")) {
            // isExamine always answers false without consulting any utility.
            result.success(false);
        }else if (call.method.equals("jumpSlts")) {
            jumpSlts(result, activity);
        }else if (call.method.equals("sltsText")) {
            getSltsText(result, activity);
        }else if (call.method.equals("isShowJumpSlts")) {
            isShowJumpSlts(result, activity);
        }else if (call.method.equals("getOSSHostUrl")) {
            getOssHostUrl(result, activity);
        }else if (call.method.equals("showVideoSys")) {
            showVideoSys(result, activity);
        }else if (call.method.equals("toSystemSetting")) {
            toSystemSetting(result, activity);
        }else if (call.method.equals("postRequest")) {
            postRequest(call, result, activity);
        }else if (call.method.equals("filterSensitiveWord")) {
            filterSensitiveWords(call, result, activity);
        } else if (call.method.equals("onOldEventDuration")) {
            reportOldEventDuration(call, result, activity);
        } else if (call.method.equals("buy")) {
            buyProduct(call, result, activity);
        } else if (call.method.equals("subscribe")) {
            subscribe(call, result, activity);
        } else if (call.method.equals("getSubscriptionStatus")) {
            getSubscriptionStatus(call, result, activity);
        } else if (call.method.equals("restoreProduct")) {
            restoreProduct(call, result, activity);
        } else if (call.method.equals("manageSubscription")) {
            openSubscriptionManager(call, result, activity);
        } else if (call.method.equals("setRemoveAds")) {
            setRemoveAds(call, result, activity);
        } else if (call.method.equals("setRestoreAds")) {
            setAdsRestored(call, result, activity);
        } else if (call.method.equals("getDeviceId")) {
            fetchDeviceId(call, result, activity);
        } else if (call.method.equals("getGameBizDomainStatic")) {
            getGameBizDomain(call, result, activity);
        } else if (call.method.equals("restoreUnFinshOrders")) {
            restoreUnfinishedOrders(call, result, activity);
        } else if (call.method.equals("getAllUnFinshOrders")) {
            queryUnfinishedOrders(call, result, activity);
        } else if (call.method.equals("getAllFixFinshOrders")) {
            queryFixedOrders(call, result, activity);
        } else if (call.method.equals("fixUnFinshOrder")) {
            fixUnfinishedOrder(call, result, activity);
        } else if (call.method.equals("fixFixFinshOrder")) {
            fixFinishedOrder(call, result, activity);
        } else if (call.method.equals("loadProductInfos")) {
            loadProducts(call, result, activity);
        } else if (call.method.equals("getProductInfos")) {
            queryProductInfos(call, result, activity);
        } else if (call.method.equals("initStatus")) {
            reportInitStatus(call, result, activity);
        } else if (call.method.equals("showCanclePrivacy")) {
            showCancelPrivacy(call, result);
        } else if (call.method.equals("jumpPrivacySetting")) {
            jumpPrivacySetting(call, result);
        } else if (call.method.equals("jumpRecallPrivacy")) {
            jumpRecallPrivacy(call, result);
        } else if (call.method.equals("encodingSO")) {
            encodeSo(call, result, activity);
        } else if (call.method.equals("decodingSO")) {
            decodeSo(call, result, activity);
        } else if (call.method.equals("isSupportPay")) {
            isPaySupported(call, result, activity);
        } else if (call.method.equals("getUMKey")) {
            getUmKey(call, result, activity);
        } else if (call.method.equals("isAllowShowAd")) {
            isAdAllowed(call, result, activity);
        } else {
            return false;
        }
        return true;
    }
    /**
     * Decrypts body with the AES_KEY and IV supplied by the caller. A null or empty result becomes
     * an empty string, so the Dart side always receives a String and cannot tell a failed decrypt
     * from an empty plaintext.
     */
    private void decodeSo(MethodCall call, MethodChannel.Result result, Activity activity) {
        String key = call.argument("AES_KEY");
        String iv = call.argument("IV");
        String body = call.argument("body");

        String decoded = PlatformUtils.decrypt(body, key, iv);
        if (!TextUtils.isEmpty(decoded)) {
            result.success(decoded);
        } else {
            result.success("");
        }
    }

    /**
     * Unlike decodeSo, encryption takes only body, with no key or IV from the caller, and null or
     * empty output is likewise mapped to an empty string.
     */
    private void encodeSo(MethodCall call, MethodChannel.Result result, Activity activity) {
        String body = call.argument("body");

        String encoded = PlatformUtils.encrypt(body);
        if (!TextUtils.isEmpty(encoded)) {
            result.success(encoded);
        } else {
            result.success("");
        }
    }

    public void showCancelPrivacy(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        throw null;
    }

    public void jumpPrivacySetting(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        throw null;
    }

    public void jumpRecallPrivacy(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        throw null;
    }

    /**
     * Acknowledges with true without reading any argument or recording anything.
     */
    private void reportInitStatus(MethodCall call, MethodChannel.Result result, Activity activity) {
        result.success(true);
    }

    /**
     * productIds is a single String handed to OrderManager unchanged, so any splitting into
     * several ids happens there. A missing productIds skips the load but still replies true, so
     * true only confirms the call was received, not that products were loaded.
     */
    private void loadProducts(MethodCall call, MethodChannel.Result result, Activity activity) {
        String pids = call.argument("productIds");
        LogUtil.logDebug("loadProductInfos productIds=" + pids);
        if (pids != null) {
            OrderManager.getInstance().loadProductInfo(pids);
        }
        result.success(true);
    }

    /**
     * Starts from an empty ArrayList so that a missing productIds still answers with a list;
     * otherwise OrderManager's list for the given ids is sent.
     */
    private void queryProductInfos(MethodCall call, MethodChannel.Result result, Activity activity) {
        String pids = call.argument("productIds");
        LogUtil.logDebug("getProductInfos productIds=" + pids);
        List<String> list = new ArrayList<>();
        if (pids != null) {
            list = OrderManager.getInstance().getProductInfos(pids);
        }
        result.success(list);
    }

    /**
     * Marks the given order as bought through notifyBuySuccess; a null orderId is skipped and the
     * reply is true either way.
     */
    private void fixUnfinishedOrder(MethodCall call, MethodChannel.Result result, Activity activity) {
        String orderId = call.argument("orderId");
        LogUtil.logDebug("fixUnFinshOrder orderId=" +orderId);
        if (orderId != null) {
            OrderManager.getInstance().notifyBuySuccess(orderId);
        }
        result.success(true);
    }

    /**
     * Sends orderId to fixOrderResult instead of notifyBuySuccess; as above, a null orderId is
     * skipped and the reply is still true.
     */
    private void fixFinishedOrder(MethodCall call, MethodChannel.Result result, Activity activity) {
        String orderId = call.argument("orderId");
        LogUtil.logDebug("fixFixFinshOrder orderId=" +orderId);
        if (orderId != null) {
            OrderManager.getInstance().fixOrderResult(orderId);
        }
        result.success(true);
    }

    /**
     * The fixed-order map goes back as is, and StandardMethodCodec carries a Map<String, String>
     * over as a Dart map.
     */
    private void queryFixedOrders(MethodCall call, MethodChannel.Result result, Activity activity) {
        Map<String, String> fixedOrders = OrderManager.getInstance().getFixedOrders();
        result.success(fixedOrders);
    }

    private void queryUnfinishedOrders(MethodCall call, MethodChannel.Result result, Activity activity) {
        Map<String, String> orders = OrderManager.getInstance().getPendingOrders();
        result.success(orders);
    }

    /**
     * Replies true right after recoverOrders returns; the reply carries no outcome from the
     * recovery.
     */
    private void restoreUnfinishedOrders(MethodCall call, MethodChannel.Result result, Activity activity) {
        OrderManager.getInstance().recoverOrders();
        result.success(true);
    }

    /**
     * A null businessName is passed as an empty string, while gameName goes through as given, null
     * included.
     */
    private void getGameBizDomain(MethodCall call, MethodChannel.Result result, Activity activity) {
        String gameName = call.argument("gameName");
        String bizName = call.argument("businessName");
        String domain = PlatformUtils.getGameBizDomain(gameName, bizName == null ? "" : bizName);
        result.success(domain);
    }

    private void fetchDeviceId(MethodCall call, MethodChannel.Result result, Activity activity) {
        String deviceId = PlatformUtils.getDeviceId();
        result.success(deviceId);
    }

    /**
     * setAdsRestored and setRemoveAds below each call one argument-less PlatformUtils setter and
     * reply true.
     */
    private void setAdsRestored(MethodCall call, MethodChannel.Result result, Activity activity) {
        PlatformUtils.setAdsRestored();
        result.success(true);
    }

    private void setRemoveAds(MethodCall call, MethodChannel.Result result, Activity activity) {
        PlatformUtils.setRemoveAds();
        result.success(true);
    }

    private void openSubscriptionManager(MethodCall call, MethodChannel.Result result, Activity activity) {
        PlatformUtils.openSubscriptionManager();
        result.success(true);
    }

    /**
     * The booleans from isPaySupported and isAdAllowed are sent as real booleans, unlike the 1 or
     * 0 integers that isForeign, isShowShare and similar helpers send.
     */
    private void isPaySupported(MethodCall call, MethodChannel.Result result, Activity activity) {
        boolean supported = PlatformUtils.isPaySupported();
        result.success(supported);
    }

    private void getUmKey(MethodCall call, MethodChannel.Result result, Activity activity) {
        String umKey = PlatformUtils.getUmKey();
        result.success(umKey);
    }

    private void isAdAllowed(MethodCall call, MethodChannel.Result result, Activity activity) {
        boolean allowed = PlatformUtils.isAdAllowed();
        result.success(allowed);
    }

    /**
     * Replies at once with hasSubscription for productId; no purchase flow or callback is
     * involved.
     */
    public void restoreProduct(@NonNull MethodCall call, @NonNull MethodChannel.Result result, Activity activity) {
        String pid = call.argument("productId");
        boolean has = OrderManager.getInstance().hasSubscription(pid);
        result.success(has);
    }

    /**
     * The reply waits for the OrderCallback. onStatus sends a map with sku, status and
     * expiresDate, onFail sends the integer 0, so the Dart side must accept either a map or 0.
     * onSuccess sends nothing.
     */
    public void getSubscriptionStatus(@NonNull MethodCall call, @NonNull MethodChannel.Result result, Activity activity) {
        String pid = call.argument("productId");
        OrderManager.getInstance().checkSubscriptionStatus(pid, new OrderCallback() {
            @Override
            public void onStatus(String productId, int status, String expire) {
                Map<String, Object> map = new HashMap<>();
                map.put("sku", productId);
                map.put("status", status);
                map.put("expiresDate", expire);
                result.success(map);
            }

            @Override
            public void onFail(String productId, String msg) {
                result.success(0);
            }

            @Override
            public void onSuccess(String productId) {

            }
        });
    }

    /**
     * createOrder reports through the same callback shape as getSubscriptionStatus: onStatus
     * replies with the sku, status and expiresDate map, and onFail replies false instead of 0.
     * onSuccess does not reply.
     */
    public void subscribe(@NonNull MethodCall call, @NonNull MethodChannel.Result result, Activity activity) {
        String pid = call.argument("productId");
        OrderManager.getInstance().createOrder(pid, new OrderCallback() {
            @Override
            public void onStatus(String productId, int status, String expire) {
                Map<String, Object> map = new HashMap<>();
                map.put("sku", productId);
                map.put("status", status);
                map.put("expiresDate", expire);
                result.success(map);
            }

            @Override
            public void onFail(String productId, String msg) {
                result.success(false);
            }

            @Override
            public void onSuccess(String productId) {

            }
        });
    }

    /**
     * For a one-off purchase the reply comes from onSuccess with true or from onFail with false.
     * onStatus is left empty here, the reverse of subscribe.
     */
    public void buyProduct(@NonNull MethodCall call, @NonNull MethodChannel.Result result, Activity activity) {
        String pid = call.argument("productId");
        OrderManager.getInstance().purchase(pid, new OrderCallback() {
            @Override
            public void onStatus(String productId, int status, String expire) {
            }

            @Override
            public void onFail(String productId, String msg) {
                result.success(false);
            }

            @Override
            public void onSuccess(String productId) {
                result.success(true);
            }
        });
    }

    /**
     * eventId and gameName are passed through unchecked, and the report uses the application
     * instance from AppBaseApp.cur() rather than activity.
     */
    public void reportOldEventDuration(@NonNull MethodCall call, MethodChannel.Result result, Activity activity) {
        String eventId = call.argument("eventId");
        String gameName = call.argument("gameName");
        // StandardMethodCodec decodes Dart ints as Integer, or as Long when they do not fit in 32
        // bits, so du_ms is read as any Number. The value is narrowed with intValue, so durations
        // above Integer.MAX_VALUE ms (about 24.8 days) wrap.
        // A missing du_ms replies 0 and reports nothing.
        Number durationMs = call.argument("du_ms");
        if (durationMs != null) {
            PlatformUtils.reportDuration(AppBaseApp.cur(), eventId, gameName, durationMs.intValue());
            result.success(1);
        } else {
            result.success(0);
        }
    }

    /**
     * Forwards str and the replacement text to PlatformUtils and replies with whatever it returns.
     */
    private void filterSensitiveWords(MethodCall call, MethodChannel.Result result, Activity activity) {
        String str = call.argument("str");
        String replace = call.argument("replace");
        String filtered = PlatformUtils.filterSensitiveWords(str, replace);
        result.success(filtered);
    }

    /**
     * paramsDic arrives as a HashMap because StandardMethodCodec decodes Dart maps to HashMap; it
     * goes with key to NetClient.postJson. The reply waits for the network callback: the response
     * body as a String on success, or the string "-1" on any error, with the error code and
     * message dropped.
     */
    public void postRequest(@NonNull MethodCall call, MethodChannel.Result result, Activity activity) {
        String url =  call.argument("url");
        String key =  call.argument("key");
        HashMap params =  call.argument("paramsDic");
        NetClient.postJson(url,params,key, new ResponseCallback(){
            @Override
            public void onResponse(String info) {
                result.success(info);
            }

            @Override
            public void onError(int error, String msg) {
                result.success("-1");
            }
        });
    }
    public void getChannel(MethodChannel.Result result, Activity activity) {
        result.success(PlatformUtils.getChannel());
    }

    public void isShowJumpSlts(MethodChannel.Result result, Activity activity) {
        result.success(PlatformUtils.isShowJumpSlts());
    }

    public void jumpSlts(MethodChannel.Result result, Activity activity) {
        PlatformUtils.jumpSlts();
        result.success(1);
    }

    public void getSltsText(MethodChannel.Result result, Activity activity) {
        String text = PlatformUtils.getSltsText(0);
        result.success(text);
    }

    /**
     * Replies 1 without doing anything; toSystemSetting below behaves the same way.
     */
    public void showVideoSys(MethodChannel.Result result, Activity activity) {
        result.success(1);
    }

    public void getOssHostUrl(MethodChannel.Result result, Activity activity) {
        String url = PlatformUtils.getOssHostUrl();
        result.success(url);
    }

    /**
     * The hidden flag is sent as 1 or 0, the integer form most boolean queries in this handler
     * use.
     */
    public void isHidComment(MethodChannel.Result result, Activity activity) {
        boolean hidden = PlatformUtils.isHidComment(activity);
        result.success(hidden?1:0);
    }

    /**
     * Replies with the device's API level as an int.
     */
    public void getBuildVersionSdkInt(MethodCall call, MethodChannel.Result result, Activity activity) {
        result.success(Build.VERSION.SDK_INT);
    }

    /**
     * LogUtil reads the version name with activity as the Context.
     */
    public void getVersionName(MethodCall call, MethodChannel.Result result, Activity activity) {
        String name = LogUtil.getVersionName(activity);
        result.success(name);
    }

    public void getOsLanguage(MethodChannel.Result result, Activity activity) {
        String osLanguage = PlatformUtils.getOsLanguage(activity);
        result.success(osLanguage);
    }

    public void canShowOppoGameCenter(MethodChannel.Result result, Activity activity) {
        boolean canShow = PlatformUtils.canShowOppoGameCenter();
        result.success(canShow?1:0);
    }

    /**
     * runOnUiThread runs the open at once when already on the UI thread and queues it otherwise,
     * in which case the reply goes out first. Either way the reply 1 only confirms the request and
     * carries no outcome.
     */
    public void openOppoGameCenter(MethodChannel.Result result, Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlatformUtils.openOppoGameCenter();
            }
        });
        result.success(1);
    }

    public void toSystemSetting(MethodChannel.Result result, Activity activity) {
        result.success(1);
    }

    public void isConnectingNet(Activity activity, @NonNull MethodChannel.Result result) {
        boolean connected = PlatformUtils.isConnectingNet(activity);
        result.success(connected?1:0);
    }

    public void isForeign(MethodChannel.Result result) {
        result.success(PlatformUtils.isForeign()?1:0);
    }

    /**
     * The reply waits until VideoAdManager calls onResult, and the Integer it passes is forwarded
     * unchanged. videoName is null when the argument is absent.
     */
    public void showVideoAd(@NonNull MethodCall call, @NonNull MethodChannel.Result result, Activity activity) {
        String videoName = call.argument("videoName");
        VideoAdManager.getInstance().playVideo(activity, videoName, new ResultCallback<Integer>() {
            @Override
            public void onResult(Integer value) {
               result.success(value);
            }
        });
    }

    /**
     * The system share is started and 1 is sent with no outcome from ShareUtils. The app-specific
     * image shares below instead reply 1 or 0 from their boolean result.
     */
    public void shareVideoSystem(Activity activity, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String videoPath = call.argument("videoPath");
        ShareUtils.shareVideo(activity, videoPath);
        result.success(1);
    }
    public void shareImageSystem(Activity activity, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String imagePath = call.argument("imagePath");
        ShareUtils.shareImage(activity, imagePath);
        result.success(1);
    }

    public void shareImageMessenger(Activity activity, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        boolean ret = ShareUtils.shareToMessenger(activity, call.argument("imagePath"));
        result.success(ret?1:0);
    }

    public void shareImageWhatsApp(Activity activity, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        boolean ret = ShareUtils.shareToWhatsApp(activity, call.argument("imagePath"));
        result.success(ret?1:0);
    }

    public void shareImageFacebook(Activity activity, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        boolean ret = ShareUtils.shareToFacebook(activity, call.argument("imagePath"));
        result.success(ret?1:0);
    }

    public void shareImageInstagram(Activity activity, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        boolean ret = ShareUtils.shareToInstagram(activity, call.argument("imagePath"));
        result.success(ret?1:0);
    }

    public void isShowShare(MethodChannel.Result result, Activity activity) {
        boolean show = PlatformUtils.isShowShare();
        result.success(show?1:0);
    }

    /**
     * isForeign picks the path: true uses shareToApp with the content, false uses shareText with
     * an empty third argument. The reply is 1 either way.
     */
    public void showShareApp(@NonNull MethodCall call, @NonNull MethodChannel.Result result, Activity activity) {
        String content = call.argument("content");
        if(PlatformUtils.isForeign()) {
            PlatformUtils.shareToApp(activity, content);
        }else {
            PlatformUtils.shareText(activity, content, "");
        }

        result.success(1);
    }

    public void showFeedback(@NonNull MethodChannel.Result result, Activity activity) {
        PlatformUtils.showFeedback(activity);
        result.success(1);
    }

    public void showGdprPrivacy(Activity activity, @NonNull MethodChannel.Result result) {
        PlatformUtils.showGdprPrivacy(activity);
        result.success(1);
    }
    public void jumpPrivacy(Activity activity, @NonNull MethodChannel.Result result) {
        PlatformUtils.jumpPrivacy(activity);
        result.success(1);
    }
    public void jumpTermsService(Activity activity, @NonNull MethodChannel.Result result) {
        PlatformUtils.jumpTermsService(activity);
        result.success(1);
    }
    public void getShowGdprPrivacyEnable(@NonNull MethodChannel.Result result) {
        result.success(PlatformUtils.getShowGdprPrivacyEnable()?1:0);
    }
    public void isShowPrivacy(Activity activity, @NonNull MethodChannel.Result result) {
        result.success(PlatformUtils.isShowPrivacy(activity)?1:0);
    }

    /**
     * Forwards key and def, with the activity, to getOnlineParams and replies with the value it
     * returns.
     */
    public void getOnlineParams(@NonNull MethodCall call, @NonNull MethodChannel.Result result, Activity activity) {
        String key = call.argument("key");
        String def = call.argument("def");
        String value = PlatformUtils.getOnlineParams(activity, key, def);
        result.success(value);
    }

    public void showComment(MethodChannel.Result result, Activity activity) {
        PlatformUtils.showComment(activity);
        result.success(1);
    }

    /**
     * Sets the static exitApp flag before calling doAppExit, so any code run by doAppExit that
     * reads the flag sees true.
     */
    public void exitGame(@NonNull MethodChannel.Result result) {
        AppBaseApp.exitApp = true;
        AppBaseApp.cur().doAppExit();
    }
    public void needSzfExit(@NonNull MethodChannel.Result result) {
        result.success(PlatformUtils.needSzfExit()?1:0);
    }
    /**
     * Also sets exitApp before handing the exit to PlatformUtils.exitOtherSdk, then replies 1.
     */
    public void exitOtherSdk(Activity activity, @NonNull MethodChannel.Result result) {
        AppBaseApp.exitApp = true;
        PlatformUtils.exitOtherSdk(activity);
        result.success(1);
    }

    /**
     * Replies 1 when VideoAdManager reports that it showed an interstitial, and 0 otherwise.
     */
    public void showInterstitial(Activity activity, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        if (VideoAdManager.getInstance().showInterstitial(activity)) {
            result.success(1);
        } else {
            result.success(0);
        }
    }

    public void showBanner(@NonNull MethodChannel.Result result) {
        VideoAdManager.getInstance().showBanner();
        result.success(1);
    }

    public void hideBanner(@NonNull MethodChannel.Result result) {
        VideoAdManager.getInstance().hideBanner();
        result.success(1);
    }

    /**
     * Ready maps to 2, not 1, and not ready maps to 0, so the Dart side has to compare against
     * these exact values.
     */
    public void isVideoReady(@NonNull MethodChannel.Result result, Activity activity) {
        boolean ready = VideoAdManager.getInstance().isVideoReady();
        if (ready) {
            result.success(2);
        } else {
            result.success(0);
        }
    }

    /**
     * Wraps errorString in a Throwable so the crash reporter records it as a caught exception. Its
     * stack trace is filled in here on the Java side, not taken from the Dart error.
     */
    public void reportError(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String errorString = call.argument("errorString");
        Throwable ex = new Throwable(errorString);
        DBTClient.getManager(BuglyManager.class).postCatchedException(ex);
        result.success(1);
    }

    public void getUserLauncherCount(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        result.success(PlatformUtils.getUserLauncherCount());
    }

    public void getLauncherDays(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        result.success(PlatformUtils.getLauncherDays());
    }

    /**
     * Copies param into a new map and turns every Long into an int with intValue.
     * StandardMethodCodec yields a Long only for Dart ints beyond 32 bits, so those values wrap:
     * 2^32 + 5 becomes 5. A null param gives an empty map, and the event is still reported.
     */
    public void reportEvent(Activity activity, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String eventId = call.argument("eventId");
        Map<String, Object> param = call.argument("param");
        Map<String, Object> eventParams = new HashMap<>();
        if (param != null) {
            for (String key: param.keySet()) {
                Object value = param.get(key);
                if (value instanceof Long) {
                    eventParams.put(key, ((Long) value).intValue());
                } else {
                    eventParams.put(key, value);
                }
            }
        }

        // For the gaming event, activity_name is dropped before reporting and a second "playtime"
        // duration report follows. _duration is scaled by 1000, so 45 becomes 45000. A missing
        // _duration gives 1000 and a missing game_name gives "1".
        if("gaming".equals(eventId)) {
            eventParams.remove("activity_name");

            // The casts expect game_name to be a String and _duration an Integer. After the Long
            // conversion above, any Dart int arrives as Integer.
            String gameName = (String) eventParams.get("game_name");
            Integer duration = (Integer) eventParams.get("_duration");

            PlatformUtils.reportEvent(eventId, eventParams);
            PlatformUtils.reportDuration(activity, "playtime", gameName == null ? "1" : gameName,
                    duration != null ? duration * 1000 : 1000);
        }else {
            PlatformUtils.reportEvent(eventId, eventParams);
        }
        result.success(1);
    }

    /**
     * Each call builds a new ChannelProvider, so its cache starts empty and the channel is created
     * on the default name; the public field keeps the latest channel. The handler captures
     * activity, so every later call uses the Activity given here. Registering again on the same
     * messenger replaces the earlier handler for that channel name.
     */
    public void register(Activity activity, BinaryMessenger binaryMessenger) {
        ChannelProvider channelProvider = new ChannelProvider(binaryMessenger);
        channel = channelProvider.getMethodChannel();
        channel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
                if (!handleMethodCall(activity, call, result)) result.notImplemented();
            }
        });
    }

}
