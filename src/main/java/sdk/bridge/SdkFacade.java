/*
 * Exposes static entry points for device and channel data, region checks, ads, payments,
 * analytics, privacy pages, reviews and age prompts, each delegating to a helper or manager.
 * Several answers share one decision: isForeign reads AppLocation and steers the CDN key, the
 * review flow and the under-age icon. Subscriptions, orders and rewarded video start their request
 * and then park the caller's callback in TempDataStore under a fixed key instead of passing it
 * along. The static flag SdkState.enabled decides whether channel checks read ChannelManager
 * directly or go through the logging getChannelId.
 */
package sdk.bridge;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import ads.pay.TempDataStore;

import com.weltaria.ad.AdsContantReader;
import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.AdsManagerTemplateBase;
import com.weltaria.ad.IVideoButtonStatusCallback;
import com.weltaria.ad.IVideoPlayStatusCallback;
import com.weltaria.ad.PayManagerTemplate;
import com.weltaria.app.privacy.RecallPrivacyActivity;
import com.weltaria.app.util.LogUtil;
import com.weltaria.common.config.OnlineParams;
import com.weltaria.common.ConfigReader;
import com.weltaria.common.UserApp;
import com.weltaria.common.helper.FeedbackHelper;
import com.weltaria.common.underage.UnderageManager;
import com.weltaria.common.net.DomainManager;
import com.weltaria.common.net.NetworkUtil;
import com.weltaria.common.privacy.GDPRHelper;
import com.weltaria.common.privacy.PrivacyHelper;
import com.weltaria.common.utils.ChannelManager;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DeviceIdHelper;
import com.weltaria.common.utils.DeviceInfoHelper;
import com.weltaria.common.utils.LocaleUtil;
import com.weltaria.common.utils.MarketUtil;
import com.weltaria.common.utils.NewUserHelper;
import com.weltaria.common.utils.ParamUtil;
import com.weltaria.common.utils.TextHelper;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.game.GameActHelper;
import com.weltaria.game.helper.ShareHelper;
import com.weltaria.pay.PayManagerCom;
import com.tallara.common.statistic.StatisticUtil;

import java.util.HashMap;

public class SdkFacade {
    public static String getDeviceId() {
        return DeviceIdHelper.getInstance().getDeviceId();
    }

    public static int getLaunchCount() {
        return DeviceInfoHelper.getInstance().getLaunchCount();
    }

    public static String getRegionName() {
        return LocaleUtil.getRegionName();
    }

    public static String getAppRegion(Context context) {
        return LocaleUtil.getAppRegion(context);
    }

    public static int getLaunchDays() {
        return DeviceInfoHelper.getInstance().getLaunchDays(UserApp.curApp());
    }

    public static String getChannel() {
        String channel = ChannelManager.getInstance().getChannel();
        LogUtil.logDebug("getChannel:" + channel);
        return channel;
    }

    public static int getChannelId() {
        int channelId = ChannelManager.getInstance().getChannelId();
        LogUtil.logDebug("getChannelId:" + channelId);
        return channelId;
    }

    public static void setChannelId(int channelId) {
        LogUtil.logDebug("setChannelId:" + channelId);
        ChannelManager.getInstance().setChannelId(channelId);
    }

    /**
     * Old users, as judged by isOldUser, get channel id -1, which isDefaultChannel then counts as
     * the default channel.
     */
    public static void resetChannelIfOld() {
        if (isOldUser()) {
            setChannelId(-1);
        }
    }

    /**
     * Reads the ShowPayExit AdsContant flag, false when absent, and logs it before returning.
     */
    public static boolean isShowPayExit() {
        boolean result = AdsContantReader.getAdsContantValueBool("ShowPayExit", false);
        LogUtil.logDebug("判断是否显示联运退出框AdsContant-ShowPayExit:" + result);
        return result;
    }

    public static void showPayExit(Activity activity) {
        LogUtil.logDebug("显示联运退出框");
        PayManagerTemplate.getInstance().exit(activity);
    }

    public static boolean isShowShare() {
        return AdsContantReader.getAdsContantValueBool("ShowShare", true);
    }

    /**
     * True only when the APPVER_TYPE meta-data value contains the substring HIDDEN_COMMENT0; a
     * missing or empty value gives false.
     */
    public static boolean isHiddenCommentVersion(Context context) {
        boolean result = false;
        String appver = LogUtil.getMetaDataString(context, "APPVER_TYPE");
        if (!TextUtils.isEmpty(appver) && appver.contains("HIDDEN_COMMENT0")) {
            result = true;
        }
        return result;
    }

