/*
 * Public entry point that combines two configuration backends and Firebase. init creates
 * OnlineConfigSync and OnlineConfigManager once, each with its own Volley queue. getString checks
 * OnlineConfigManager, then OnlineConfigSync, then Firebase, and returns the first non-empty
 * value. getAllParams merges the two maps, with OnlineConfigManager values taking priority, and
 * refresh restarts both syncs.
 */
package com.weltaria.common.config;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.HostManager;
import com.weltaria.common.utils.FirebaseUtil;
import com.weltaria.common.utils.LogUtil;

import java.util.Locale;
import java.util.Map;

/**
 * 统一线上参数接口
 */
public class OnlineParams {

	private static final String TAG = "COM-OnlineParams";

	private static volatile OnlineParams instance;
	private static final Object lock = new Object();

	private OnlineParams() {
	}

	/**
	 * Set only after both backends are initialized; later init calls return the existing instance
	 * without creating new queues.
	 */
	private static boolean initialized = false;

	public static OnlineParams init(Context context) {
		if (initialized) {
			return instance;
		}
		OnlineConfigSync.init(context, Volley.newRequestQueue(context));
		OnlineConfigManager.init(context, Volley.newRequestQueue(context));
		initialized = true;

		// 强制走initWithQueue分支
		return initWithQueue(context, null);
	}

	/**
	 * The queue argument is ignored; the method only ensures the singleton exists.
	 */
	@Deprecated
	public static OnlineParams initWithQueue(Context context,
											 RequestQueue queue) {
		instance = getInstance();
		return instance;
	}

	public boolean isEnabled() {
		return OnlineConfigManager.getInstance().isSynced();
	}

	public String getBaseUrl() {
		return HostManager.getInstance().getBaseUrl("remotecfg");
	}

	@Deprecated
	public String getTimeZone() {
		return "+8";
	}

	public boolean isLogEnabled() {
		return LogUtil.isLogEnabled();
	}

	public static long getServerTime() {
		return OnlineConfigManager.getInstance().getServerTime();
	}

	/**
	 * If OnlineConfigManager has a=1 and OnlineConfigSync has a=2, "1" is returned. Firebase is
	 * asked only when both backends return empty, and its result is returned even if it is empty.
	 */
	public static String getString(String key) {
		String value = OnlineConfigManager.getConfig(key);
		if (!TextUtils.isEmpty(value)) {
			UserAppHelper.LogD(TAG, String.format(Locale.ENGLISH, "从【%s配置】获取到配置参数  (%s=%s)", "新", key, value));
			return value;
		}
		value = OnlineConfigSync.getString(key);
		if (!TextUtils.isEmpty(value)) {
			UserAppHelper.LogD(TAG, String.format(Locale.ENGLISH, "从【%s配置】获取到配置参数  (%s=%s)", "旧", key, value));
			return value;
		}

		// 从Firebase获取取值
		value = FirebaseUtil.getString(key);
		if (!TextUtils.isEmpty(value)) {
			UserAppHelper.LogD(TAG, String.format(Locale.ENGLISH, "从【%s配置】获取到配置参数  (%s=%s)", "Firebase", key, value));
		} else {
			UserAppHelper.LogD(TAG, String.format(Locale.ENGLISH, "未获取到配置参数 (%s)", key));
		}
		return value;
	}

	public static Map<String, String> getAllParams() {
		Map<String, String> allMap = OnlineConfigSync.getInstance().getAllConfig();
		Map<String, String> newMap = OnlineConfigManager.getInstance().getConfigMap();

		// Keys from OnlineConfigManager overwrite equal keys: {a=1, b=2} merged with {a=9} gives
		// {a=9, b=2}. getAllConfig returns a copy, so the OnlineConfigSync cache itself is
		// unchanged.
		allMap.putAll(newMap);

		if (LogUtil.isLogEnabled()) {
			LogUtil.log(TAG, "Get merged all online config params = " + allMap.toString().replace("\n", "\\n"));
		}
		return allMap;
	}

	/**
	 * Needs init first, since forceUpdate uses the context and queue that init stores.
	 */
	public OnlineParams refresh() {
		OnlineConfigSync.getInstance().forceUpdate();
		OnlineConfigManager.getInstance().start();
		return instance;
	}

	public static OnlineParams getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new OnlineParams();
				}
			}
		}
		return instance;
	}

}
