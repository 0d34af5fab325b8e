/*
 * Turns platform callbacks for login, cloud data, purchases, ads, video, rank lists, redeem codes,
 * location and photo permissions into named events for the running game. Most overrides log their
 * arguments, put them into a fresh HashMap under keys spelled like the parameter names, and pass
 * that map with an event name to callbackByMap. callbackByMap looks up the top activity in
 * ActivityStack, casts it to MainGameAct and calls commonCallbackByMap. The order and restore list
 * callbacks skip the map and go through callbackByList instead. One shared instance comes from
 * getDispatcher, and the static forwarders keep no state, so each event reaches whichever
 * MainGameAct is on top when the call is made. Some overrides only log, have empty bodies or
 * return fixed values, and send nothing to the game.
 */
package com.weltaria.game.callback;

import com.weltaria.common.utils.ActivityStack;
import com.weltaria.game.MainGameAct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 回调分发器，用于将通用的统计、分享回调转换成游戏可以使用的回调
 */
public class GameCallbackDispatcher extends GameCallback {

	/**
	 * Set once by getDispatcher. It is volatile so that a thread reading it outside the lock sees
	 * a fully constructed dispatcher, not a reference published before the constructor's writes
	 * are visible.
	 */
	private static volatile GameCallbackDispatcher instance;

	/**
	 * Private so the only instance is the one created by getDispatcher.
	 */
	private GameCallbackDispatcher() {
	}

	/**
	 * Double-checked locking: the first null test skips the lock once the instance exists. The
	 * second test, inside the lock, stops a thread that waited on the lock from building a second
	 * instance. For example, threads A and B both see null; A enters and creates the instance; B
	 * then enters, sees it is no longer null and returns A's instance.
	 */
	public static GameCallbackDispatcher getDispatcher() {
		if (instance == null) {
			synchronized (GameCallbackDispatcher.class) {
				if (instance == null) {
					instance = new GameCallbackDispatcher();
				}
			}
		}

		return instance;
	}

	// 通过当前的主游戏界面把回调转发给游戏
	public static void callbackByMap(String methodName, HashMap<String, Object> map) {
		// Precondition: the activity on top of ActivityStack must be a MainGameAct. Any other
		// activity type makes this cast throw ClassCastException, and that exception propagates to
		// whoever invoked the callback.
		MainGameAct gameAct = (MainGameAct) ActivityStack.getInstance().
				getTopActivity();
		// commonCallbackByMap receives only the method name string and the map; the Java method
		// the event came from is not passed along. Two overrides that send the same name therefore
		// look identical to the receiver.
		gameAct.commonCallbackByMap(methodName, map);
	}

	/**
	 * Uses the same top-activity lookup and cast as callbackByMap, but passes the list of string
	 * maps on exactly as received, with no logging and no extra keys.
	 */
	public static void callbackByList(String methodName, List<Map<String, String>> list) {
		MainGameAct gameAct = (MainGameAct) ActivityStack.getInstance().
				getTopActivity();
		gameAct.commonCallbackByList(methodName, list);
	}

	/**
	 * Thin wrapper over the inherited logMessage, so the overrides that log all go through one
	 * place.
	 */
	private void log(String msg) {
		logMessage(msg);
	}

	@Override
	public void serverLoginStateInvalidCallBack() {
		// The log text is serverLoginResultCallBack, the name of a different event, so in log
		// output this event appears under that name.
		log("serverLoginResultCallBack");
		// There are no arguments to forward, but callbackByMap still takes a map, so an empty one
		// is sent and the game receives only the event name.
		HashMap<String, Object> map = new HashMap<>();
		callbackByMap("serverLoginStateInvalidCallBack", map);
	}

	@Override
	public void getSubscriptionResultCallBack(String pProductID, int iStatue, String expiresDate) {
		log("getSubscriptionResultCallBack, pProductID:" + pProductID + ",iStatue:" + iStatue + ",expiresDate:" + expiresDate);
		HashMap<String, Object> map = new HashMap<>();
		map.put("pProductID", pProductID);
		// Primitive arguments such as iStatue are autoboxed to Integer because the map holds
		// Object values.
		map.put("iStatue", iStatue);
		map.put("expiresDate", expiresDate);
		callbackByMap("getSubscriptionResultCallBack", map);
	}

