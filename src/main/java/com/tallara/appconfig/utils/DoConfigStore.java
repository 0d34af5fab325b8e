/*
 * Keeps a downloaded config bean and the state of a rate-limited alert in one private
 * SharedPreferences file, all through static methods. The alert limits rest on two stored values:
 * a display count that goes back to zero once the last display time is no longer today, and that
 * last display time, which also drives the minutes-since-last-shown check. The stored version name
 * lets checkVersionChanged spot an app upgrade, report it and wipe every stored value;
 * saveConfigVersion must run afterwards to arm the check again. Writes use apply, so they reach
 * disk asynchronously but later reads see them at once.
 */
package com.tallara.appconfig.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltaria.common.utils.LogUtil;
import com.weltaria.common.utils.AppVersionUtil;
import com.tallara.appconfig.data.ConfigBaseBean;
import com.tallara.appconfig.data.ConfigBean;

public class DoConfigStore {
    /**
     * 每日展示次数
     */
    private static final String ALERT_DISPLAY_COUNT = "alert_display_count";
    /**
     * 上次展示的时间
     */
    private static final String ALERT_DISPLAY_TIME = "alert_last_display_time";
    /**
     * 保存上一次的版本名
     */
    private static final String VERSION_FIELD = "old_config_name";
    /**
     * 配置
     */
    private static final String CONFIG_FIELD = "do_config_bean";

    /**
     * 判断限制范围
     *
     * @return 已显示次数达到 maxCount 时为 true
     */
    public static boolean isDisplayLimitReached(Context context, int maxCount) {
        // Reading the count can itself reset it to zero when the last display was not today. With
        // maxCount 3 and 3 displays today the limit is reached; a maxCount of 0 or below never
        // limits.
        int nowShowCount = getAlertDisplayCount(context);//已经显示次数不小于 maxCount
        return maxCount > 0 && maxCount <= nowShowCount;
    }

    /**
     * 保存当前版本名，用于判断是否有版本发生变更
     */
    public static void saveConfigVersion(Context context) {
        Context appContext = context.getApplicationContext();
        SharedPreferences.Editor editor = getPrefs(appContext).edit();
        editor.putString(VERSION_FIELD, AppVersionUtil.getInstance().getVersionName(context));
        editor.apply();
    }

    /**
     * 判断版本号是否有变化
     */
    public static boolean checkVersionChanged(Context context) {
        Context appContext = context.getApplicationContext();
        SharedPreferences sharedPreferences = getPrefs(appContext);

        String oldVersionName = sharedPreferences.getString(VERSION_FIELD, "");
        String newVersionName = AppVersionUtil.getInstance().getVersionName(context);
        // A blank stored name means no version was saved yet (first run or after clearConfig), so
        // it counts as unchanged; stored 1.2 against current 1.3 gives true.
        boolean isNewVersion = !TextUtils.isEmpty(oldVersionName) && !oldVersionName.equals(newVersionName);
        if (isNewVersion) {
            // On a change the install event is reported and clearConfig erases the stored version
            // too, so later calls return false until saveConfigVersion stores a name again.
            LogUtil.logI("DoConfig", "load new Config." +
                    "newVersionName>" + newVersionName);
            //新读取的Version与本地不对，上报安装成功统计
            UpdateStatistics.reportInstallPackageSuccess();
            // 更新了clear
            clearConfig(context);
        }
        return isNewVersion;
    }

    /**
     * 读取本地存储的配置
     *
     * @return 读取本地存储的配置
     */
    @Nullable
    public static ConfigBaseBean loadConfigBean(Context context) {
        SharedPreferences preferences = getPrefs(context);
        String beanStr = preferences.getString(CONFIG_FIELD, null);
        if (TextUtils.isEmpty(beanStr)) {
            return null;
        }
        Gson gson = new Gson();
        // The JSON is always read back as ConfigBean, whatever subclass was saved; Gson throws on
        // malformed text.
        return gson.fromJson(beanStr, new TypeToken<ConfigBean>() {
        }.getType());
    }


