/*
 * Fetches a remote key/value configuration, keeps it in a ConcurrentHashMap and in
 * SharedPreferences, and refreshes it on a single-thread scheduled executor. init must run first,
 * because startSync, syncNow and the sync task read the context and request queue that it stores
 * on the shared instance. startSync builds the request parameters and starts SyncTask. Each run
 * encrypts the parameters, blocks on a Volley GET for up to 10 s, decrypts the reply and passes it
 * to handleResponse, which saves "opsContents" and rebuilds the cache. A success waits 30 minutes
 * before the next run; failures retry every 5 s until ten in a row, then also wait 30 minutes.
 * getValue and getAllConfigs load the cache lazily from preferences.
 */
package com.weltaria.common.onlinecfg;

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
import com.google.gson.JsonPrimitive;
import com.weltaria.common.AppType;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.SwitchConfig;
import com.weltaria.common.event.EventTracker;
import com.weltaria.common.net.NetConfigManager;
import com.weltaria.common.net.NetworkUtil;
import com.weltaria.common.utils.AesUtil;
import com.weltaria.common.utils.NamedThreadFactory;
import com.weltaria.common.utils.CryptoUtil;
import com.weltaria.common.utils.DeviceIdUtil;
import com.tallara.common.statistic.StatisticUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 在线参数
 */
@Deprecated
class OnlineConfig {
    /**
     * 上次同步在线参数的保存
     */
    public static String SP_NAME = "onlineSp";
    public static String JSON_KEY = "onlineJson";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static  volatile  OnlineConfig instance;
    private static final Object LOCK = new Object();

    private RequestQueue requestQueue;
    private Context context;
    private Timer timer;
    /**
     * Null means not loaded yet, and parseAndCache creates it. It is written on the sync thread
     * and read by callers, hence the concurrent map.
     */
    private ConcurrentHashMap<String, String> configCache;
    private String baseUrl;
    /**
     * The executor running the current SyncTask; it is replaced on every startSchedule.
     */
    private ScheduledExecutorService syncService;
    private OnlineConfig(){
        // May be empty here; fullUrl re-reads it when empty and onSyncFailed refreshes it.
        baseUrl = NetConfigManager.getInstance().getUrl("ops");
    }

    /**
     * Each call overwrites context and queue on the single instance; buildParams and the sync task
     * depend on these, so this must precede startSync.
     */
    public static OnlineConfig init(Context context, RequestQueue requestQueue){
        instance = getInstance();
        instance.timer = new Timer("onlineSycTimer");
        instance.requestQueue = requestQueue;
        instance.context = context;
        return instance;
    }

    /**
     * 获取在线参数的实例
     */
    public static OnlineConfig getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new OnlineConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 开始定时同步在线参数，参数为空时使用应用默认值
     */
    public OnlineConfig startSync(String umengAppKey,String installChannel,String versionName) {
        // The first run starts at once (delay 0), and each later run starts 5000 ms after the
        // previous one ends (fixed delay, not fixed rate).
        startSchedule(context, requestQueue, buildParams(context,umengAppKey,installChannel,versionName), 0, 1000 * 5);
        return getInstance();
    }

    /**
     * 立刻同步在线参数
     */
    public OnlineConfig syncNow() {
        if (NetworkUtil.isConnected(context)){
            // The launcher task is registered only when online; SyncTask marks it complete after a
            // successful sync.
            UserAppHelper.getInstance().registerLauncherTask("updateOnlineConfig", false);
        }
        EventTracker.beginEvent("dbt_online_config");
        // Empty strings make buildParams fall back to the app's own key, channel and version name.
        return startSync("","","");
    }

