/*
 * Lets an Activity hand each lifecycle and input event to this delegate along with a
 * ValueProvider. Each public on* method stores that provider in its own field and then calls the
 * matching dispatch* hook, which invokes it. The dispatch hooks read those fields, so they expect
 * the matching on* method to have set them first. Some hooks also call shared singletons:
 * UserAppHelper saves and restores app info, BaseActivityHelper is told about pause and resume,
 * and ActivityStack supplies the Activity used for finishing and helper setup. restoreState
 * finishes with setUp, which runs onSetup and then builds the activity helper.
 */
package com.weltaria.common.act.v2.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.ActivityStack;
import com.weltaria.common.act.v2.callback.Marker;
import com.weltaria.common.act.v2.callback.ValueProvider;

/**
 * 基类代理
 */
public abstract class ActivityDelegate {

    /**
     * Stays null until initActivityHelper runs, which setUp does at the end of restoreState.
     */
    protected BaseActivityHelper activityHelper = null;
    /**
     * Becomes true on the first resumeApp call, via markResumed; nothing in this class sets it
     * back to false.
     */
    protected boolean resumed = false;

    /**
     * Each provider field keeps the callback from the latest call of its on* method until that
     * method is called again. The results of the Object providers are discarded.
     */
    private ValueProvider<Object> pauseCallback;
    private ValueProvider<Object> createCallback;
    private ValueProvider<Object> startCallback;
    private ValueProvider<Object> stopCallback;
    private ValueProvider<Object> destroyCallback;
    private ValueProvider<Object> resumeCallback;
    private ValueProvider<Object> saveCallback;
    private ValueProvider<Object> focusChangedCallback;
    private ValueProvider<Object> beforePauseCallback;
    private ValueProvider<Object> resumeAppCallback;
    private ValueProvider<Object> newIntentCallback;
    private ValueProvider<Object> activityResultCallback;
    private ValueProvider<Object> configurationCallback;
    private ValueProvider<Object> initCallback;
    private ValueProvider<Object> permissionsCallback;
    private ValueProvider<Object> restoreCallback;
    /**
     * The Boolean providers' results are returned by the key, touch and generic-motion methods as
     * the event's handled flag.
     */
    private ValueProvider<Boolean> keyUpCallback;
    private ValueProvider<Boolean> keyDownCallback;
    private ValueProvider<Boolean> touchCallback;
    private ValueProvider<Boolean> touchEventCallback;
    private ValueProvider<Boolean> genericMotionCallback;

    public void onCreate(Bundle savedInstanceState, ValueProvider<Object> valueProvider) {
        this.createCallback = valueProvider;
        dispatchCreate(savedInstanceState);
    }

    public void onInit(Bundle extras, ValueProvider<Object> valueProvider) {
        this.initCallback = valueProvider;
        dispatchInit(extras);
    }

    public void restoreInstanceState(Bundle savedInstanceState, ValueProvider<Object> valueProvider) {
        this.restoreCallback = valueProvider;
        restoreState(savedInstanceState);
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, ValueProvider<Object> valueProvider) {
        this.permissionsCallback = valueProvider;
        dispatchRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onNewIntent(Intent intent, ValueProvider<Object> valueProvider) {
        this.newIntentCallback = valueProvider;
        dispatchNewIntent(intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data, ValueProvider<Object> valueProvider) {
        this.activityResultCallback = valueProvider;
        dispatchActivityResult(requestCode, resultCode, data);
    }

    public void onSaveInstanceState(ValueProvider<Object> valueProvider) {
        this.saveCallback = valueProvider;
        saveState();
    }

    /**
     * Returns dispatchTouchEvent's result, which by default is the provider's Boolean unboxed to a
     * boolean.
     */
    public boolean onTouchEvent(MotionEvent event, ValueProvider<Boolean> valueProvider) {
        this.touchEventCallback = valueProvider;
        return dispatchTouchEvent(event);
    }

    public void onConfigurationChanged(@NonNull Configuration newConfig, ValueProvider<Object> valueProvider) {
        this.configurationCallback = valueProvider;
        dispatchConfigurationChanged(newConfig);
    }

    public void onStart(ValueProvider<Object> valueProvider) {
        this.startCallback = valueProvider;
        dispatchStart();
    }

    public void onResume(ValueProvider<Object> valueProvider) {
        this.resumeCallback = valueProvider;
        dispatchResume();
    }

    public void onPause(ValueProvider<Object> valueProvider) {
        this.pauseCallback = valueProvider;
        dispatchPause();
    }

    public void onStop(ValueProvider<Object> valueProvider) {
        this.stopCallback = valueProvider;
        dispatchStop();
    }

    public void onDestroy(ValueProvider<Object> valueProvider) {
        this.destroyCallback = valueProvider;
        dispatchDestroy();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event, ValueProvider<Boolean> valueProvider) {
        this.keyDownCallback = valueProvider;
        return dispatchKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event, ValueProvider<Boolean> valueProvider) {
        this.keyUpCallback = valueProvider;
        return dispatchKeyUp(keyCode, event);
    }

    public boolean onTouch(MotionEvent event, ValueProvider<Boolean> valueProvider) {
        this.touchCallback = valueProvider;
        return dispatchTouch(event);
    }

    public boolean onGenericMotion(MotionEvent event, ValueProvider<Boolean> valueProvider) {
        this.genericMotionCallback = valueProvider;
        return dispatchGenericMotion(event);
    }

    public void onBeforePause(ValueProvider<Object> valueProvider) {
        this.beforePauseCallback = valueProvider;
        dispatchBeforePause();
    }

    public void onResumeApp(ValueProvider<Object> valueProvider) {
        this.resumeAppCallback = valueProvider;
        resumeApp();
    }


    public void onFocusChanged(int hasFocus, ValueProvider<Object> valueProvider) {
        this.focusChangedCallback = valueProvider;
        dispatchFocusChanged(hasFocus);
    }

    /**
     * Saved app info is restored only when a bundle is passed, as on recreation. The provider runs
     * before setUp, so the activity helper is built after the host's own restore code.
     */
    public void restoreState(Bundle savedInstanceState) {
        if(savedInstanceState!=null){
            UserAppHelper.getInstance().restoreAppInfo();
        }
        restoreCallback.get();
        setUp();
    }

    protected void dispatchCreate(Bundle savedInstanceState) {
        createCallback.get();
    }

    public void markResumed() {
        resumed = true;
    }

    /**
     * Unlike restoreState, this restores app info on every call, after the provider has run.
     */
    protected void dispatchInit(Bundle extras) {
        initCallback.get();
        UserAppHelper.getInstance().restoreAppInfo();
    }

    /**
     * Does nothing here; subclasses can override it to receive a Marker.
     */
    public void attach(Marker marker){

    }

    public void dispatchRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionsCallback.get();
    }

    protected void dispatchNewIntent(Intent intent) {
        newIntentCallback.get();
    }

    protected void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        activityResultCallback.get();
    }