    private static SharedPreferences getPrefs(Context context) {
        // Every accessor goes through this one preferences file, so config, version name and alert
        // state live side by side.
        return context.getSharedPreferences("com_do_config.xml", Context.MODE_PRIVATE);
    }

    /**
     * 保存当前弹出时间
     */
    private static void saveAlertDisplayTime(Context context) {
        LogUtil.logD("DoConfig", "保存当前弹出时间");
        // 保存当前时间
        getPrefs(context).edit().putLong(ALERT_DISPLAY_TIME, System.currentTimeMillis()).apply();
    }

    /**
     * 获取上次弹出的时间
     */
    public static long getAlertDisplayTime(Context context) {
        return getPrefs(context).getLong(ALERT_DISPLAY_TIME, 0);

    }

    /**
     * 保存最新的配置bean到本地
     *
     * @param bean 配置bean
     */
    public static void saveConfigBean(Context context, ConfigBaseBean bean) {
        if (bean == null) return;
        //保存
        String beanJson = new Gson().toJson(bean);
        // Gson serializes the runtime class of bean; a null bean leaves the stored config
        // untouched.
        getPrefs(context).edit().putString(CONFIG_FIELD, beanJson).apply();
    }


    /**
     * 重置弹窗状态
     */
    public static void resetAlertState(Context context) {
        SharedPreferences.Editor edit = getPrefs(context).edit();
        // Unlike clearConfig, this keeps the saved config and version name.
        edit.putInt(ALERT_DISPLAY_COUNT, 0);
        edit.putLong(ALERT_DISPLAY_TIME, 0);
        edit.apply();
    }

    public static void clearConfig(Context context) {
        SharedPreferences.Editor edit = getPrefs(context).edit();
        // A null value removes the key, so loadConfigBean returns null afterwards.
        edit.putString(CONFIG_FIELD, null);
        edit.putInt(ALERT_DISPLAY_COUNT, 0);
        edit.putLong(ALERT_DISPLAY_TIME, 0);
        edit.putString(VERSION_FIELD, null);
        edit.apply();
    }

    /**
     * 保存每日弹窗次数
     *
     * @param context context
     * @param count   显示次数
     */
    public static void saveAlertDisplayCount(Context context, int count) {
        LogUtil.logD("DoConfig", "保存弹窗展示次数：" + count);
        getPrefs(context).edit().putInt(ALERT_DISPLAY_COUNT, count).apply();
    }

    /**
     * Has a side effect: when the stored time is not today, including the 0 stored before any
     * display, it writes count 0 and returns 0.
     */
    public static int getAlertDisplayCount(Context context) {
        //不是今天，则清空已经弹窗的次数
        if (!DateUtils.isToday(getAlertDisplayTime(context))) {
            saveAlertDisplayCount(context, 0);
            return 0;
        } else {
            return getPrefs(context).getInt(ALERT_DISPLAY_COUNT, 0);
        }
    }

    /**
     * 记录弹窗展示
     */
    public static void recordAlertDisplay(Context context, int maxCount) {
        // The count must be read before the time is saved: the read resets a count from an earlier
        // day, and saving today's time first would keep that old count. A negative maxCount
        // records nothing.
        if (maxCount < 0) return;
        // 保存次数
        int showCount = getAlertDisplayCount(context);
        saveAlertDisplayCount(context, showCount + 1);
        // 保存时间
        saveAlertDisplayTime(context);
    }


    /**
     * 是否最近展示过对话框
     *
     * @param context 当前上下文
     * @return true 为展示过
     */
    public static boolean isAlertRecentlyShown(Context context, int intervalMinutes) {
        if (intervalMinutes <= 0) return false;
        // Elapsed minutes are floored by integer division, so with 30 minutes and a display 29
        // minutes 59 seconds ago the result is 29 < 30, true; a non-positive interval gives false.
        long nowTime = System.currentTimeMillis();
        long lastTime = getAlertDisplayTime(context);
        // A time of 0 means never shown, cleared or reset.
        if (lastTime == 0) return false;
        //间隔判定（分钟）
        return ((nowTime - lastTime) / 1000 / 60) < intervalMinutes;

    }
}