    /**
     * Returns "" when the key is absent or anything throws. The first call fills the cache from
     * the last saved payload.
     */
    public static String getValue(String key){
        String value = "";
        try {
            if (getInstance().configCache == null) {
                String jsonStr = getPrefs(UserAppHelper.curApp())
                        .getString(JSON_KEY, "");
                getInstance().parseAndCache(jsonStr);
            }
            if (getInstance().configCache.containsKey(key)) {
                value = getInstance().configCache.get(key);
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 获取上次同步的在线参数
     */
    HashMap<String, String> getAllConfigs() {
        if (getInstance().configCache == null) {
            String jsonStr = getPrefs(UserAppHelper.curApp())
                    .getString(JSON_KEY, "");
            parseAndCache(jsonStr);
        }
        // Returns a copy, so callers cannot change the shared cache.
        return new HashMap<>(instance.configCache);
    }

    //////////////////////////////////////// 以下是私有方法

    private String fullUrl(){
        if (TextUtils.isEmpty(baseUrl)){
            baseUrl = NetConfigManager.getInstance().getUrl("ops");
        }
        UserAppHelper.LogD("COM-OnlineParams", "getFullUrl  curBaseUrl:" + baseUrl);
        return baseUrl + "/OpsServ/query.do";
    }
    private void startSchedule(Context context, RequestQueue requestQueue, Map<String, String> params,long delayMs,long periodMs) {
        // Only one sync loop may exist. Shutting down the old executor lets a run in progress
        // finish, but by the executor's default policy its delayed periodic runs are dropped.
        if (syncService != null) {
            shutdownExecutor(syncService);
        }
        ScheduledExecutorService service =
                Executors.newScheduledThreadPool(1, new NamedThreadFactory("OnlineConfigThreadPool"));
        // The task gets its own executor so that it can shut it down when it reschedules itself.
        service.scheduleWithFixedDelay(new SyncTask(service, context, requestQueue, params),delayMs,
                periodMs, TimeUnit.MILLISECONDS);
        syncService = service;
    }

    private String handleResponse(Context context, String jsonResult) {
        // "-1" stands for every failure; only a "code" of "0" with an object "opsContents" yields
        // "0".
        String result = "-1";
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(jsonResult).getAsJsonObject();
            JsonElement jsonElement = jsonObject.get("code");
            // A missing "code" gives null here; the resulting exception is caught and "-1" is
            // returned.
            if (jsonElement.isJsonPrimitive()) {
                JsonPrimitive code = jsonElement.getAsJsonPrimitive();
                if ("0".equals(code.getAsString())) {
                    // If "opsContents" is not an object, the cast throws, nothing is saved and
                    // "-1" is returned.
                    String opsContentsJson = ((JsonObject) jsonObject.get("opsContents")).toString(); //在线参数
                    // Persisted first so that, after a restart, getValue can rebuild the cache
                    // from preferences.
                    saveToPrefs(context, JSON_KEY, opsContentsJson);
                    parseAndCache(opsContentsJson);
                    result = "0";
                }
            }
        } catch (Exception err) {
            UserAppHelper.LogD("COM-OnlineParams", "同步程序异常，返回数据解析异常:"+ err);
        }
        return result;
    }

    private void parseAndCache(String jsonStr) {
        // The map is created even for empty input, so getValue does not re-read preferences on
        // every call. An empty string or "{}" leaves existing entries untouched.
        if (instance.configCache == null) {
            instance.configCache = new ConcurrentHashMap<>();
        }
        if (TextUtils.isEmpty(jsonStr) || "{}".equals(jsonStr)) {
            return;
        }
        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = (JsonObject) parser.parse(jsonStr);
            Set<String> keys = jsonObject.keySet();
            for (String key : keys) {
                String value = "";
                JsonElement valueElement = jsonObject.get(key);
                // Primitives keep their string form, so 5 becomes "5" and true becomes "true".
                // Objects and arrays are stored as JSON text, and a JSON null is stored as "null".
                if (valueElement != null && valueElement.isJsonPrimitive()) {
                    value = valueElement.getAsString();
                } else if (valueElement != null) {
                    value = valueElement.toString();
                }
                if (value != null && key != null)
                    getInstance().configCache.put(key, value);
            }
            // Keys absent from the new payload are dropped after the new values are put, so
            // readers never see a temporarily empty map.
            getInstance().configCache.keySet().retainAll(keys);
        } catch (Exception err) {
            // Any parse failure empties the whole cache.
            getInstance().configCache.clear();
        }
    }

    /**
     * 每次都要关掉现在的，再重新启动一个
     */
    private void reschedule(ScheduledExecutorService executorService,Context context, RequestQueue queue, Map<String, String> params,long delayMs,long periodMs) {
        // Called from inside the running task: shutting down its own executor stops later runs,
        // then a fresh executor starts with the new delay.
        shutdownExecutor(executorService);
        startSchedule(context, queue, params, delayMs,periodMs);
    }
    private void shutdownExecutor(ScheduledExecutorService executorService) {
        executorService.shutdown();
    }

    /**
     * Blocks the executor thread until the response arrives or 10 s pass.
     */
    private String fetchOnlineParams(Context context, RequestQueue requestQueue, Map<String, String> params) throws InterruptedException, ExecutionException,
            TimeoutException {
        RequestFuture<String> futureReq = RequestFuture.newFuture();
        UserAppHelper.LogD("COM-OnlineParams", "bean的内容："+params.toString());
        String paramsJson = new Gson().toJson(params);
        // The parameter map is serialized to JSON and encrypted, and the result travels as the
        // ENCODE_DATA query value.
        String encryptMsg = CryptoUtil.encrypt(paramsJson);

        String encodeUrl = fullUrl() + "?scVer=5&ENCODE_DATA=" + encryptMsg;
        Request<String> req = new StringRequest(Request.Method.GET, encodeUrl, futureReq, futureReq) {
            @Override
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        requestQueue.add(req);
        req.setTag("OnlineConfigThread");
        // get throws TimeoutException after 10000 ms and ExecutionException on a Volley error;
        // both reach onSyncFailed.
        String result = AesUtil.decrypt(futureReq.get(10000L, TimeUnit.MILLISECONDS), "REPLACE_WITH_KEY", "0000000000000000");
        UserAppHelper.LogD("COM-OnlineParams", "json解密成功："+result);
        return result;
    }

    /**
     * Empty arguments are replaced by app defaults. For the SDK app type the device id replaces
     * the key. Any exception becomes a RuntimeException thrown on the caller of startSync.
     */
    private Map<String, String> buildParams(Context context,String umengAppKey,String installChannel,String versionName) {
        try {
            String defaultUmengAppKey = UserAppHelper.getUmengAppKey();
            String defaultChannel = UserAppHelper.getAppChannelStatic();
            String defaultVersionName = UserAppHelper.getVersionName(context);
            umengAppKey = TextUtils.isEmpty(umengAppKey) ? defaultUmengAppKey:umengAppKey;
            installChannel = TextUtils.isEmpty(installChannel)? defaultChannel:installChannel;
            versionName = TextUtils.isEmpty(versionName)? defaultVersionName:versionName;
            String appKey = AppType.SDK.equals(UserAppHelper.getAppType()) ? DeviceIdUtil.getId(UserAppHelper.curApp()) : umengAppKey;

            int debug = BaseActivityHelper.getAppDebugStatic();
            Map<String,String> params = new HashMap<>();

            params.put("umengId", appKey);
            // Reads the context field set by init, not the parameter.
            params.put("installVer", BaseActivityHelper.getInstallVersion(this.context));
            params.put("debug", String.valueOf(debug));
            params.put("pkg", context.getPackageName());
            params.put("chnl", installChannel);
            params.put("appVer", versionName);
            params.put("devType", String.valueOf(1));
            // The device's Android API level.
            params.put("osVer", String.valueOf(Build.VERSION.SDK_INT));
            if (AppType.SDK.equals(UserAppHelper.getAppType())){
                params.put("proxy", String.valueOf(1));
            }
            return params;
        }catch (Exception e){
            throw new RuntimeException("没有UMENG_APPKEY");
        }
    }

    /**
     * Runs as a plain Runnable on the executor. retryCount persists between runs of the same task
     * and counts consecutive failures.
     */
    class SyncTask extends TimerTask {
        private Context context;
        private RequestQueue queue;
        private Map<String, String> params;
        private ScheduledExecutorService service;
        private int retryCount; //重试计数
        public SyncTask(ScheduledExecutorService service,Context context, RequestQueue requestQueue, Map<String, String> params) {
            this.context = context;
            this.service = service;
            this.queue = requestQueue;
            this.params = params;
        }

        @Override
        public void run() {
            try {
                // The start event is reported once per round, not on each retry.
                if (retryCount==0){
                    reportSyncStart();
                }
                String jsonResult = fetchOnlineParams(context, queue, params);
                String code = handleResponse(context, jsonResult);
                if ("0".equals(code)) {
                    reportSyncSuccess(retryCount);
                    EventTracker.endEvent("dbt_online_config");
                    UserAppHelper.LogD("COM-OnlineParams", "同步成功,30分钟后再次同步,数据="+jsonResult);
                    retryCount = 0;
                    UserAppHelper.getInstance().notifyComplateLauncherTask("updateOnlineConfig", false);
                    //同步成功，重新设置定时器，初始值半个小时
                    reschedule(service, context, queue, params, 1000 * 60 * 30,1000 * 5);
                }else{
                    onEmptyResponse();
                }
            } catch (InterruptedException e) {
                UserAppHelper.LogD("COM-OnlineParams", "网络请求异常 1，err:"+e);
                onSyncFailed(e);
                // Restores the interrupt flag that waiting on the future cleared.
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                UserAppHelper.LogD("COM-OnlineParams", "网络请求异常 2，err:"+e);
                onSyncFailed(e);
            } catch (TimeoutException e) {
                UserAppHelper.LogD("COM-OnlineParams", "网络请求异常 3，err:"+e);
                onSyncFailed(e);
            }catch (Exception e){
                UserAppHelper.LogD("COM-OnlineParams", "同步程序异常，err:"+e);
                retry();
            }
        }

        private void onEmptyResponse() {
            UserAppHelper.LogD("COM-OnlineParams", "json解析数据为空，准备重试");
            retry();
        }

        private void onSyncFailed(Exception e) {
            if (null != e){
                UserAppHelper.LogD("COM-OnlineParams", "同步失败，err:"+e.getMessage());
            }
            // Both branches re-read the ops URL, so the next attempt uses whatever
            // NetConfigManager now returns.
            if ("http://ops.example".equals(baseUrl)) {
                baseUrl = NetConfigManager.getInstance()
                        .getUrl("ops");
            } else {
                baseUrl = NetConfigManager.getInstance()
                        .getUrl("ops");
            }
            retry();
        }

        private void retry(){
            retryCount++;
            //每次重试还是5000ms
            UserAppHelper.LogD("COM-OnlineParams", "同步失败，重试runCount:" + retryCount +"--当前时间:"+System.currentTimeMillis());
            // For example, ten consecutive failures, 5 s apart plus up to 10 s of waiting each,
            // report failure, reset the count and pause the loop for 30 minutes.
            if (retryCount >= 10 ) {
                UserAppHelper.LogD("COM-OnlineParams", "同步失败，重复" + retryCount + "次，然后间隔1800000毫秒在开始同步");
                reportSyncFailed();
                retryCount = 0;
                reschedule(service, context, queue, params, 1000 * 60 * 30,1000 * 5);
            }
        }
    }

    /**
     * 成功重试多少次之后的返回信息
     */
    private void reportSyncSuccess(int count) {
        // Statistics are sent only when the remote switch is on; it defaults to off.
        if (!isReportEnabled()){
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", "success");
        // The number of failed attempts before this success in the round; two retries then success
        // gives 2.
        map.put("count", count);
        StatisticUtils.reportEvent("DBTOnlineConfig",
                map, 1);
        StatisticUtils.reportSimpleEvent("DBTOnlineConfigSuccess",
                4);
    }
    private void reportSyncFailed() {
        if (!isReportEnabled()){
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("result", "failed");
        StatisticUtils.reportEvent("DBTOnlineConfig",
                map, 1);
        StatisticUtils.reportSimpleEvent("DBTOnlineConfigFailed",
                4);
    }
    private void reportSyncStart() {
        if (!isReportEnabled()){
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", "start");
        StatisticUtils.reportEvent("DBTOnlineConfig",
                map, 1);
        StatisticUtils.reportSimpleEvent("DBTOnlineConfigStart",
                4);
    }

    private static SharedPreferences getPrefs(Context context) {
        // Private preference file shared by getValue, getAllConfigs and saveToPrefs.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private void saveToPrefs(Context context, String key, String value) {
        SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putString(key, value);
        // apply writes asynchronously, and the in-memory cache is updated right after regardless.
        edit.apply();
    }

    public boolean isReportEnabled(){
        // A missing switch counts as false, so nothing is reported by default.
        return SwitchConfig.getBoolean("isReportDBTOnlineConfigSyncResult",false);
    }
}