    public static void removeAds() {
        AdsManagerTemplateBase.setRemoveAdsStatic();
    }

    public static void restoreAds() {
        AdsManagerTemplateBase.setRestoreAds();
    }

    public static boolean isShowUnderAgeIcon() {
        boolean result = false;
        // The AdsContant lookup runs only for a non-foreign build whose country code equals cn
        // ignoring case; every other case returns false whatever ShowUnderAgeIcon holds.
        if (!isForeign() && "cn".equalsIgnoreCase(LocaleUtil.getCountryCode(UserApp.curApp()))) {
            result = AdsContantReader.getAdsContantValueBool("ShowUnderAgeIcon", true);
        }
        LogUtil.logDebug("isShowUnderAgeIconStatic:" + result);
        return result;
    }

    /**
     * Returns 0 whenever the icon is hidden, without asking UnderageManager.
     */
    public static int getUnderAgeLimitLevel() {
        int result = 0;
        if (isShowUnderAgeIcon()) {
            result = UnderageManager.getUnderageLimitLevel();
        }

        LogUtil.logDebug("getUnderAgeLimitLevelStatic---level:" + result);
        return result;
    }

    public static void showEligibleAgeAlert() {
        LogUtil.logDebug("showEligibleAgeAlertStatic");
        UnderageManager.show(UserApp.curApp().getMainAct());
    }

    public static void showGdprPrivacy(final Activity activity) {
        GDPRHelper.showGdprInApp(activity, 1, "", null);
    }

    /**
     * AppLocation 1 marks a foreign build; a missing AppLocation reads as 0, so it is not foreign.
     */
    public static boolean isForeign() {
        return ConfigReader.getInt("AppLocation", 0) == 1;
    }

    /**
     * The key follows isForeign: a foreign build asks for cdn-xjp, any other build for cdn-hz.
     */
    public static String getCdnDomain() {
        String locationKey = "cdn-hz";
        if (isForeign()) {
            locationKey = "cdn-xjp";
        }
        return getCdnDomainByKey(locationKey);
    }

    /**
     * Logs both the requested key and the domain DomainManager resolves, then returns that domain
     * unchanged.
     */
    public static String getCdnDomainByKey(String key) {
        LogUtil.logWithTag("WeltariaProxy", "getGameCDNDomainStatic---key:" + key);
        String result = DomainManager.getInstance().getCdnDomain(key);
        LogUtil.logWithTag("WeltariaProxy", "getGameCDNDomainStatic---result:" + result);
        return result;
    }

    /**
     * True when the package name ends with .xm, otherwise when ChannelManager's store name matches
     * the vendor literal ignoring case; the package test runs first, so the store lookup is
     * skipped for such packages.
     */
    public static boolean isXiaomiChannel(Activity activity) {
        boolean result = false;
        if (activity.getPackageName().endsWith(".xm")) {
            result = true;
        } else if ("xiaomi".equalsIgnoreCase(ChannelManager.getInstance().getStoreName())) {
            result = true;
        }
        return result;
    }

    public static boolean isShowPrivacy(Activity activity) {
        return PrivacyHelper.isShowPrivacy(activity);
    }
    /**
     * An empty or null online value falls back to defaultValue, so a missing paramName returns the
     * caller's default.
     */
    public static String getOnlineConfig(Context context, String paramName, String defaultValue) {
        String foundValue = OnlineParams.getString(paramName);
        LogUtil.logDebug("getOnlineConfigParams key:" + paramName + " result:" + foundValue);
        return TextUtils.isEmpty(foundValue) ? defaultValue : foundValue;
    }

    /**
     * businessName must be non-null; an empty one is replaced by "default".
     */
    public static String getGameBizDomain(String gameName, String businessName) {
        String business = businessName.isEmpty() ? "default" : businessName;
        return DomainManager.getInstance().getDomain(gameName, business);
    }

    public static String decrypt(String body, String key, String iv) {
        return ParamUtil.decrypt(body, key, iv);
    }

    /**
     * The given title is shared with the store page link as the url.
     */
    public static void shareGameLink(Context context, String title) {
        // Appends the package name to the store details address, so package a.b yields an address
        // ending in id=a.b.
        String marketUrl = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        shareApp(context, title, marketUrl);
    }

