/*
 * Defines an abstract callback interface plus a static factory that picks the concrete handler.
 * getInstance checks UserApp.getAppType(). For COCOS_GAME_APP it returns CocosGameCallback's
 * instance, and for any other type it returns GameCallbackDispatcher's dispatcher. Each call also
 * rewrites the static appType label, which logMessage puts in front of every line it logs under
 * the fixed TAG. Nearly all members are abstract void methods that receive codes, strings, order
 * lists or coordinates, so every concrete handler must implement all of them, including the
 * deprecated and overloaded ones.
 */
package com.weltaria.game.callback;

import com.weltaria.common.AppType;
import com.weltaria.common.UserApp;

import java.util.List;
import java.util.Map;

public abstract class GameCallback {
    private static String TAG = "COM-GameCallbackHelper";
    /**
     * Starts as "Undefined" and keeps that value until getInstance first runs.
     */
    private static String appType = "Undefined";

    /**
     * Nothing is cached: the app type is read again on every call, so a change in
     * UserApp.getAppType() takes effect on the next call. Because the label is static, a later
     * call also changes what logMessage prints for handlers obtained earlier; for example, a
     * non-Cocos call stores the raw app type string as the label.
     */
    public static GameCallback getInstance() {
        if (AppType.COCOS_GAME_APP.equals(UserApp.getAppType())) {
            appType = "Cocos";
            return CocosGameCallback.getInstance();
        } else {
            appType = UserApp.getAppType();
            return GameCallbackDispatcher.getDispatcher();
        }
    }

    /**
     * Prefixes every message with the engine label, for example "Cocos onFeedAdShow".
     */
    protected void logMessage(String msg) {
        UserApp.LogD(TAG, appType + " " + msg);
    }

    public abstract void serverLoginStateInvalidCallBack();

    public abstract void getSubscriptionResultCallBack(String pProductID, int iStatue, String expiresDate);

    public abstract void refreshState();

    /**
     * One of six abstract members that hand their result back as a return value rather than
     * through a later call. The others are getVersionCode, getStatus, getLevel, isReady and
     * encodeParam.
     */
    public abstract int queryIntByKey(int type, String key);

    public abstract void setSlotValue(int slotIndex, int value, String key);

    /**
     * Deprecated, like needCertificationCallback, yet still abstract, so every concrete subclass
     * must still implement it.
     */
    @Deprecated
    public abstract void videoShow(int videoFlag);

    public abstract void serverLoginStateExitCallBack();

    public abstract void cameraAlbumPermissionCallback(boolean permission);

    public abstract void checkTestModeCallback(String code);

    public abstract void exchangeCodeConfirmCallback(String code, String msg);

    public abstract int getVersionCode();

    public abstract void onlineIsoCountryCodeCallback(String result);

    public abstract void notifyScreenSizeChanged(int width, int height);

    public abstract void onFeedAdShow();

    public abstract void showInterstitialResult(int result);

    public abstract void redeemGetCodeCallback(String code, String msg);

    public abstract void recordSession(String sessionId, String encrypted, String iv, long timestamp);

    @Deprecated
    public abstract void needCertificationCallback(int result);

    public abstract void serverNoUiLoginGetUnionCodeCallBack(String state);

    public abstract void serverNoUiLoginUnBindCallBack(String state);

    public abstract String encodeParam(String key, String value, short device);

    public abstract void createQRcodeCallback(String path);

    public abstract void afterVideoFailed(int videoFlag);

    public abstract void showPhotoCameraAuthorizationCallback(int type, int result);

    public abstract void setStringLevel(String key, int position);

    public abstract void ranklistAddRankDataCallback(int code, String result);

    /**
     * Like getFailedOrdersByPlatCallback and startRestoreStaticCallback, it receives its data as a
     * list of string-to-string maps rather than a single string.
     */
    public abstract void getFixOrdersByPlatCallback(List<Map<String, String>> list);

    public abstract void ranklistQueryUserRankListCallback(int code, String result);

    /**
     * The flag is an int while the time is a long.
     */
    public abstract void afterVideoCompleted(int videoFlag, long actionTime);

    public abstract void checkSensitiveWordCallback(String word);

