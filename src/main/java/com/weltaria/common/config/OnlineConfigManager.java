/*
 * Fetches a remote key/value configuration over HTTP, keeps it in SharedPreferences and in an
 * in-memory map, and answers lookups through getConfig and getConfigMap. init must supply the
 * Context and Volley RequestQueue before start(), which builds a request-parameter map from app
 * and device data and schedules a SyncTask on a single-thread executor. Each SyncTask run posts
 * the encoded parameters, waits for the encrypted reply, decrypts and parses it, and stores the
 * config, the server timestamp and the server time zone. A success reschedules the next sync 30
 * minutes later, and so do 10 consecutive failures. The singleton's fields (configCache, params,
 * scheduler, baseUrl, server time) are shared between callers and the sync thread.
 */
package com.weltaria.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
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
import com.weltaria.common.CommonConfig;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.HostManager;
import com.weltaria.common.net.ProcessChecker;
import com.weltaria.common.privacy.PrivacyHelper;
import com.weltaria.common.trace.PerformanceTrace;
import com.weltaria.common.utils.ChannelFlags;
import com.weltaria.common.utils.CryptoUtils;
import com.weltaria.common.utils.LaunchCounter;
import com.weltaria.common.utils.LocaleUtils;
import com.weltaria.common.utils.NamedThreadFactory;
import com.weltaria.common.utils.RequestEncoder;
import com.weltaria.common.utils.SdkAppInfo;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.tallara.common.statistic.StatisticReporter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class OnlineConfigManager {
    /**
     * SharedPreferences file holding the last successful paramValueMap JSON under ONLINE_JSON_KEY;
     * getPrefs opens it in private mode.
     */
    public static String SP_NAME = "onlineSp2";
    // 存储全部配置参数
    public static String ONLINE_JSON_KEY = "onlineJson2" ;

    // 上一次请求的所有参数
    private Map<String, Object> params;
    // 维护一个定时器
    ScheduledExecutorService scheduler;

    private Context context;
    private RequestQueue requestQueue;

    /**
     * Set by markSynced after a successful sync; nothing in this class sets it back to false.
     */
    private boolean synced = false;

    /**
     * Endpoint base for the config request; re-read from HostManager when it is empty in
     * getFullUrl and after every network error in SyncTask.onError, so the next attempt uses
     * whatever base URL HostManager returns then.
     */
    private String baseUrl = HostManager.getInstance().getBaseUrl("remotecfg");
    /**
     * Lazily read from preferences by getServerTimeZone; a stored empty string stays cached and
     * makes that getter return null.
     */
    private String timeZone;
    /**
     * Server timestamp from the last response; null means not yet read from preferences, 0 means
     * no usable server time.
     */
    private Long cachedServerTime;
    /**
     * SystemClock.elapsedRealtime() at the moment cachedServerTime was saved; getServerTime adds
     * the time elapsed since then.
     */
    public Long serverTimeSavedAt;

    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static OnlineConfigManager instance;
    private static final Object LOCK = new Object();
    /**
     * Flat key-to-string view of the last paramValueMap; null until first filled from preferences
     * or from a sync.
     */
    private ConcurrentHashMap<String, String> configCache;

    /**
     * True while a SyncTask run is in progress; startSyncIfIdle reads it so it does not restart
     * the schedule in the middle of a run.
     */
    boolean syncing = false;

    private OnlineConfigManager() {
    }

    public static OnlineConfigManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new OnlineConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * Call before start() or startWithParams, because both the parameter build and every sync use
     * this context and queue; calling again replaces them on the same singleton.
     */
    public static OnlineConfigManager init(Context context, RequestQueue requestQueue) {
        instance = getInstance();
        instance.requestQueue = requestQueue;
        instance.context = context;
        return instance;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" for an unknown key or on any exception. The first call fills the cache from the
     * stored JSON, so values from the previous successful sync are served before the network sync
     * completes.
     */
    public static String getConfig(String key) {
        String value = "";
        try {
            if (getInstance().configCache == null) {
                String json = getPrefs(UserAppHelper.curApp()).getString(ONLINE_JSON_KEY, "");
                getInstance().loadConfigCache(json);
            }

            if (getInstance().configCache.containsKey(key)) {
                value = getInstance().configCache.get(key);
            }
        } catch (Exception ignored) {}

        return value;
    }

    /**
     * The launcher task is registered only when ProcessChecker allows it, and the performance
     * trace started here is stopped by SyncTask on its first success. Empty overrides make
     * buildParams use the app's own key, channel and version.
     */
    public OnlineConfigManager start() {
        if (ProcessChecker.isFirstTimeMultiProcess(context)) {
            UserAppHelper.getInstance().registerLauncherTask("updateOnlineConfig2", false);
        }
        PerformanceTrace.startPerformanceTrace("dbt_online_config");

        HostManager.getInstance().prepare();


        return startWithParams("", "", "");
    }

    /**
     * Empty arguments fall back to app values. The first run starts at once, then runs repeat 5
     * seconds after each previous run ends until one succeeds.
     */
    public OnlineConfigManager startWithParams(String umengKey, String umengChannel, String umengVersion) {
        params = buildParams(context, umengKey, umengChannel, umengVersion);

        startScheduler(context, requestQueue, params, 0, 5000);
        return getInstance();
    }

    /**
     * The suffix carries both the path and the query string, so the result is the complete request
     * URL.
     */
    private String getFullUrl(String suffix) {
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = HostManager.getInstance().getBaseUrl("remotecfg");
        }
        UserAppHelper.LogD("COM-NewOnlineParams", "getFullUrl  curBaseUrl:" + baseUrl);
        return baseUrl + suffix;
    }

    /**
     * Explicit arguments override the app-derived key, channel and version, but in SDK mode the
     * key is always replaced by SdkAppInfo's key. Any exception while collecting values becomes a
     * RuntimeException, so start fails instead of syncing with a partial map.
     */
    private Map<String, Object> buildParams(Context context, String umengKey, String umengChannel, String umengVersionName) {
        try {

            String appUmengKey = UserAppHelper.getUmengAppKey();
            String appVersionName = UserAppHelper.getVersionName(context);
            String appChannel = UserAppHelper.getAppChannelStatic();

            String appKey = "";
            if (!TextUtils.isEmpty(umengKey)) {
                appKey = umengKey;
            } else {
                appKey = appUmengKey;
            }

            String channel = "";
            if (!TextUtils.isEmpty(umengChannel)) {
                channel = umengChannel;
            } else {
                channel = appChannel;
            }

            String versionName = "";
            if (!TextUtils.isEmpty(umengVersionName)) {
                versionName = umengVersionName;
            } else {
                versionName = appVersionName;
            }

            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                appKey = SdkAppInfo.getSdkAppKey(UserAppHelper.curApp());
            }

            // The install time is formatted in Asia/Shanghai regardless of the device zone, e.g.
            // an install time of epoch 0 is sent as "1970-01-01 08:00:00".
            TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            long installTime = UserAppHelper.getFirstInstallTime();
            sdf.setTimeZone(tz);
            String firstInstallTime = sdf.format(new Date(installTime));

            boolean isDebug = BaseActivityHelper.getAppDebugStatic() != 0;

            Map<String, Object> params = new HashMap<>();
            params.put("_pkg", UserAppHelper.getAppPkgName(context));
            params.put("_manufacturer", Build.MANUFACTURER == null ? "UNKNOWN" : Build.MANUFACTURER);
            params.put("_brand", Build.BRAND == null ? "UNKNOWN" : Build.BRAND);

            params.put("afsource", UserAppHelper.getAppsflyerMedia());
            params.put("afcampaign", UserAppHelper.getAppsflyerCamp());
            params.put("zone", UserAppHelper.getOsTimeZone(context));

            params.put("_ad_id", BaseActivityHelper.getAdzConfigAppId());
            params.put("_dev_model", Build.MODEL == null ? "UNKNOWN" : Build.MODEL);
            params.put("_inst_time", firstInstallTime);
            params.put("_inst_ver", BaseActivityHelper.getInstallVersion(context));
            params.put("_ori_chnl", UserAppHelper.getUmengChannel());
            params.put("_os_version", Build.VERSION.SDK_INT);
            params.put("_chnl_flag", ChannelFlags.getInstance().getChannelFlag());
            params.put("_chnl2_flag", ChannelFlags.getInstance().getChannel2Flag());
            params.put("_chnl_country", ChannelFlags.getInstance().getChannelCountry());
            params.put("_chnl_azb", ChannelFlags.getInstance().getChannelAzb());
            params.put("_chnl_ab", ChannelFlags.getInstance().getChannelAb());
            params.put("_dbt_id", appKey);
            // The device id is sent only when PrivacyHelper allows collecting user info; otherwise
            // the key is present with an empty value.
            params.put("_dev_id", PrivacyHelper.isCollectUserInfoAllowed() ? UserAppHelper.getDeviceId(false) : "");
            params.put("_chnl", channel);
            params.put("lang", LocaleUtils.getInstance().getLanguage(context));
            params.put("_app_version", versionName);
            params.put("is_new", isNewUser());

            // In a release build the key is left out entirely rather than sent as false.
            if (isDebug) {
                params.put("is_test", true);
            }
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                params.put("proxy", "1");    // 当前是sdk类型，增加标签。
            }
            if (!TextUtils.isEmpty(SdkAppInfo.getCompanyName())) {
                params.put("_company_name", SdkAppInfo.getCompanyName());
            }
            return params;
        } catch (Exception e) {
            throw new RuntimeException("没有UMENG_APPKEY");
        }
    }

    /**
     * Returns false and does nothing while a run is active. Otherwise it replaces the schedule
     * with one that runs at once; the new SyncTask starts with runCount 0, so the failure count
     * restarts.
     */
    public boolean startSyncIfIdle() {
        if (!syncing) {
            restartSchedule(scheduler, context, requestQueue, params, 0, 5000);
            return true;
        }

        return false;
    }

    void markSyncing() {
        syncing = true;
    }

    void markIdle() {
        syncing = false;
    }

    /**
     * shutdown() lets a task that is already running finish but stops its later periodic runs, so
     * a SyncTask that calls this from inside run() completes normally and its successor runs on
     * the new scheduler.
     */
    private void restartSchedule(ScheduledExecutorService scheduler, Context context, RequestQueue requestQueue, Map<String, Object> params, long initialDelay, long period) {
        shutdownService(scheduler);
        startScheduler(context, requestQueue, params, initialDelay, period);
    }

    private void shutdownService(ScheduledExecutorService scheduler) {
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    /**
     * Fixed delay means the next run starts period ms after the previous run ends. A request that
     * times out after 10 seconds plus the 5-second delay gives about 15 seconds between failed
     * attempts. The current field scheduler is shut down first, so only one schedule stays active.
     */
    private void startScheduler(Context context, RequestQueue requestQueue, Map<String, Object> params, long initialDelay, long period) {
        shutdownService(scheduler);
        ScheduledExecutorService newScheduler = Executors.newScheduledThreadPool(1, new NamedThreadFactory("OnlineConfigNewThreadPool"));
        newScheduler.scheduleWithFixedDelay(new SyncTask(newScheduler, context, requestQueue, params), initialDelay, period, TimeUnit.MILLISECONDS);
        scheduler = newScheduler;
    }

    /**
     * A launch count of 0 or 1 counts as a new user; from the second counted launch on, is_new is
     * false.
     */
    public boolean isNewUser() {
        return LaunchCounter.getInstance().getLaunchCount(UserAppHelper.curApp()) < 2;
    }

    /**
     * All sync statistics below are sent only when this CommonConfig flag is true; it defaults to
     * false.
     */
    public boolean isReportEnabled() {
        return CommonConfig.getBoolean("isReportDBTOnlineConfigSyncResult", false);
    }

    /**
     * count is the number of failed attempts in the current cycle before this success, e.g. 3
     * after three failures.
     */
    private void reportSuccess(int runCount) {
        if (!isReportEnabled()) return;

        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("result", "success");
        attributes.put("count", runCount);

        StatisticReporter.onEventWithParams("DBTOnlineConfig2", attributes, 1);
        StatisticReporter.onEvent("DBTOnlineConfigSuccess2", 4);
    }

    private void reportFailure() {
        if (!isReportEnabled()) return;

        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("result", "failed");

        StatisticReporter.onEventWithParams("DBTOnlineConfig2", attributes, 1);
        StatisticReporter.onEvent("DBTOnlineConfigFailed2", 4);
    }

    private void reportStart() {
        if (!isReportEnabled()) return;

        HashMap<String, Object> attributes = new HashMap<>();
        attributes.put("name", "start");

        StatisticReporter.onEventWithParams("DBTOnlineConfig2", attributes, 1);
        StatisticReporter.onEvent("DBTOnlineConfigStart2", 4);
    }

    /**
     * Serializes params with Gson, sends the encoded JSON and a signature computed over the plain
     * JSON in the query string of a POST, then blocks on the RequestFuture. It must run off the
     * main thread, as SyncTask does. It throws TimeoutException after 10 seconds with no reply and
     * ExecutionException when Volley reports an error.
     */
    private String fetchOnlineParams(Context context, RequestQueue requestQueue, Map<String, Object> params) throws Exception {
        RequestFuture<String> future = RequestFuture.newFuture();

        String paramsJson = new Gson().toJson(params);
        UserAppHelper.LogD("COM-NewOnlineParams", "请求参数为 == " + paramsJson);

        String encoded = RequestEncoder.encode(paramsJson);

        // 签名基于原始的 JSON 参数
        String sign = RequestEncoder.sign(paramsJson);

        String url = String.format(Locale.ENGLISH, "?ENCODE_DATA=%s&sign=%s&scVer=%s", encoded, sign, "1.1");
        url = getFullUrl("/DbtRemoteConfig/getParameter/obtain" + url) ;
        StringRequest request = new StringRequest(Request.Method.POST, url ,
                future, future) {
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        request.setTag("OnlineConfigNewThread");
        requestQueue.add(request);
        String json = future.get(10000, TimeUnit.MILLISECONDS);

        // The reply body is encrypted; the decrypted text is the JSON that parseResponse reads.
        json = CryptoUtils.decrypt(json, "REPLACE_WITH_KEY", "0000000000000000");
        UserAppHelper.LogD("COM-NewOnlineParams", "json解密成功：" + json);
        return json;
    }

    /**
     * The in-memory value is loaded from preferences once; a missing entry reads as 0.
     */
    private long getCachedServerTime() {
        if (cachedServerTime == null) {
            cachedServerTime = SharedPreferencesUtil.getInstance().getLong(UserAppHelper.curApp(), "DBT_ServerTimeKey", 0);
        }
        return cachedServerTime;
    }

    /**
     * Estimates the current server time by adding monotonic elapsed time to the saved timestamp.
     * E.g. a timestamp of 1000000 saved at elapsedRealtime 50000, read at 80000, gives 1030000. It
     * returns 0 when no timestamp is stored or the estimate cannot be made.
     */
    public long getServerTime() {
        long serverTime = getCachedServerTime();
        if (serverTime == 0) {
            return 0;
        }

        long now = SystemClock.elapsedRealtime();
        long savedAt = getServerTimeSavedAt();
        // elapsedRealtime restarts at boot, so after a reboot the saved value can exceed now or
        // belong to an earlier boot. A value greater than now cannot be advanced, so both stored
        // values are cleared.
        if (savedAt != 0 && savedAt <= now) {
            return serverTime + now - savedAt;
        }

        resetServerTime();

        return 0;
    }

    private void resetServerTime() {
        cachedServerTime = 0L;
        serverTimeSavedAt = 0L;

        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "DBT_ServerTimeKey", 0);
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "DBT_DynamicServerTimeKey", 0);

    }

    /**
     * Returns null when no zone has been stored, or when an empty one has been stored.
     */
    public String getServerTimeZone() {
        if (timeZone == null) {
            timeZone = SharedPreferencesUtil.getInstance().getString(UserAppHelper.curApp(), "DBT_ServerTimeZoneKey",  "");
        }

        if (TextUtils.isEmpty(timeZone)) {
            return null;
        }

        return timeZone;
    }

    /**
     * Primitives are stored as their string form and objects or arrays as JSON text; an explicit
     * JSON null becomes the text "null". Entries are overwritten in place and retainAll then drops
     * keys absent from the new JSON, so readers never see an empty map during a refresh. E.g. a
     * cache of {a:"1",b:"2"} and new JSON {"b":3,"c":{"x":1}} end as b="3" and c="{"x":1}", with a
     * removed. Empty or "{}" input returns early and keeps existing entries; a parse failure
     * clears everything.
     */
    private void loadConfigCache(String json) {
        if (instance.configCache == null) {
            instance.configCache = new ConcurrentHashMap<>();
        }
        if (TextUtils.isEmpty(json) || "{}".equals(json)) return;
        try {
            JsonObject jsonObject = (JsonObject) new JsonParser().parse(json);
            for (String key : jsonObject.keySet()) {
                String value = "";
                JsonElement element = jsonObject.get(key);
                if (element != null) {
                    if(element.isJsonPrimitive()) {
                        value = element.getAsString();
                    } else {
                        value = element.toString();
                    }
                }
                if (value == null || key == null) {
                    continue;
                }
                getInstance().configCache.put(key, value);
            }
            getInstance().configCache.keySet().retainAll(jsonObject.keySet());
        } catch (Exception e) {
            getInstance().configCache.clear();
        }
    }

    public void markSynced() {
        synced = true;
    }

    public boolean isSynced() {
        return synced;
    }

    /**
     * The timestamp is kept in memory and in preferences so getServerTime still works after an app
     * restart, though not after a reboot.
     */
    private void saveServerTime(long time) {
        cachedServerTime = time;
        serverTimeSavedAt = SystemClock.elapsedRealtime();
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "DBT_ServerTimeKey", time);
        SharedPreferencesUtil.getInstance().setLong(UserAppHelper.curApp(), "DBT_DynamicServerTimeKey", serverTimeSavedAt);
    }

    private long getServerTimeSavedAt() {
        if (serverTimeSavedAt == null) {
            serverTimeSavedAt = SharedPreferencesUtil.getInstance().getLong(UserAppHelper.curApp(), "DBT_DynamicServerTimeKey", 0);
        }
        return serverTimeSavedAt;
    }

    /**
     * A null zone is ignored, so the previously stored zone stays in effect.
     */
    void setServerTimeZone(String timeZone) {
        if (timeZone != null) {
            this.timeZone = timeZone;
            SharedPreferencesUtil.getInstance().setString(UserAppHelper.curApp(), "DBT_ServerTimeZoneKey", timeZone);
        }
    }

    /**
     * One sync attempt per run. runCount counts consecutive failures for this task only, because
     * each new scheduler gets a fresh SyncTask.
     */
    class SyncTask extends TimerTask {
        private int runCount;
        private ScheduledExecutorService scheduler;
        private Context context;
        private RequestQueue queue;
        private Map<String, Object> params;

        public SyncTask(ScheduledExecutorService scheduler, Context context, RequestQueue requestQueue, Map<String, Object> params) {
            this.context = context;
            this.scheduler = scheduler;
            this.queue = requestQueue;
            this.params = params;
        }

        /**
         * On the 10th consecutive failure it reports the failure, resets the count and restarts
         * the schedule with a 30-minute initial delay; earlier failures just wait for the next
         * 5-second run.
         */
        private void retry() {
            runCount++;
            UserAppHelper.LogD("COM-NewOnlineParams", "同步失败，重试runCount:" + runCount + "--当前时间:" + System.currentTimeMillis());
            if (runCount >= 10) {//连续失败10次后，延迟30分钟再同步。
                UserAppHelper.LogD("COM-NewOnlineParams", "同步失败，重复" + runCount + "次，然后间隔1800000毫秒在开始同步");
                reportFailure();
                runCount = 0;
                //每隔1800000毫秒再次运行
                restartSchedule(scheduler, context, queue, params, 1800000, 5000);
            }
        }

        private void retryOnEmptyResponse() {
            UserAppHelper.LogD("COM-NewOnlineParams", "json解析数据为空，准备重试");
            retry();
        }

        /**
         * Used only for interruption, Volley errors and timeouts, which also refresh baseUrl
         * before counting the failure.
         */
        private void onError(Exception e) {
            if (e != null) {
                UserAppHelper.LogD("COM-NewOnlineParams", "同步失败，err:" + e.getMessage());
            }
            // 同步失败，更换一下baseUrl
            baseUrl = HostManager.getInstance().getBaseUrl("remotecfg");
            retry();
        }

        @Override
        public void run() {
            // markIdle in the finally block clears the flag on every outcome, including unexpected
            // exceptions.
            markSyncing();
            try {
                // Start is reported once per cycle: at the first attempt and again after each
                // reset of runCount.
                if (runCount == 0) {
                    reportStart();
                }
                String json = fetchOnlineParams(context, queue, params);
                String code = parseResponse(context, json);
                // Only "0000" from parseResponse counts as success; "-1" covers a non-success
                // code, a missing field and a parse failure.
                if ("0000".equals(code)) {
                    reportSuccess(runCount);
                    PerformanceTrace.stopPerformanceTrace("dbt_online_config");
                    UserAppHelper.LogD("COM-NewOnlineParams", "同步成功,30分钟后再次同步,数据=" + json);
                    runCount = 0;

                    UserAppHelper.getInstance().notifyComplateLauncherTask("updateOnlineConfig2", false);
                    //成功完成任务，30分钟后再次同步
                    restartSchedule(scheduler, context, queue, params, 1800000, 5000);
                    markSynced();
                } else {
                    retryOnEmptyResponse();
                }
            } catch (InterruptedException e) {
                onError(e);
                // The interrupt flag is restored after handling, so code higher up the thread can
                // still see the interruption.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                onError(e);
            } catch (TimeoutException e) {
                onError(e);
            } catch (Exception e) {
                // Other failures, such as a decryption error, count toward the retry limit but
                // keep the current baseUrl.
                UserAppHelper.LogD("COM-NewOnlineParams", "同步程序异常，err:" + e);
                retry();
            } finally {
                markIdle();
            }
        }
    }

    /**
     * The timestamp and zone are saved even when the code is not "0000". A missing "code" or
     * "paramValueMap" throws inside the try and yields "-1". The config is persisted before it is
     * loaded into the cache, so a restart sees the same values.
     */
    private String parseResponse(Context context, String json) {
        String result = "-1";
        try {
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            JsonElement codeElement = jsonObject.get("code");
            JsonElement timeStampElement = jsonObject.get("unixTimeStamp");

            if (timeStampElement != null) {
                saveServerTime(timeStampElement.getAsLong());
            }

            JsonElement timeZoneElement = jsonObject.get("zoneTime");
            if (timeZoneElement != null) {
                setServerTimeZone(timeZoneElement.getAsString());
            }

            if (codeElement.isJsonPrimitive() && "0000".equals(codeElement.getAsJsonPrimitive().getAsString())) {
                JsonObject valuesObject = (JsonObject) jsonObject.get("paramValueMap");
                String valuesJson = valuesObject.toString();
                saveConfig(context, ONLINE_JSON_KEY, valuesJson);
                loadConfigCache(valuesJson);
                result = "0000";
            }
        } catch (Exception e) {
            UserAppHelper.LogD("COM-NewOnlineParams", "同步程序异常，返回数据解析异常:" + e);
        }
        return result;
    }

    /**
     * apply() writes asynchronously, so the sync thread does not wait for disk.
     */
    private void saveConfig(Context context, String key, String value) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns a copy, so callers can change the map without touching the shared cache.
     */
    HashMap<String, String> getConfigMap() {
        if (getInstance().configCache == null) {
            String json = getPrefs(UserAppHelper.curApp()).getString(ONLINE_JSON_KEY, "");
            loadConfigCache(json);
        }
        return new HashMap<>(instance.configCache);
    }
}
