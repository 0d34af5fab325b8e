/*
 * Keeps a key/value map of remote configuration fetched from the ops host, with a
 * SharedPreferences copy of the last good payload for reads before any sync. init stores the
 * context and Volley queue that forceUpdate and syncNow rely on, so it must be called first.
 * syncNow builds the request parameters and starts a single-thread scheduled executor that runs
 * SyncTask every 5 s. Each run sends the encrypted parameters in a GET, decrypts the reply, and on
 * code "0" saves and caches opsContents, then reschedules for 30 minutes later. Failures are
 * counted, and the tenth one triggers the same 30-minute backoff.
 */
package com.weltaria.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.PrefsHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.HostManager;
import com.weltaria.common.net.NetworkUtil;
import com.weltaria.common.trace.PerformanceTrace;
import com.weltaria.common.utils.AESUtil;
import com.weltaria.common.utils.DeviceUtil;
import com.weltaria.common.utils.EncryptUtil;
import com.weltaria.common.utils.NamedThreadFactory;
import com.tallara.common.statistic.StatisticAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 统一远程参数配置接口实现类
 */
@Deprecated
class OnlineConfigSync {

	private static final String TAG = "COM-OnlineParams";

	// 库内参数定义，不要变动名称
	public static String prefsName = "onlineSp";
	/**
	 * Prefs key under which the last opsContents JSON is kept in the prefs file prefsName;
	 * getString and getAllConfig read it back when the in-memory map is still null.
	 */
	public static String jsonCacheKey = "onlineJson";
	// 单例访问对象
	private static volatile OnlineConfigSync instance;

	private static final Object lock = new Object();

	private String baseUrl = HostManager.getInstance().getHost("ops");
	/**
	 * Null means not loaded yet rather than empty; parseAndCache creates the map on first use,
	 * either from prefs or from a sync.
	 */
	private ConcurrentHashMap<String, String> configCache;
	private Context context;
	private RequestQueue requestQueue;
	private Timer timer;
	/**
	 * The executor that currently runs SyncTask; startPeriodicSync shuts the previous one down
	 * before replacing it, so only one schedule is live.
	 */
	private ScheduledExecutorService syncService;

	private OnlineConfigSync() {
	}

