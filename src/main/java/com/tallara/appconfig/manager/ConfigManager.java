/*
 * Fetches the remote upgrade strategy and keeps the current one both in memory and in
 * DoConfigStore. The constructor builds the encoded request parameters once and loads any stored
 * config. checkConfig sends a GET with those parameters. Its callback decrypts the body, stores it
 * in responseJson and calls applyConfig. applyConfig then clears the config, replaces it, or
 * leaves it as is. getConfigBean exposes the current config, which can be null and is reassigned
 * from inside the HTTP callback.
 */
package com.tallara.appconfig.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.weltaria.common.UserApp;
import com.weltaria.common.net.DomainManager;
import com.weltaria.common.utils.EncodeUtil;
import com.weltaria.common.utils.PlayTimeUtil;
import com.weltaria.common.utils.LogUtil;
import com.weltaria.common.utils.ChannelHelper;
import com.weltaria.common.utils.AppVersionUtil;
import com.weltaria.common.utils.CryptoUtil;
import com.weltaria.common.utils.DeviceInfoHelper;
import com.tallara.appconfig.data.ConfigBaseBean;
import com.tallara.appconfig.data.ConfigBean;
import com.tallara.appconfig.listener.HttpManager;
import com.tallara.appconfig.utils.DoConfigHttpManager;
import com.tallara.appconfig.utils.DoConfigStore;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager {
    private final HttpManager httpManager;
    /**
     * Built once, so the version, channel and other values sent stay fixed for this instance's
     * lifetime.
     */
    private final Map<String, String> requestParams;
    private final Context context;
    /**
     * Null when nothing was stored or after a response reports no update.
     */
    private ConfigBaseBean configBean;
    /**
     * Holds the last decrypted body; it is written in the callback just before applyConfig reads
     * it.
     */
    private String responseJson;

    public ConfigManager(Context context) {
        this.context = context;
        this.httpManager = new DoConfigHttpManager();
        // context must already be assigned because buildParams reads it.
        requestParams = buildParams();
        configBean = DoConfigStore.loadConfigBean(context);
    }

    /**
     * The whole JSON payload is encoded and sent as the single parameter ENCODE_DATA.
     */
    private HashMap<String, String> encodeParams(String dataJsonStr) {
        HashMap<String, String> params = new HashMap<>();
        String encode = EncodeUtil.encode(dataJsonStr);
        log("getHttpHeardToJson: " + encode);
        params.put("ENCODE_DATA", encode);
        return params;
    }

    /**
     * Has three outcomes. A no-update response drops both the in-memory and stored config. A
     * different strategy ID replaces and saves the config, and resets the alert counters if the
     * new strategy is constrained. The same ID keeps the existing object and its counters. Any
     * exception is only logged.
     */
    private void applyConfig() {
        try {
            // parseConfig returns null on a bad body, a nonzero code or a parse error; the stored
            // config then stays.
            ConfigBean newConfig = parseConfig(responseJson);
            if (newConfig == null) {
                return;
            }
            //没有新版本时清除本地配置
            if (!newConfig.isUpdate() && context != null) {
                log("没有新版本");
                configBean = null;
                DoConfigStore.clearConfig(context);
                return;
            }
            //配置有变化才有逻辑
            if (configBean == null || !configBean.getStrategyID().equals(newConfig.getStrategyID())) {
                configBean = newConfig;
                DoConfigStore.saveConfigBean(context.getApplicationContext(), configBean);
                DoConfigStore.saveConfigVersion(context.getApplicationContext());
                // Counters reset only for a constrained new strategy, so switching to an
                // unconstrained one leaves the old counts stored.
                if (newConfig.isConstraint() != 0) {
                    log("策略有变，重置本地记录次数");
                    DoConfigStore.resetAlertState(context.getApplicationContext());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            log(String.format("解析配置消息出错[%s]", e.getMessage()));
        }
    }

    private void log(String msg) {
        LogUtil.log("DoConfig-ConfigManager", msg);
    }

    /**
     * 解析数据
     */
    private ConfigBean parseConfig(String json) {
        // Returns null unless code is 0 and data parses. optInt gives 0 when code is absent, so a
        // body without a code counts as success. A missing "data" makes getJSONObject throw, and
        // the catch turns that into null.
        ConfigBean config = null;
        try {
            JSONObject jsonObj = new JSONObject(json);
            int code = jsonObj.optInt("code");
            if (code == 0) {
                JSONObject objData = jsonObj.getJSONObject("data");
                if (objData != null) {
                    config = new Gson().fromJson(objData.toString(), ConfigBean.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError("DoConfig", "parseJson....Error>" + e.getMessage());
        }
        return config;
    }

    /**
     * 校验信息
     */
    private HashMap<String, String> buildParams() {
        // Collects device id, package, version, channel, first play time and test-mode flag into
        // one JSON object, then encodes it. On a JSONException the empty map is returned, and the
        // request then goes out without ENCODE_DATA.
        JSONObject paramsMap = new JSONObject();
        HashMap<String, String> params = new HashMap<>();
        try {
            String dbtId = DeviceInfoHelper.getInstance().getDbtId();
            String currentVersion = AppVersionUtil.getInstance().getVersionName(context);
            String pkg = UserApp.getAppPkgName(context);
            String channelId = ChannelHelper.getInstance().getChannelId();
            paramsMap.put("dbtId", dbtId);
            paramsMap.put("pkg", pkg);
            paramsMap.put("currentVersion", currentVersion);
            paramsMap.put("apiVersion", 2.0);
            paramsMap.put("chnl", channelId);
            paramsMap.put("firstPlayTime", PlayTimeUtil.getFirstPlayTime(context));
            paramsMap.put("isTestMode", LogUtil.isTestMode() ? 1 : 0);
            paramsMap.put("platform", "1");
            params = encodeParams(paramsMap.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    public void checkConfig() {
        log("开始检查配置~");
        // The base URL is resolved again on every call, while the parameters are reused from
        // construction. The call returns at once, and results arrive only through the callback.
        String domain = DomainManager.getInstance().getDomain("remotecfg");
        String appUrl = domain + "/DbtRemoteConfig/appUpgrade/getStrategyInfo";
        log("url....>" + appUrl);
        httpManager.asyncGet(appUrl, requestParams, new HttpManager.HttpCallback() {
            @Override
            public void onError(String message) {
                log(message);
            }

            @Override
            public void onResponse(String response) {
                // A null response or a body that decrypts to empty is dropped without logging, and
                // the current config stays; errors are only logged.
                if (null != response) {
                    String originBody = CryptoUtil.decrypt(response, "YOUR_DECRYPT_KEY", null);
                    if (!TextUtils.isEmpty(originBody)) {
                        responseJson = originBody;
                        log("response..>" + responseJson);
                        applyConfig();
                    }
                }
            }
        });
    }

    /**
     * May return null, and two calls may return different objects because applyConfig reassigns
     * the field.
     */
    public ConfigBaseBean getConfigBean() {
        return configBean;
    }
}