	@Override
	public void serverLoginUserOverCallBack() {
		log("serverLoginUserOverCallBack");
		HashMap<String, Object> map = new HashMap<>();
		callbackByMap("serverLoginUserOverCallBack", map);
	}

	@Override
	@Deprecated
	public void videoShow(int videoFlag) {

		log("视频展示回调, videoFlag:" + videoFlag);
		HashMap<String, Object> map = new HashMap<>();
		map.put("videoFlag", videoFlag);
		// actionTime is read from the wall clock here at dispatch, in milliseconds since the
		// epoch, rather than taken from the caller.
		map.put("actionTime", System.currentTimeMillis());
		// Sent under videoShow, an event name separate from afterVideo, which carries play
		// results.
		callbackByMap("videoShow", map);

	}

	@Override
	public void serverLoginStateExitCallBack() {
		log("serverLoginStateExitCallBack");
		HashMap<String, Object> map = new HashMap<>();
		callbackByMap("serverLoginStateExitCallBack", map);
	}


	/**
	 * The log text and the permission key differ from showPhotoCameraAuthorizationCallback, which is also logged as a photo
	 * callback but sends showPhotoCameraAuthorizationCallback.
	 */
	@Override
	public void cameraAlbumPermissionCallback(boolean permission) {
		log("图片相册和拍照获取成功的回调, permission:" + permission);
		HashMap<String, Object> map = new HashMap<>();
		map.put("permission", permission);
		callbackByMap("cameraAlbumPermissionCallback", map);


	}


	@Override
	public void checkTestModeCallback(String code) {
		log("checkTestModeCallback---code:" + code);
		HashMap<String, Object> map = new HashMap<>();
		// code stays a String here and in the redeem, exchange and location-by-IP events. The rank
		// list, login and cloud data events send code as a boxed Integer, so the same key holds
		// different value types depending on the event.
		map.put("code", code);
		callbackByMap("checkTestModeCallback", map);

	}

	@Override
	public void exchangeCodeConfirmCallback(String code, String msg) {
		log("exchangeCodeConfirmCallback---code:" + code + ",msg:" + msg);
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", code);
		map.put("msg", msg);
		callbackByMap("exchangeCodeConfirmCallback", map);

	}


