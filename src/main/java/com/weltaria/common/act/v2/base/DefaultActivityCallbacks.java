/*
 * Adds empty onPostCreate, onPreSave and onPostResume hooks to ActivityDelegate; its public getAct
 * and finishAct fulfil ActivityHost.
 */
package com.weltaria.common.act.v2.base;

import android.os.Bundle;

import com.weltaria.common.act.v2.callback.ActivityHost;

/**
 * 默认的Activity基类
 */
public abstract class DefaultActivityCallbacks extends ActivityDelegate implements ActivityHost {

    public void onPostCreate(Bundle savedInstanceState) {

    }

    public void onPreSave(Bundle outState) {

    }

    public void onPostResume() {

    }

}