    /**
     * App info is saved before the provider runs, so it is stored even when the host's own save
     * code comes after it.
     */
    protected void saveState() {
        UserAppHelper.getInstance().saveAppInfo();
        saveCallback.get();
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return touchEventCallback.get();
    }

    public void dispatchConfigurationChanged(@NonNull Configuration newConfig) {
        configurationCallback.get();
    }

    public void dispatchStart() {
        startCallback.get();
    }

    public void dispatchResume() {
        resumeCallback.get();
    }

    public void dispatchPause() {
        pauseCallback.get();
    }

    protected void dispatchStop() {
        stopCallback.get();
    }

    protected void dispatchDestroy() {
        destroyCallback.get();
    }

    public boolean dispatchKeyDown(int keyCode, KeyEvent event) {
        return keyDownCallback.get();
    }

    public boolean dispatchKeyUp(int keyCode, KeyEvent event) {
        return keyUpCallback.get();
    }

    public boolean dispatchTouch(MotionEvent ev) {
        return touchCallback.get();
    }

    public boolean dispatchGenericMotion(MotionEvent ev) {
        return genericMotionCallback.get();
    }

    /**
     * The provider runs first; BaseActivityHelper is then told about the pause with whichever
     * Activity is on top of ActivityStack.
     */
    protected void dispatchBeforePause() {
        beforePauseCallback.get();
        BaseActivityHelper.onPause(getAct());
    }

    /**
     * The order is provider, UserAppHelper.onResume, then BaseActivityHelper.onResume, each given
     * the current top Activity; the resumed flag is set afterwards.
     */
    protected void resumeApp() {
        resumeAppCallback.get();
        UserAppHelper.getInstance().onResume(getAct());
        BaseActivityHelper.onResume(getAct());
        // After the first call resumed is already true, so later calls skip markResumed.
        if (!this.resumed) {
            this.markResumed();
        }
    }

    public void dispatchFocusChanged(int hasFocus) {
        focusChangedCallback.get();
    }

    /**
     * Goes through finishActivity, so an override of finishActivity also governs finishAct.
     */
    public void finishAct() {
        finishActivity();
    }

    public void finishActivity() {
        getAct().finish();
    }

    /**
     * Returns whichever Activity ActivityStack reports as top. Nothing here binds it to a
     * particular instance, so finishActivity finishes that Activity.
     */
    public Activity getAct() {
        return ActivityStack.getInstance().getTopActivity();
    }

    /**
     * onSetup runs before initActivityHelper, so on the first setUp an onSetup override still sees
     * activityHelper as null.
     */
    protected void setUp() {
        this.onSetup();
        this.initActivityHelper();
    }

    public void onSetup() {
    }

    /**
     * 初始化Activity辅助类
     */
    public void initActivityHelper() {
        // Each call builds a new helper and replaces any earlier one, initialising it with the
        // current top Activity.
        activityHelper = new BaseActivityHelper();
        activityHelper.init(getAct());
    }

}
