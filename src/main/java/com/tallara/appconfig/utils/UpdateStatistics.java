/*
 * Reports update-related events to the statistics service; each method logs a debug line and then
 * sends one event under the same event name. The type parameter tells the events apart: dialog
 * shows and package installs set it to their own value, while button clicks share type click_type
 * and name the button in a separate click_type entry. Each call builds a fresh map and keeps no
 * state.
 */
package com.tallara.appconfig.utils;

import com.weltaria.common.utils.StatisticUtils;
import com.weltaria.common.utils.LogUtil;

import java.util.HashMap;

/**
 * [应用更新内统计工具类]
 */
public class UpdateStatistics {

    /**
     * 点击退出游戏
     */
    public static void reportClickExitGame(){
        LogUtil.logD("Update-UpdateStatisticUtil", "reportClickExitGame");
        HashMap<String, Object> eventParams = new HashMap<String, Object>() ;
        // Click events carry two entries: the shared type and the button identifier under the
        // click_type key.
        eventParams.put("type", "click_type") ;
        eventParams.put("click_type", "click_exit_game") ;
        StatisticUtils.onNewEvent("dbt_app_update", eventParams) ;
    }

    /**
     * 应用更新内弹窗显示时上报
     */
    public static void reportDialogShow() {
        LogUtil.logD("Update-UpdateStatisticUtil", "reportDialogShow");
        HashMap<String, Object> eventParams = new HashMap<String, Object>() ;
        eventParams.put("type", "update_dialog_show") ;
        StatisticUtils.onNewEvent("dbt_app_update", eventParams) ;
    }

    /**
     * 应用更新时点击更新入口统计
     */
    public static void reportClickUpdateEntrance() {
        LogUtil.logD("Update-UpdateStatisticUtil", "reportClickUpdateEntrance");
        HashMap<String, Object> eventParams = new HashMap<String, Object>() ;
        eventParams.put("type", "click_type") ;
        eventParams.put("click_type", "click_update_entrance") ;
        StatisticUtils.onNewEvent("dbt_app_update", eventParams) ;
    }

    /**
     * "转到应用市场"上报
     */
    public static void reportClickToMarket() {
        LogUtil.logD("Update-UpdateStatisticUtil", "reportClickToMarket");
        HashMap<String, Object> eventParams = new HashMap<String, Object>() ;
        eventParams.put("type", "click_type") ;
        eventParams.put("click_type", "click_to_market") ;
        StatisticUtils.onNewEvent("dbt_app_update", eventParams) ;
    }

    /**
     * "放弃更新"上报
     */
    public static void reportClickGiveUpUpdate() {
        LogUtil.logD("Update-UpdateStatisticUtil", "reportClickGiveUpUpdate");
        HashMap<String, Object> eventParams = new HashMap<String, Object>() ;
        eventParams.put("type", "click_type") ;
        eventParams.put("click_type", "click_give_up_update") ;
        StatisticUtils.onNewEvent("dbt_app_update", eventParams) ;
    }

    /**
     * 安装成功上报
     */
    public static void reportInstallPackageSuccess() {
        // Called by DoConfigStore.checkVersionChanged when the stored version name differs from
        // the running one, before the stored state is cleared.
        LogUtil.logD("Update-UpdateStatisticUtil", "reportInstallPackageSuccess");
        HashMap<String, Object> eventParams = new HashMap<String, Object>() ;
        eventParams.put("type", "install_package_success") ;
        StatisticUtils.onNewEvent("dbt_app_update", eventParams) ;
    }

}