    public static void shareApp(Context context, String title, String url) {
        // Only title and url reach ShareHelper; the 0, the empty string and the one-element array
        // holding an empty string are fixed arguments.
        ShareHelper.shareApp(0, "", title, url, new String[]{""});
    }

    public static void openAppDetails(Activity activity) {
        String packageName = activity.getPackageName();
        String channel = getChannel();
        MarketUtil.openAppMarket(activity, packageName, channel, false);
    }

    /**
     * A foreign build uses the in-app review flow; otherwise the market page opens.
     */
    public static void openReview(Activity activity) {
        if (isForeign()) {
            requestInAppReview(activity);
        } else {
            openAppDetails(activity);
        }
    }

    public static void showFeedback(Activity activity) {
        FeedbackHelper.showFeedback(activity);
    }

    /**
     * Forwards position, top flag and offset unchanged to the static banner call.
     */
    public static void showBanner(int position, boolean top, int offset) {
        AdsManagerTemplateBase.showBannerStatic(position, top, offset);
    }

    public static void hideBanner() {
        AdsManagerTemplateBase.hideBannerStatic();
    }

    @Nullable
    public static String replaceSensitiveWords(String input, String replacement) {
        // Null or empty input yields an empty string.
        if (TextUtils.isEmpty(input)) {
            return "";
        } else {
            String safeReplacement;
            // A null replacement becomes empty, so matched words are deleted rather than replaced
            // by the text null.
            if (replacement == null) {
                safeReplacement = "";
            } else {
                safeReplacement = replacement;
            }

            // The result is handled as one word or a comma-separated list; an empty result means
            // nothing matched and input comes back unchanged.
            String sensitiveWord = GameActHelper.checkSensitiveWord(input);
            if (TextUtils.isEmpty(sensitiveWord)) {
                return input;
            } else {
                // Each listed word has all its occurrences replaced in turn: input "foo and bar"
                // with words "foo,bar" and replacement "*" becomes "* and *".
                if (sensitiveWord.contains(",")) {
                    String[] words = sensitiveWord.split(",");
                    for (String word : words) {
                        input = input.replace(word, safeReplacement);
                    }
                } else {
                    input = input.replace(sensitiveWord, safeReplacement);
                }

                return input;
            }
        }
    }

    public static String encrypt(String input) {
        return TextHelper.encrypt(input);
    }

    /**
     * Reads SdkState.enabled, the switch that isDefaultChannel and isChannelTypeB consult.
     */
    public static boolean getLocalFlag() {
        return SdkState.enabled;
    }

