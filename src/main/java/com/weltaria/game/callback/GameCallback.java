package com.weltaria.game.callback;

import com.weltaria.common.AppType;
import com.weltaria.common.UserApp;

import java.util.List;
import java.util.Map;

/**
 * Bridge from native code to the game runtime. getInstance chooses the implementation from the app
 * type.
 */
public abstract class GameCallback {
    private static String TAG = "COM-GameCallbackHelper";
    /**
     * Holds the engine label of the last getInstance call. It is shared across all instances and
     * written on every call.
     */
    private static String appType = "Undefined";

    /**
     * Each call re-reads the app type and overwrites appType, so log prefixes always show the most
     * recent lookup. Cocos apps get the "Cocos" label; any other type is labelled with its raw
     * type string.
     */
    public static GameCallback getInstance() {
        if (AppType.COCOS_GAME_APP.equals(UserApp.getAppType())) {
            appType = "Cocos";
            return CocosGameCallback.getInstance();
        } else {
            appType = UserApp.getAppType();
            return GameCallbackDispatcher.getInstance2();
        }
    }

    /**
     * Prefixes every message with the engine label, for example "Cocos onAdClosed".
     */
    protected void logMessage(String msg) {
        UserApp.LogD(TAG, appType + " " + msg);
    }

    public abstract void onAdClosed();

    public abstract void reportEvent(String eventName, int value, String category);

    public abstract void refreshState();

    public abstract int queryIntByKey(int type, String key);

    public abstract void setSlotValue(int slotIndex, int value, String key);

    /**
     * Deprecated, but still abstract, so every implementation must provide it.
     */
    @Deprecated
    public abstract void setLegacyState(int state);

    public abstract void pauseTimer();

    public abstract void setSoundEnabled(boolean enabled);

    public abstract void trackPurchase(String orderId);

    public abstract void setUserTag(String key, String value);

    public abstract int getVersionCode();

    public abstract void showToast(String message);

    public abstract void setRewardLevel(int level, int reward);

    public abstract void resetProgress();

    public abstract void setVolume(int volume);

    public abstract void setAccountName(String accountName, String accountType);

    /**
     * Carries the session id with an encrypted payload and its IV together; implementations need
     * both values to use the payload.
     */
    public abstract void recordSession(String sessionId, String encrypted, String iv, long timestamp);

    /**
     * Deprecated, but still abstract, so every implementation must provide it.
     */
    @Deprecated
    public abstract void setLegacyMode(int mode);

    public abstract void openUrl(String url);

    public abstract void requestLogin(String account);

    /**
     * The device argument is a short, so callers pass values within -32768..32767.
     */
    public abstract String encodeParam(String key, String value, short device);

    public abstract void shareContent(String text);

    public abstract void setCoinCount(int count);

    public abstract void setScore(int score, int multiplier);

    public abstract void setStringLevel(String key, int position);

    public abstract void setEntryTitle(int id, String title);

    public abstract void updateRanking(List<Map<String, String>> items);

    public abstract void setHint(int type, String hint);

    /**
     * The hour is an int while the minute is a long.
     */
    public abstract void setTimeout(int hour, long minute);

    public abstract void loadConfig(String configPath);

    public abstract void playSound(String path);

    public abstract void setLabel(int subscriptionStatus, String level);

    public abstract void setMode(int mode);

    public abstract void setProgress(int progress);

    public abstract void setVibration(boolean enabled);

    public abstract void syncList(List<Map<String, String>> items);

    public abstract void notifyUser(String message);

    public abstract void setPreference(String key, String value);

    public abstract int getStatus(int elapsedTime);

    public abstract void setDifficulty(int limit);

    public abstract void logout(String accountName);

    public abstract void startGame();

    public abstract void setTextValue(int bbtType, String value);

    public abstract void pauseGame();

    public abstract void setIconName(int position, String name);

    public abstract void trackEvent(String category, String action, String label);

    public abstract void showDialog(int mode, String title, String message);

    public abstract void setScreen(String screenId, String screenName);

    public abstract void setAvatar(int width, String height);

    public abstract int getLevel();

    public abstract void joinGroup(String phoneNumber);

    public abstract void setBadge(int badgeType, String imageBase64);

    public abstract void setRegion(String region, String country);

    public abstract void setLanguage(int languageCode);

    public abstract void setNickname(int adsFree, String nickname);

    public abstract void setGameSpeed(int speed);

    public abstract void exitGame();

    public abstract void setChannelId(String channelId, String adultApp);

    public abstract void showRewardAd(int positionId, String type, String amount, String title);

    public abstract void setLocale(int adType, String positionId);

    public abstract void trackScreen(String screenName, String temperature);

    public abstract void pauseMusic();

    public abstract void setAdSlot(int index, String assetPath);

    /**
     * The price is passed as a long, not as a floating-point value.
     */
    public abstract void recordPurchase(String productId, String transactionId, String productName, String currency, long price, String receiptData);

    public abstract void setDeviceId(String ttaType, String deviceId);

    public abstract void setAchievement(int quantity, String skuId, String serverName);

    /**
     * Coordinates are passed as doubles after five string identifiers; the argument order must
     * match the implementations exactly.
     */
    public abstract void setLocation(int category, String adId, String pageName, String channelId, String position, double latitude, double longitude);

    public abstract void setToken(String jwt);

    public abstract void setExtraData(String key, String value);

    public abstract void clearData();

    public abstract void setServerUrl(String url);

    public abstract void setTimerValue(int pageNumber, int bbtType, String buttonTitle);

    public abstract void resumeGame();

    public abstract void setGroupName(int level, String levelType);

    public abstract void setSecret(String mintNumber, String initVector);

    public abstract void setAvatarUrl(String url);

    public abstract void restartGame();

    public abstract void setTitle(String value);

    public abstract void clearSession();

    public abstract void setCategory(int adKey, String width);

    public abstract void setRankName(int width, String adUnit);

    public abstract void setRank(int number);

    /**
     * Callers can check this before invoking the other methods.
     */
    public abstract boolean isReady();

    public abstract void setMessage(String json);

    public abstract void setItemName(int imageResource, String icon);

    public abstract void setCounter(int limit, int unit, String displayFormat);

    public abstract void setPlayerTag(String tag);

    public abstract void setStage(int showRewardAd);

    public abstract void saveList(List<Map<String, String>> list);

    public abstract void finishGame();
}