    public abstract void serverNoUiLoginUpdatePhoneMailCallBack(String state);

    public abstract void setLabel(int subscriptionStatus, String level);

    public abstract void afterShareApp(int platType);

    public abstract void setVideoButtonStatus(int status);

    /**
     * Overloaded with showGDPRInAppCallback(int, int, String). Java picks the overload by argument
     * types, so a call with one boolean lands here.
     */
    public abstract void showGDPRInAppCallback(boolean enabled);

    public abstract void getFailedOrdersByPlatCallback(List<Map<String, String>> list);

    public abstract void notifyUser(String message);

    public abstract void serverNoUiUploadCustomServerDataCallBack(String state, String key);

    public abstract int getStatus(int elapsedTime);

    public abstract void requestGameOverBigAdsCallback(int result);

    public abstract void serverNoUiLogoutCallBack(String state);

    public abstract void serverNoUiLoginAccountExitCallBack();

    public abstract void serverLoginUploadDataCallBack(int code, String key);

    public abstract void serverNoUiLoginTokenInvalidCallBack();

    public abstract void loginAppServerCallback(int code, String userInfo);

    public abstract void serverNoUiGetCustomServerDataCallBack(String state, String key, String info);

    public abstract void serverLoginGetDataCallBack(int code, String key, String value);

    public abstract void redeemGetAllInfoCallback(String code, String msg);

    public abstract void setAvatar(int width, String height);

    public abstract int getLevel();

    public abstract void serverNoUiLoginBindCallBack(String state);

    public abstract void setBadge(int badgeType, String imageBase64);

    public abstract void platSucceedCallback(String orderId, String json);

    public abstract void certificationCallback(int result);

    public abstract void setNickname(int adsFree, String nickname);

    public abstract void checkCertificationedCallback(int result);

    /**
     * No-argument overload of afterShareApp(int); concrete subclasses must implement both.
     */
    public abstract void afterShareApp();

    public abstract void locationByIpCallback(String code, String msg);

    public abstract void loginGetUserDataWithUserIdCallback(int code, String userId, String key, String info);

    public abstract void loginUploadUserDataCallback(int code, String key);

    public abstract void payFailedCallback(String orderId, String msg);

    public abstract void pauseMusic();

    public abstract void ranklistQueryRankCallback(int code, String result);

    /**
     * The finish date is passed as a long.
     */
    public abstract void recordPurchase(String orderId, String productId, String currency, String price, long finishDate, String extra);

    public abstract void exchangeCodeVerifyCallback(String code, String msg);

    public abstract void loginGetUserDataCallback(int code, String key, String info);

    /**
     * Coordinates are passed as doubles after four place names; the argument order must
     * match the implementations exactly.
     */
    public abstract void locationCallback(int code, String country, String state, String city, String subLocality, double lat, double lng);

    public abstract void serverNoUiLoginCallBack(String state);

    public abstract void redeemOffCodeCallback(String code, String msg);

    public abstract void serverLoginUserCenterCloseCallBack();

    public abstract void startNewOrderCallback(String orderId);

    public abstract void showGDPRInAppCallback(int state, int code, String info);

    public abstract void showInterstitialClose();

    public abstract void ranklistQueryRankListCallback(int code, String result);

    public abstract void redeemVerifyCodeCallback(String code, String msg);

    public abstract void loginGetUserInfoCallback(String userInfo);

    public abstract void restartGame();

    public abstract void imagePickCallback(String path);

    public abstract void onBannerShow();

    public abstract void loginCallback(int code, String userInfo);

    public abstract void gameServiceGetUserInfoCallback(int code, String userInfo);

    public abstract void copy2SystemDCIMCallback(int status);

    public abstract boolean isReady();

    public abstract void setInAppMsgUrl(String clickUrl);

    public abstract void setItemName(int imageResource, String icon);

    public abstract void setCounter(int limit, int unit, String displayFormat);

    public abstract void serverNoUiLogoutCancelCallBack(String state);

    public abstract void serverLoginResultCallBack(int type);

    public abstract void startRestoreStaticCallback(List<Map<String, String>> list);

    public abstract void serverLoginUserOverCallBack();
}