    /**
     * Default channel means id 0 or -1. With the local flag set, the id comes straight from
     * ChannelManager and the method returns before its isA log line; otherwise the id is read
     * through getChannelId, which logs on each call.
     */
    public static boolean isDefaultChannel() {
        boolean result = false;
        if (getLocalFlag()) {
            int channelId = ChannelManager.getInstance().getChannelId();
            return channelId == 0 || channelId == -1;
        } else {
            result = getChannelId() == 0 || getChannelId() == -1;
        }
        LogUtil.logDebug("isA:" + result);
        return result;
    }
    /**
     * Type B means channel id exactly 1; the local-flag branch returns early without the isB log
     * line, the other reads the id once through the logging getChannelId.
     */
    public static boolean isChannelTypeB() {
        boolean result = false;
        if (getLocalFlag()) {
            int channelId = ChannelManager.getInstance().getChannelId();
            return channelId == 1;
        } else {
            int channelId = getChannelId();
            result = channelId == 1;
        }
        LogUtil.logDebug("isB:" + result);
        return result;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static boolean isVideoAllowed() {
        return AdsManagerTemplateBase.isAllowShowVideo();
    }

    /**
     * params must be non-null because it is logged with toString before StatisticUtil.onNewEvent
     * receives it.
     */
    public static void logEvent(String event, HashMap<String, Object> params) {
        LogUtil.logWithTag("event", "eventId:" + event + " params:" + params.toString());
        StatisticUtil.onNewEvent(event, params);
    }

    public static void logOldEvent(Context context, String eventId, String label) {
        LogUtil.logWithTag("onOldEvent", "eventId:" + eventId + " label:" + label);
        StatisticUtil.onEvent(context, eventId, label);
    }

    /**
     * StatisticUtil.onEventDuration receives a fixed 1 ahead of the duration.
     */
    public static void logOldEventDuration(Context context, String eventId, String label, int duration) {
        LogUtil.logWithTag("onOldEventDuration", "eventId:" + eventId + " label:" + label + " du:" + duration);
        StatisticUtil.onEventDuration(context, eventId, label, 1, duration);
    }

    public static void logUiOpen(String page) {
        HashMap<String, Object> params = createParamMap();
        params.put("ui_name", page);
        logEvent("ui_open", params);
    }

    /**
     * The button goes under ui_name and the page under click, so a view_click event carries
     * exactly these two keys.
     */
    public static void logViewClick(String button, String page) {
        HashMap<String, Object> params = createParamMap();
        params.put("ui_name", button);
        params.put("click", page);
        logEvent("view_click", params);
    }

    /**
     * Each call returns a fresh map, so events never share parameters.
     */
    private static HashMap<String, Object> createParamMap() {
        return new HashMap<>();
    }

    /**
     * Inverts NewUserHelper's isNewUser for the current app; the log shows the inverted value,
     * true for an old user.
     */
    public static boolean isOldUser() {
        boolean result = NewUserHelper.getInstance().isNewUser(UserApp.curApp());
        LogUtil.logDebug("isOldUser:" + !result);
        return !result;
    }

    public static void gotoPrivacyPolicy(Activity activity) {
        PrivacyHelper.gotoPrivacyPolicyStatic(activity);
    }

    public static void gotoTermsOfService(Activity activity) {
        PrivacyHelper.gotoTermsServiceStatic(activity);
    }

    /**
     * Starts the subscription query with an empty second argument, then keeps callback in
     * TempDataStore under getSubscriptionResultCallBack; nothing here invokes it.
     */
    public static void subscribeResult(String productId, final SubscriptionCallback callback) {
        PayManagerTemplate.getSubscriptionResultStatic(productId, "");
        TempDataStore.getInstance().put("getSubscriptionResultCallBack", callback);
    }

    public static void manageSubscription() {
        PayManagerCom.getInstance().manageSubscriptionStatic("");
    }

    public static boolean isPaySupported() {
        return PayManagerTemplate.getInstance().isSupportPayStatic();
    }

    public static String restoreProduct(String product) {
        return PayManagerTemplate.restoreProductStatic(product);
    }

    /**
     * Requests a new order with a fixed description string, then registers the same OrderCallback
     * under three keys: startNewOrderCallback, platSucceedCallback and payFailedCallback.
     */
    public static void newOrderWithCallback(String product, OrderCallback callback) {
        PayManagerTemplate.newOrderInfoByGameStatic(product, "vip订阅");
        TempDataStore.getInstance().put("startNewOrderCallback", callback);
        TempDataStore.getInstance().put("platSucceedCallback", callback);
        TempDataStore.getInstance().put("payFailedCallback", callback);
    }

    /**
     * Reports 0 when video is not allowed, 1 when allowed but no video is ready for the main
     * activity, and 2 when one is ready; readiness is checked only after the permission passes.
     */
    public static void checkVideoStatus(IVideoButtonStatusCallback callback) {
        if (AdsManagerTemplateBase.isAllowShowVideo()) {
            if (AdsManagerTemplate.getInstance().isVideoReady(UserApp.curApp().getMainAct())) {
                callback.onVideoButtonStatus(2);
            } else {
                callback.onVideoButtonStatus(1);
            }
        } else {
            callback.onVideoButtonStatus(0);
        }
    }

    /**
     * Starts playback for source, then stores callback under afterVideo in TempDataStore; it is
     * not called from here.
     */
    public static void showVideo(Activity activity, int source, IVideoPlayStatusCallback callback) {
        AdsManagerTemplate.getInstance().showVideo(activity, source);
        TempDataStore.getInstance().put("afterVideo", callback);
    }

    /**
     * A null or empty source becomes empty before the immediate interstitial call; the result is
     * true in every case and does not report whether an ad appeared.
     */
    public static boolean showInterstitial(Activity activity, String source) {
        if (TextUtils.isEmpty(source)) {
            source = "";
        }

        AdsManagerTemplate.getInstance().showInterstitialAtOnce(source);
        return true;
    }

    /**
     * True when GDPRHelper places the device in the EEA or cannot tell, so an unknown location
     * also counts as enabled.
     */
    public static boolean isGdprPrivacyEnabled() {
        return GDPRHelper.isLocationInEeaOrUnknown();
    }

    /**
     * Loads the review class by name on the UI thread and invokes its static reviewToGooglePlay
     * with a null target; any failure, including an absent class, is printed and logged, not
     * thrown.
     */
    public static void requestInAppReview(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Class<?> reviewClass = Class.forName("com.weltaria.third.manager.DBTInAppReview");
                    reviewClass.getMethod("reviewToGooglePlay").invoke(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    UserApp.LogD("游戏调用inAppReviewStatic应用内评价报错：" + e.getMessage());
                }
            }
        });
    }

    /**
     * Logs the privacy settings page open, then acts only when Build.MANUFACTURER matches the
     * vendor literal; other devices get the log event alone.
     */
    public static void openPermissionSettings(final Activity activity) {
        logUiOpen("privacySettings_page");
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            try {
                // First tries the vendor's permission editor screen for this package.
                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                ComponentName cn = new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.setComponent(cn);
                intent.putExtra("extra_pkgname", activity.getPackageName());
                activity.startActivity(intent);
            } catch (Exception e) {
                try {
                    // If the first screen cannot start, retries the alternate editor activity with
                    // the same action and package extra.
                    Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                    ComponentName cn = new ComponentName("com.miui.securitycenter",
                            "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                    intent.setComponent(cn);
                    intent.putExtra("extra_pkgname", activity.getPackageName());
                    activity.startActivity(intent);
                } catch (Exception e1) {
                    // As a last resort, opens the standard application details settings for this
                    // package; an exception here is not caught.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Both switches must be on: the local AdsContant flag defaults to false and the online value
     * is parsed with true as its fallback, so local true with online false gives false, and local
     * false always gives false.
     */
    public static boolean isOppoCenterEnabled() {
        boolean localEnabled = AdsContantReader.getAdsContantValueBool("canShowOppoGameCenter", false);
        boolean onlineEnabled = TypeUtil.parseBoolean(OnlineParams.getString("canShowOppoGameCenter"), true);
        boolean result = localEnabled && onlineEnabled;
        LogUtil.logDebug("判断是否Oppo超休闲游戏中心{local:" + localEnabled + ", online:" + onlineEnabled + "}, return:" + result);
        return result;
    }

    public static void jumpOppoLeisure() {
        LogUtil.logDebug("打开Oppo超休闲游戏中心");
        // Proceeds only when the main activity exists and is not finishing; interstitials are
        // disabled through CommonUtil before the jump is posted to that activity's UI thread.
        Activity activity = UserApp.curApp().getMainAct();
        if (activity != null && !activity.isFinishing()) {
            CommonUtil.setAllowShowInter(false);
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    PayManagerTemplate.getInstance().jumpLeisureSubject();
                }
            });
        } else {
            LogUtil.logDebug("Activity为空");
        }
    }

    /**
     * count is only compared with 1, in which case newlines are stripped from the computed tip.
     */
    public static String getAgeTip(int count) {
        String prompt = "";
        if (!isShowUnderAgeIcon()) {
            // Looks up the string resource named shilingtishi in this package at runtime.
            String ageTipTemplate = UserApp.curApp().getResources().getString(
                    UserApp.curApp().getResources().getIdentifier("shilingtishi", "string",
                            UserApp.curApp().getPackageName()));
            int limitLevel = UnderageManager.getUnderageLimitLevel();
            LogUtil.logDebug("获取适龄提示, defalutDhilingtishi" + ageTipTemplate + ",underAgeLimitLevel:" + limitLevel);
            // The level replaces every _age_ placeholder, e.g. level 12 turns "ages _age_+" into
            // "ages 12+"; a zero level, an empty template or a template without the placeholder
            // leaves the tip empty.
            if (limitLevel != 0 && !TextUtils.isEmpty(ageTipTemplate) && ageTipTemplate.contains("_age_")) {
                prompt = ageTipTemplate.replace("_age_", String.valueOf(limitLevel));
            }
        }
        if (count == 1 && !TextUtils.isEmpty(prompt)) {
            prompt = prompt.replaceAll("\n", "");
        }

        LogUtil.logDebug("获取适龄提示：" + prompt);
        // A fixed advisory sentence is always returned, with the tip, possibly empty, appended.
        return "抵制不良游戏，拒绝盗版游戏。注意自我保护，谨防受骗上当。适度游戏益脑，沉迷游戏伤身。合理安排时间，享受健康生活。"
                + prompt;
    }

    /**
     * Logs the revoke page open, then starts RecallPrivacyActivity from activity with false and
     * null as the remaining arguments.
     */
    public static void resetPrivacyAgreement(Activity activity) {
        logUiOpen("revokePrivacy_page");
        UserApp.startActivity(activity, RecallPrivacyActivity.class, false, null);
    }
}
