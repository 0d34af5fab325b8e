/*
 * Hands out an Activity through getAct to whoever holds the provider.
 */
package com.weltaria.common.act.v2.callback;

import android.app.Activity;

/**
 * 获取Activity的回调
 */
public interface ActivityProvider {

    Activity getAct();

}
