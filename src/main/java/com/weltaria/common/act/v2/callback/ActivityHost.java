package com.weltaria.common.act.v2.callback;

import android.app.Activity;

/**
 * Activity Host
 */
public interface ActivityHost {

    //关闭Activity
    void finishAct();

    //获取所持有的Activity
    Activity getAct();

}