	public static OnlineConfigSync getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new OnlineConfigSync();
				}
			}
		}
		return instance;
	}

	/**
	 * Must run before forceUpdate or syncNow, because those read context and requestQueue, which
	 * stay null otherwise.
	 */
	public static OnlineConfigSync init(Context context, RequestQueue requestQueue) {
		instance = getInstance();
		instance.timer = new Timer("onlineSycTimer", true);
		instance.requestQueue = requestQueue;
		instance.context = context;
		return instance;
	}

	public boolean isReportEnabled() {
		return PrefsHelper.getBoolean("isReportDBTOnlineConfigSyncResult", false);
	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
	}

	/**
	 * A missing key, a failed load or any exception all yield "", so callers cannot tell an absent
	 * key from an empty value.
	 */
	public static String getString(String key) {
		try {
			if (getInstance().configCache == null) {
				String cached = getPrefs(UserAppHelper.curApp()).getString(jsonCacheKey, "");
				getInstance().parseAndCache(cached);
			}

			String ret = "";
			if (getInstance().configCache.containsKey(key))
				ret = getInstance().configCache.get(key);
			return ret;
		} catch (Exception e) {
		}
		return "";
	}

	HashMap<String, String> getAllConfig() {
		if (getInstance().configCache == null) {
			String cached = getPrefs(UserAppHelper.curApp()).getString(jsonCacheKey, "");
			parseAndCache(cached);
		}
		return new HashMap<String, String>(instance.configCache);
	}

	/**
	 * Merges and then prunes: with cache {a=1, b=2} and json {"a":"3","c":{"x":1}}, the result is
	 * a=3 and c={"x":1}, and b is dropped. An empty string or "{}" returns early and leaves the
	 * old values in place; a parse failure or a non-object root clears the map.
	 */
	private void parseAndCache(String jsonStr) {
		if (instance.configCache == null)
			instance.configCache = new ConcurrentHashMap<String, String>();
		if (TextUtils.isEmpty(jsonStr) || "{}".equals(jsonStr))
			return;
		try {
			JsonObject rootObj = (JsonObject) new JsonParser().parse(jsonStr);
			for (String key : rootObj.keySet()) {
				String value = "";
				JsonElement jsonElement = rootObj.get(key);
				// Primitives are unwrapped, so "1" and 1 both become "1"; arrays and objects keep
				// their JSON text, and a JSON null is stored as the text "null".
				if (jsonElement != null && jsonElement.isJsonPrimitive()) {
					value = jsonElement.getAsString();
				} else if (jsonElement != null) {
					value = jsonElement.toString();
				}
				if (value != null && key != null) {
					getInstance().configCache.put(key, value);
				}
			}
			// Runs after the puts, so it only removes keys the new payload no longer contains.
			getInstance().configCache.keySet().retainAll(rootObj.keySet());
		} catch (Exception e) {
			getInstance().configCache.clear();
		}
	}

	/**
	 * Empty arguments make buildParams fall back to app values; the launcher task registered here
	 * is completed by SyncTask after a successful sync.
	 */
	public OnlineConfigSync forceUpdate() {
		if (NetworkUtil.isNetworkAvailable(context)) {
			UserAppHelper.getInstance().registerLauncherTask("updateOnlineConfig", false);

		}
		PerformanceTrace.startPerformanceTrace("dbt_online_config");
		return syncNow("", "", "");
	}

	public OnlineConfigSync syncNow(String umengKey, String chnl, String versionName) {
		startPeriodicSync(context, requestQueue, buildParams(context,
				umengKey, chnl, versionName), 0, 5000);
		return getInstance();
	}

	/**
	 * Empty arguments are filled from UserAppHelper. For AppType.SDK apps, umengId is replaced by
	 * a device value and proxy=1 is added. Any exception becomes a RuntimeException, which reaches
	 * the syncNow caller before anything is scheduled.
	 */
	private Map<String, String> buildParams(Context context, String appKey,
											String channel, String version) {
		Map<String, String> params = null;
		try {
			String umengAppKey = UserAppHelper.getUmengAppKey();
			String appVersion = UserAppHelper.getVersionName(context);
			String appChannel = UserAppHelper.getAppChannelStatic();

			if (TextUtils.isEmpty(appKey))
				appKey = umengAppKey;
			if (TextUtils.isEmpty(channel))
				channel = appChannel;
			if (TextUtils.isEmpty(version))
				version = appVersion;

			String umengId = appKey;

			if (AppType.SDK.equals(UserAppHelper.getAppType())) {
				umengId = DeviceUtil.getUmengId(UserAppHelper.curApp());
			}

			int debug = BaseActivityHelper.getAppDebugStatic();
			params = new HashMap<String, String>();
			params.put("umengId", umengId);// 应用的友盟编号
			params.put("installVer", BaseActivityHelper.getInstallVersion(this.context));

			params.put("debug", String.valueOf(debug));
			params.put("pkg", context.getPackageName());
			params.put("chnl", channel);
			params.put("appVer", version);
			params.put("devType", "1");
			params.put("osVer", String.valueOf(Build.VERSION.SDK_INT));

			if (AppType.SDK.equals(UserAppHelper.getAppType())) {
				params.put("proxy", "1");
			}

			return params;
		} catch (Exception e) {
			throw new RuntimeException("没有UMENG_APPKEY");
		}

	}

	/**
	 * Called from inside the running SyncTask; shutdown lets the current run finish but stops
	 * later runs of the old executor before the new schedule starts.
	 */
	private void rescheduleSync(ScheduledExecutorService service,
							   Context context, RequestQueue queue, Map<String, String> params,
							   long delay, long period) {
		shutdownService(service);
		startPeriodicSync(context, queue, params, delay, period);
	}

	private void startPeriodicSync(Context context, RequestQueue queue,
								   Map<String, String> params, long delay, long period) {
		if (syncService != null) {
			shutdownService(syncService);
		}
		ScheduledExecutorService service = Executors.newScheduledThreadPool(1,
				new NamedThreadFactory("OnlineConfigThreadPool"));

		// The 5000 ms is counted from the end of one run, so runs never overlap: a first run at 0
		// that times out after 10 s is followed by the next at about 15 s.
		service.scheduleWithFixedDelay(new SyncTask(service, context, queue, params),
				delay, period, TimeUnit.MILLISECONDS);
		syncService = service;
	}

	private void reportSyncStart() {
		if (!isReportEnabled()) {
			return;
		}
		HashMap<String, Object> params = new HashMap<>();
		params.put("name", "start");
		StatisticAgent.onEventWithParams("DBTOnlineConfig", params, 1);
		StatisticAgent.onEvent("DBTOnlineConfigStart", 4);
	}

	private void reportSyncSuccess(int runCount) {
		if (!isReportEnabled()) {
			return;
		}
		HashMap<String, Object> params = new HashMap<>();
		params.put("result", "success");
		params.put("count", runCount);
		StatisticAgent.onEventWithParams("DBTOnlineConfig", params, 1);
		StatisticAgent.onEvent("DBTOnlineConfigSuccess", 4);
	}

	private void reportSyncFailed() {
		if (!isReportEnabled()) {
			return;
		}
		HashMap<String, Object> params = new HashMap<>();
		params.put("result", "failed");
		StatisticAgent.onEventWithParams("DBTOnlineConfig", params, 1);
		StatisticAgent.onEvent("DBTOnlineConfigFailed", 4);
	}

	class SyncTask extends TimerTask {

		private Context context;
		private RequestQueue queue;
		private Map<String, String> params;
		private ScheduledExecutorService service;
		/**
		 * Consecutive failures for this schedule; each new SyncTask starts at 0, so
		 * reportSyncStart fires on the first run of every schedule, including after a 30-minute
		 * reschedule.
		 */
		private int runCount;

		public SyncTask(ScheduledExecutorService service, Context context,
						RequestQueue queue, Map<String, String> params) {
			this.context = context;
			this.service = service;
			this.queue = queue;
			this.params = params;
		}

		@Override
		public void run() {

			try {
				if (runCount == 0) {
					reportSyncStart();
				}

				String respJson = fetchConfig(this.context, this.queue, this.params);
				String code = handleResponse(this.context, respJson);
				// handleResponse returns "0" only after it has stored new contents; every other
				// outcome is returned as "-1".
				if ("0".equals(code)) {
					// 同步成功
					reportSyncSuccess(runCount);
					PerformanceTrace.stopPerformanceTrace("dbt_online_config");
					UserAppHelper.LogD(TAG, "同步成功,30分钟后再次同步,数据=" + respJson);
					runCount = 0;
					UserAppHelper.getInstance().notifyComplateLauncherTask("updateOnlineConfig", false);
					// The next sync runs 1800000 ms (30 minutes) later, then every 5 s until
					// another success or ten failures reschedules it.
					rescheduleSync(service, context, queue, params, 1800000, 5000);
				} else {
					onEmptyResponse();
				}
			} catch (InterruptedException e) {
				UserAppHelper.LogD(TAG, "网络请求异常 1，err:" + e);
				onError(e);
				// Restores the interrupt flag that InterruptedException cleared, so the executor
				// can see it.
				Thread.currentThread().interrupt();
			} catch (ExecutionException e) {
				UserAppHelper.LogD(TAG, "网络请求异常 2，err:" + e);
				onError(e);
			} catch (TimeoutException e) {
				UserAppHelper.LogD(TAG, "网络请求异常 3，err:" + e);
				onError(e);
			} catch (Exception e) {
				UserAppHelper.LogD(TAG, "同步程序异常，err:" + e);
				retry();
			}
		}

		private void onEmptyResponse() {
			UserAppHelper.LogD(TAG, "json解析数据为空，准备重试");
			retry();
		}

		private void onError(Exception e) {
			if (e != null) {
				UserAppHelper.LogD(TAG, "同步失败，err:" + e.getMessage());
			}
			// In either branch baseUrl is re-read from HostManager, so the next attempt uses its
			// current ops host.
			if ("http://ops.example".equals(baseUrl)) {
				baseUrl = HostManager.getInstance().getHost("ops");
			} else {
				baseUrl = HostManager.getInstance().getHost("ops");
			}
			retry();
		}

		/**
		 * The counter goes 1 to 10; the tenth failure reports, resets and backs off. With a 5 s
		 * delay and a 10 s timeout, ten failures take roughly 50 to 150 s.
		 */
		private void retry() {
			runCount++;
			UserAppHelper.LogD(TAG, "同步失败，重试runCount:" + runCount + "--当前时间:" + System.currentTimeMillis());
			if (runCount >= 10) {
				UserAppHelper.LogD(TAG, "同步失败，重复" + runCount + "次，然后间隔1800000毫秒在开始同步");
				reportSyncFailed();
				runCount = 0;
				rescheduleSync(service, context, queue, params, 1800000, 5000);
			}
		}
	}

	private void shutdownService(ScheduledExecutorService service) {
		service.shutdown();
	}

	/**
	 * The code may be the string "0" or the number 0, because both read as "0". opsContents must
	 * be a JSON object, otherwise the exception is caught and "-1" is returned. The payload is
	 * saved before it is cached, so prefs and memory hold the same JSON.
	 */
	private String handleResponse(Context context, String respJson) {
		int retCode = -1;
		try {
			JsonParser parser = new JsonParser();
			JsonObject retObj = parser.parse(respJson).getAsJsonObject();
			JsonElement codeElement = retObj.get("code");
			if (codeElement.isJsonPrimitive()
					&& "0".equals(codeElement.getAsJsonPrimitive().getAsString())) {
				JsonObject respObj = (JsonObject) retObj.get("opsContents");
				String contentsJson = respObj.toString();
				saveToPrefs(context, jsonCacheKey, contentsJson);
				parseAndCache(contentsJson);

				retCode = 0;
			}
			return String.valueOf(retCode);
		} catch (Exception e) {
			UserAppHelper.LogD(TAG, "同步程序异常，返回数据解析异常:" + e);
		}
		return String.valueOf(retCode);
	}


	private void saveToPrefs(Context context, String key, String value) {
		SharedPreferences prefs = getPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.apply();
	}

	/**
	 * An empty baseUrl is re-read from HostManager before the path is appended.
	 */
	private String buildQueryUrl() {
		if (TextUtils.isEmpty(baseUrl)) {
			baseUrl = HostManager.getInstance().getHost("ops");
		}

		UserAppHelper.LogD(TAG, "getFullUrl" + "  curBaseUrl:" + baseUrl);
		return baseUrl + "/OpsServ/query.do";
	}

	/**
	 * Serializes the params to JSON with Gson, encrypts them with EncryptUtil and sends them as
	 * ENCODE_DATA with scVer=5. It then blocks the calling executor thread for up to 10 s on the
	 * RequestFuture and returns the AES-decrypted body.
	 */
	private String fetchConfig(Context context, RequestQueue queue, Map<String, String> params) throws InterruptedException, ExecutionException, TimeoutException {

		RequestFuture<String> future = RequestFuture.newFuture();

		UserAppHelper.LogD(TAG, "bean的内容：" + params.toString());
		Gson gson = new Gson();
		String paramsJson = gson.toJson(params);
		String encrypted = EncryptUtil.encrypt(paramsJson);

		StringRequest request = new StringRequest(Request.Method.GET,
				buildQueryUrl() + "?scVer=5&ENCODE_DATA=" + encrypted,
				future, future) {

			protected boolean useFrameworkEncryption() {
				return true;
			}

		};
		queue.add(request);
		request.setTag("OnlineConfigThread");
		String response = future.get(10000L,
				TimeUnit.MILLISECONDS);
		String decrypted = AESUtil.decrypt(response, "AES_KEY_PLACEHOLDER", "0000000000000000");
		UserAppHelper.LogD(TAG, "json解密成功：" + decrypted);
		return decrypted;
	}
}
