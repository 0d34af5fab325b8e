package com.weltaria.common.act.v2.base;

import com.weltaria.common.act.v2.callback.ActivityProvider;

/**
 * 防注销保护Activity
 */
public abstract class FinishGuardActivity extends ActivityDelegate implements ActivityProvider{

    protected boolean finishBlocked = false;


    /**
     * While finishBlocked is true (a subclass sets it), both finishAct and finishActivity do
     * nothing.
     */
    @Override
    public void finishActivity() {
        if(!finishBlocked){
            super.finishActivity();
        }
    }

}