	@Override
	public void onlineIsoCountryCodeCallback(String result) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("result", result);
		// The event name starts with an upper-case O, unlike the override name, so the receiver
		// must match OnlineIsoCountryCodeCallback in exactly that case.
		callbackByMap("OnlineIsoCountryCodeCallback", map);
	}


	@Override
	public void notifyScreenSizeChanged(int width, int height) {
		HashMap<String, Object> map = new HashMap<>();
		// Width and height are forwarded without logging, as boxed Integers.
		map.put("width", width);
		map.put("height", height);
		callbackByMap("notifyScreenSizeChanged", map);
	}


	@Override
	public void onFeedAdShow() {
		log("onFeedAdShow");
		HashMap<String, Object> map = new HashMap<>();
		callbackByMap("onFeedAdShow", map);

	}


	@Override
	public void showInterstitialResult(int result) {
		log("插屏广告展示回调 showInterstitialResultCallback---result:" + result);
		HashMap<String, Object> map = new HashMap<>();
		map.put("result", result);
		// As in videoShow, the timestamp is taken at the moment this method runs, not passed in by
		// the caller.
		map.put("actionTime", System.currentTimeMillis());
		callbackByMap("showInterstitialResult", map);

	}

	@Override
	public void redeemGetCodeCallback(String code, String msg) {
		log("redeemGetCodeCallback---code:" + code + ",msg:" + msg);
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", code);
		map.put("msg", msg);
		callbackByMap("redeemGetCodeCallback", map);
	}

	@Override
	@Deprecated
	public void needCertificationCallback(int result) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("result", result);
		callbackByMap("needCertificationCallback", map);
	}

	@Override
	public void serverNoUiLoginGetUnionCodeCallBack(String state) {
		// Only the event name is logged. The state string is forwarded under state but never
		// appears in the log; the other serverNoUi and serverLogin data forwarders follow the same
		// pattern.
		log("serverNoUiLoginGetUnionCodeCallBack");
		HashMap<String, Object> map = new HashMap<>();
		map.put("state", state);
		callbackByMap("serverNoUiLoginGetUnionCodeCallBack", map);
	}

	@Override
	public void serverNoUiLoginUnBindCallBack(String state) {
		log("serverNoUiLoginUnBindCallBack");
		HashMap<String, Object> map = new HashMap<>();
		map.put("state", state);
		callbackByMap("serverNoUiLoginUnBindCallBack", map);
	}


	@Override
	public void createQRcodeCallback(String path) {
		log("获取二维码的回调, path:" + path);
		HashMap<String, Object> map = new HashMap<>();
		map.put("path", path);
		callbackByMap("createQRcodeCallback", map);

	}


	@Override
	public void afterVideoFailed(int videoFlag) {
		// A failure reaches the game as afterVideo with result 1 and no actionTime key. For
		// example, afterVideoFailed(3) sends afterVideo with videoFlag 3 and result 1.
		onVideoResult(videoFlag, 1);
	}

	@Override
	public void showPhotoCameraAuthorizationCallback(int type, int result) {
		// This log prefix is the same one used by cameraAlbumPermissionCallback and
		// imagePickCallback, so in the log these three events are told apart only by the fields
		// that follow it.
		log("图片相册和拍照获取成功的回调, type:" + type + "result:" + result);
		HashMap<String, Object> map = new HashMap<>();
		map.put("type", type);
		map.put("result", result);
		callbackByMap("showPhotoCameraAuthorizationCallback", map);


	}


	@Override
	public void ranklistAddRankDataCallback(int code, String result) {
		log("ranklistAddRankDataCallback, code:" + code + ",result:" + result);
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", code);
		map.put("result", result);
		callbackByMap("ranklistAddRankDataCallback", map);
	}

	@Override
	public void getFixOrdersByPlatCallback(List<Map<String, String>> list) {
		// Passed straight to callbackByList with no logging. The list is neither copied nor
		// checked here, so an empty or null list goes on to the game as received.
		callbackByList("getFixOrdersByPlatCallback", list);
	}

	@Override
	public void ranklistQueryUserRankListCallback(int code, String result) {
		log("ranklistQueryUserRankListCallback, code:" + code + ",result:" + result);
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", code);
		map.put("result", result);
		callbackByMap("ranklistQueryUserRankListCallback", map);

	}

	@Override
	public void afterVideoCompleted(int videoFlag, long actionTime) {
		// Success maps to result 0 and keeps the caller's actionTime. For example,
		// afterVideoCompleted(2, t) sends afterVideo with videoFlag 2, result 0 and actionTime t,
		// so within afterVideo result 0 comes from completion and 1 from failure.
		onVideoResultAt(videoFlag, 0, actionTime);
	}


	@Override
	public void checkSensitiveWordCallback(String word) {
		log("checkSensitiveWordCallback---word:" + word);
		HashMap<String, Object> map = new HashMap<>();
		map.put("word", word);
		callbackByMap("checkSensitiveWordCallback", map);

	}

	@Override
	public void serverNoUiLoginUpdatePhoneMailCallBack(String state) {
		log("serverNoUiLoginUpdatePhoneMailCallBack");
		HashMap<String, Object> map = new HashMap<>();
		map.put("state", state);
		callbackByMap("serverNoUiLoginUpdatePhoneMailCallBack", map);
	}

	/**
	 * Sends afterShareApp with a platType key. afterShareApp() sends the same method name with an empty
	 * map, so the game must handle afterShareApp with or without platType.
	 */
	@Override
	public void afterShareApp(int platType) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("platType", platType);
		callbackByMap("afterShareApp", map);
	}

	@Override
	public void setVideoButtonStatus(int status) {
		log("设置激励视频按钮状态, status:" + status);
		HashMap<String, Object> map = new HashMap<>();
		map.put("status", status);
		callbackByMap("setVideoButtonStatus", map);
	}

	@Override
	public void showGDPRInAppCallback(boolean enabled) {
		log("showGDPRInAppCallback, 暂无需求，暂不实现");
	}


	@Override
	public void getFailedOrdersByPlatCallback(List<Map<String, String>> list) {
		callbackByList("getFailedOrdersByPlatCallback", list);
	}

	/**
	 * Builds afterVideo with all three keys. Within this class, only afterVideoCompleted calls it,
	 * always passing result 0.
	 */
	public void onVideoResultAt(int videoFlag, int result, long actionTime) {
		log("视频播放回调, videoFlag:" + videoFlag + ",result:" + result);
		HashMap<String, Object> map = new HashMap<>();
		map.put("videoFlag", videoFlag);
		map.put("result", result);
		map.put("actionTime", actionTime);
		callbackByMap("afterVideo", map);
	}

	@Override
	public void serverNoUiUploadCustomServerDataCallBack(String state, String key) {
		log("serverNoUiUploadCustomServerDataCallBack");
		HashMap<String, Object> map = new HashMap<>();
		map.put("state", state);
		map.put("key", key);
		callbackByMap("serverNoUiUploadCustomServerDataCallBack", map);
	}

	/**
	 * afterVideo without actionTime; afterVideoFailed reaches the game through here.
	 */
	public void onVideoResult(int videoFlag, int result) {
		log("视频播放回调, videoFlag:" + videoFlag + ",result:" + result);
		HashMap<String, Object> map = new HashMap<>();
		map.put("videoFlag", videoFlag);
		map.put("result", result);
		// Uses the same event name as onVideoResultAt, so a handler for afterVideo has to treat
		// actionTime as an optional key.
		callbackByMap("afterVideo", map);
	}

	@Override
	public void requestGameOverBigAdsCallback(int result) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("result", result);
		callbackByMap("requestGameOverBigAdsCallback", map);
	}

	@Override
	public void serverNoUiLogoutCallBack(String state) {
		log("serverNoUiLogoutCallBack");
		HashMap<String, Object> map = new HashMap<>();
		map.put("state", state);
		callbackByMap("serverNoUiLogoutCallBack", map);
	}

	@Override
	public void serverNoUiLoginAccountExitCallBack() {
		log("serverNoUiLoginAccountExitCallBack");
		HashMap<String, Object> map = new HashMap<>();
		callbackByMap("serverNoUiLoginAccountExitCallBack", map);
	}


	@Override
	public void serverLoginUploadDataCallBack(int code, String key) {
		log("serverLoginUploadDataCallBack");
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", code);
		map.put("key", key);
		callbackByMap("serverLoginUploadDataCallBack", map);
	}

	@Override
	public void serverNoUiLoginTokenInvalidCallBack() {
		log("serverNoUiLoginTokenInvalidCallBack");
		HashMap<String, Object> map = new HashMap<>();
		callbackByMap("serverNoUiLoginTokenInvalidCallBack", map);
	}

	@Override
	public void loginAppServerCallback(int code, String userInfo) {
		log("loginAppServerCallback, code:" + code + ",userInfo:" + userInfo);
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", code);
		map.put("userInfo", userInfo);
		callbackByMap("loginAppServerCallback", map);
	}

	@Override
	public void serverNoUiGetCustomServerDataCallBack(String state, String key, String info) {
		log("serverNoUiGetCustomServerDataCallBack");
		HashMap<String, Object> map = new HashMap<>();
		map.put("state", state);
		map.put("key", key);
		map.put("info", info);
		callbackByMap("serverNoUiGetCustomServerDataCallBack", map);
	}

	@Override
	public void serverLoginGetDataCallBack(int code, String key, String value) {
		log("serverLoginGetDataCallBack");
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", code);
		map.put("key", key);
		map.put("value", value);
		callbackByMap("serverLoginGetDataCallBack", map);
	}

	@Override
	public void redeemGetAllInfoCallback(String code, String msg) {
		log("redeemGetAllInfoCallback---code:" + code + ",msg:" + msg);
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", code);
		map.put("msg", msg);
		callbackByMap("redeemGetAllInfoCallback", map);
	}

	@Override
	public void serverNoUiLoginBindCallBack(String state) {
		log("serverNoUiLoginBindCallBack");
		HashMap<String, Object> map = new HashMap<>();
		map.put("state", state);
		callbackByMap("serverNoUiLoginBindCallBack", map);
	}


	@Override
	public void platSucceedCallback(String orderId, String json) {
		// The purchase json is forwarded as the raw String it arrived as, without parsing, under
		// json next to orderId.
		log("platSucceedCallback, orderId:" + orderId + ",json:" + json);
		HashMap<String, Object> map = new HashMap<>();
		map.put("orderId", orderId);
		map.put("json", json);
		callbackByMap("platSucceedCallback", map);

	}


	@Override
	public void certificationCallback(int result) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("result", result);
		// Certification results are not logged. result is sent as a boxed Integer under the key
		// result, a key name several other events also use.
		callbackByMap("certificationCallback", map);
	}

	@Override
	public void checkCertificationedCallback(int result) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("result", result);
		callbackByMap("checkCertificationedCallback", map);
	}


	/**
	 * Empty map under afterShareApp; see afterShareApp(int) for the variant that carries platType.
	 */
	@Override
	public void afterShareApp() {
		log("好评回调了");
		HashMap<String, Object> map = new HashMap<>();
		callbackByMap("afterShareApp", map);
	}

	@Override
	public void locationByIpCallback(String code, String msg) {
		log("locationByIpCallback---code:" + code + ",msg:" + msg);
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", code);
		map.put("msg", msg);
		callbackByMap("locationByIpCallback", map);

	}

	/**
	 * Logs as loginGetUserDataCallback but dispatches loginGetUserDataWithUserIdCallback, which
	 * adds userId to the keys sent by loginGetUserDataCallback.
	 */
	@Override
	public void loginGetUserDataWithUserIdCallback(int code, String userId, String key, String info) {
		log("loginGetUserDataCallback, code:" + code + ",userId:" + userId + ",key:" + key + ",info:" + info);
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", code);
		map.put("userId", userId);
		map.put("key", key);
		map.put("info", info);
		callbackByMap("loginGetUserDataWithUserIdCallback", map);

	}

	@Override
	public void loginUploadUserDataCallback(int code, String key) {
		log("loginUploadUserDataCallback, code:" + code + ",key:" + key);
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", code);
		map.put("key", key);
		callbackByMap("loginUploadUserDataCallback", map);

	}


	@Override
	public void payFailedCallback(String orderId, String msg) {
		// The log labels the message erroMsg, but the map key is msg, the same key the redeem and
		// exchange code events use.
		log("payFailedCallback, orderId:" + orderId + ",erroMsg:" + msg);
		HashMap<String, Object> map = new HashMap<>();
		map.put("orderId", orderId);
		map.put("msg", msg);
		callbackByMap("payFailedCallback", map);

	}


	@Override
	public void ranklistQueryRankCallback(int code, String result) {
		log("ranklistQueryRankCallback, code:" + code + ",result:" + result);
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", code);
		map.put("result", result);
		callbackByMap("ranklistQueryRankCallback", map);

	}


	@Override
	public void recordPurchase(String orderId, String productId, String currency, String price, long finishDate, String extra) {
		// Only the finish date is logged. None of the purchase arguments are put in a map or sent
		// to the game.
		log("Pay finishDate:" + finishDate);
	}

	@Override
	public void exchangeCodeVerifyCallback(String code, String msg) {
		log("exchangeCodeVerifyCallback---code:" + code + ",msg:" + msg);
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", code);
		map.put("msg", msg);
		callbackByMap("exchangeCodeVerifyCallback", map);

	}

	@Override
	public void loginGetUserDataCallback(int code, String key, String info) {
		log("loginGetUserDataCallback, code:" + code + ",key:" + key + ",info:" + info);
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", code);
		map.put("key", key);
		map.put("info", info);
		callbackByMap("loginGetUserDataCallback", map);

	}


	@Override
	public void locationCallback(int code, String country, String state, String city, String subLocality, double lat, double lng) {
		log("locationCallback, code:" + code + ",country:" + country + ",state:" + state + ",city:" + city + ",subLocality:" + subLocality + ",lat:" + lat + ",lng:" + lng);
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", code);
		map.put("country", country);
		map.put("state", state);
		map.put("city", city);
		map.put("subLocality", subLocality);
		// Coordinates are boxed to Double, so this map carries floating-point values under lat and
		// lng alongside the String place fields and the Integer code.
		map.put("lat", lat);
		map.put("lng", lng);
		callbackByMap("locationCallback", map);
	}

	@Override
	public void serverNoUiLoginCallBack(String state) {
		log("serverNoUiLoginCallBack");
		HashMap<String, Object> map = new HashMap<>();
		map.put("state", state);
		callbackByMap("serverNoUiLoginCallBack", map);
	}

	@Override
	public void redeemOffCodeCallback(String code, String msg) {
		log("redeemOffCodeCallback---code:" + code + ",msg:" + msg);
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", code);
		map.put("msg", msg);
		callbackByMap("redeemOffCodeCallback", map);

	}


	@Override
	public void serverLoginUserCenterCloseCallBack() {
		log("serverLoginUserCenterCloseCallBack");
		HashMap<String, Object> map = new HashMap<>();
		callbackByMap("serverLoginUserCenterCloseCallBack", map);
	}

	@Override
	public void startNewOrderCallback(String orderId) {
		log("startNewOrderCallback, orderId:" + orderId);
		HashMap<String, Object> map = new HashMap<>();
		map.put("orderId", orderId);
		callbackByMap("startNewOrderCallback", map);

	}

	@Override
	public void showGDPRInAppCallback(int state, int code, String info) {
		log("showGDPRInAppCallback, 暂无需求，暂不实现");
	}

	@Override
	public void showInterstitialClose() {
		log("插屏广告关闭回调 showInterstitialCloseCallback");
		HashMap<String, Object> map = new HashMap<>();
		// The close event has no arguments, so the game gets an empty map. showInterstitialResult,
		// by contrast, carries result and actionTime.
		callbackByMap("showInterstitialClose", map);
	}


	@Override
	public void ranklistQueryRankListCallback(int code, String result) {
		log("ranklistQueryRankListCallback, code:" + code + ",result:" + result);
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", code);
		map.put("result", result);
		callbackByMap("ranklistQueryRankListCallback", map);

	}


	@Override
	public void redeemVerifyCodeCallback(String code, String msg) {
		log("redeemVerifyCodeCallback---code:" + code + ",msg:" + msg);
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", code);
		map.put("msg", msg);
		callbackByMap("redeemVerifyCodeCallback", map);

	}


	@Override
	public void loginGetUserInfoCallback(String userInfo) {
		log("loginGetUserInfoCallback---userInfo:" + userInfo);
		HashMap<String, Object> map = new HashMap<>();
		map.put("userInfo", userInfo);
		callbackByMap("loginGetUserInfoCallback", map);

	}


	@Override
	public void imagePickCallback(String path) {
		log("图片相册和拍照获取成功的回调, path:" + path);
		HashMap<String, Object> map = new HashMap<>();
		map.put("path", path);
		callbackByMap("imagePickCallback", map);

	}


	@Override
	public void onBannerShow() {
		log("onBannerShow");
		HashMap<String, Object> map = new HashMap<>();
		callbackByMap("onBannerShow", map);

	}


	@Override
	public void loginCallback(int code, String userInfo) {
		log("游戏登入回调, code:" + code + ",userInfo:" + userInfo);
		HashMap<String, Object> map = new HashMap<>();
		// loginCallback, loginAppServerCallback and gameServiceGetUserInfoCallback all send the
		// same code and userInfo keys, so only the event name tells them apart.
		map.put("code", code);
		map.put("userInfo", userInfo);
		callbackByMap("loginCallback", map);

	}

	@Override
	public void gameServiceGetUserInfoCallback(int code, String userInfo) {
		log("gameServiceGetUserInfoCallback---code:" + code + ",userInfo:" + userInfo);
		HashMap<String, Object> map = new HashMap<>();
		map.put("code", code);
		map.put("userInfo", userInfo);
		callbackByMap("gameServiceGetUserInfoCallback", map);

	}

	@Override
	public void copy2SystemDCIMCallback(int status) {
		HashMap<String, Object> map = new HashMap<>();
		map.put("status", status);
		// status is not logged and is forwarded as a boxed Integer.
		callbackByMap("copy2SystemDCIMCallback", map);
	}

	@Override
	public void setInAppMsgUrl(String clickUrl) {
		log("setInAppMsgUrl---clickUrl:" + clickUrl);
		HashMap<String, Object> map = new HashMap<>();
		map.put("clickUrl", clickUrl);
		callbackByMap("setInAppMsgUrl", map);
	}

	@Override
	public void serverNoUiLogoutCancelCallBack(String state) {
		log("serverNoUiLogoutCancelCallBack");
		HashMap<String, Object> map = new HashMap<>();
		map.put("state", state);
		callbackByMap("serverNoUiLogoutCancelCallBack", map);
	}

	@Override
	public void serverLoginResultCallBack(int type) {
		log("serverLoginResultCallBack---type:" + type);
		HashMap<String, Object> map = new HashMap<>();
		map.put("type", type);
		// The login result type is forwarded as a boxed Integer under type.
		callbackByMap("serverLoginResultCallBack", map);
	}


	@Override
	public void startRestoreStaticCallback(List<Map<String, String>> list) {
		// The restore list is passed through unchanged and unlogged, like the two order list
		// callbacks.
		callbackByList("startRestoreStaticCallback", list);
	}

	/**
	 * Returns 0 whatever code and key are given; nothing is looked up and nothing is sent to the
	 * game.
	 */
	@Override
	public int queryIntByKey(int code, String key) {
		return 0;
	}

	@Override
	public void setSlotValue(int state, int code, String msg) {
	}

	@Override
	public int getVersionCode() {
		// Reports 0 as the version code; no version lookup is made here.
		return 0;
	}

	@Override
	public void recordSession(String name, String value, String extra, long time) {
	}

	@Override
	public String encodeParam(String text, String extra, short flag) {
		return "";
	}

	@Override
	public void setStringLevel(String key, int value) {
	}

	@Override
	public void setLabel(int code, String result) {
	}

	@Override
	public void notifyUser(String text) {
	}

	@Override
	public int getStatus(int type) {
		// Returns 0 for any type value.
		return 0;
	}

	@Override
	public void setAvatar(int code, String msg) {
	}

	@Override
	public int getLevel() {
		// Reports level 0 unconditionally.
		return 0;
	}

	@Override
	public void setBadge(int code, String info) {
	}

	@Override
	public void setNickname(int code, String data) {
	}

	/**
	 * pauseMusic and the other void overrides from here to the end of the class have empty bodies
	 * and send no event to the game.
	 */
	@Override
	public void pauseMusic() {
	}

	@Override
	public void refreshState() {
	}

	@Override
	public boolean isReady() {
		// Reports ready unconditionally, so a caller that checks isReady is never held back by
		// this dispatcher.
		return true;
	}

	@Override
	public void setItemName(int code, String state) {
	}

	@Override
	public void setCounter(int state, int code, String result) {
	}

	@Override
	public void restartGame() {
	}
}
