/*
 * Routes host-activity lifecycle and input events through an abstract base that pairs each event
 * with a caller-supplied callback. Each register or dispatch method first stores the callback in
 * its own field and then runs the matching hook, which invokes that field, so a stored callback
 * belongs to the call that set it. Several hooks add shared app work around the callback:
 * restoring or saving app info through UserAppHelper, and sending resume and pause notices to
 * BaseActivityHelper. Every helper call targets getAct(), the top of ActivityStack, rather than a
 * stored activity reference.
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
import com.weltaria.common.act.v2.ActivityStack;
import com.weltaria.common.act.v2.callback.ActivityDelegate;
import com.weltaria.common.act.v2.callback.ResultCallback;

public abstract class ActivityBase {

    /**
     * Created by initHelper during onCreate, so it stays null until a create callback has been
     * registered.
     */
    protected BaseActivityHelper activityHelper = null;
    /**
     * Set true on the first onResumeAll; nothing here clears it, so it records whether any resume
     * has happened.
     */
    protected boolean resumed = false;

    /**
     * One slot per non-input hook; each is overwritten by its register method just before the hook
     * that reads it.
     */
    private ResultCallback<Object> backPressedCallback;
    private ResultCallback<Object> createCallback;
    private ResultCallback<Object> destroyCallback;
    private ResultCallback<Object> initCallback;
    private ResultCallback<Object> pauseCallback;
    private ResultCallback<Object> restartCallback;
    private ResultCallback<Object> resumeCallback;
    private ResultCallback<Object> saveCallback;
    private ResultCallback<Object> startCallback;
    private ResultCallback<Object> stopCallback;
    private ResultCallback<Object> restoreCallback;

    private ResultCallback<Object> activityResultCallback;
    private ResultCallback<Object> configChangedCallback;
    private ResultCallback<Object> newIntentCallback;
    private ResultCallback<Object> permissionResultCallback;
    private ResultCallback<Object> trimMemoryCallback;

    /**
     * Slots for input events; the Boolean each callback returns becomes the result of the matching
     * dispatch method.
     */
    private ResultCallback<Boolean> genericMotionCallback;
    private ResultCallback<Boolean> keyCallback;
    private ResultCallback<Boolean> keyUpCallback;
    private ResultCallback<Boolean> touchCallback;
    private ResultCallback<Boolean> trackballCallback;

    /**
     * Empty hook that subclasses may override to receive the delegate.
     */
    public void attachDelegate(ActivityDelegate delegate) {
    }

    public void onPreCreate() {
    }

    protected void onBackPressed() {
        backPressedCallback.call();
    }

    /**
     * The callback is stored before onActivityResult runs because that hook reads the field; the
     * request code, result code and data are not passed on to the callback.
     */
    public void registerActivityResultCallback(int requestCode, int resultCode, Intent data, ResultCallback<Object> callback) {
        activityResultCallback = callback;
        onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Despite the name, this both registers and fires: the back-press callback runs at once
     * through onBackPressed.
     */
    public void registerBackPressedCallback(ResultCallback<Object> callback) {
        backPressedCallback = callback;
        onBackPressed();
    }

    public void registerConfigChangedCallback(@NonNull Configuration newConfig, ResultCallback<Object> callback) {
        configChangedCallback = callback;
        onConfigurationChanged(newConfig);
    }

    /**
     * Takes the host's saved state; a non-null bundle makes onCreate restore app info.
     */
    public void registerCreateCallback(Bundle savedInstanceState, ResultCallback<Object> callback) {
        createCallback = callback;
        onCreate(savedInstanceState);
    }

    public void registerDestroyCallback(ResultCallback<Object> callback) {
        destroyCallback = callback;
        onDestroy();
    }

    public boolean dispatchGenericMotion(MotionEvent ev, ResultCallback<Boolean> callback) {
        genericMotionCallback = callback;
        return onGenericMotion(ev);
    }

    /**
     * The callback's Boolean is returned unchanged; keyCode and event reach onKeyEvent but not the
     * callback.
     */
    public boolean dispatchKeyEvent(int keyCode, KeyEvent event, ResultCallback<Boolean> callback) {
        keyCallback = callback;
        return onKeyEvent(keyCode, event);
    }

    public boolean dispatchKeyUp(int keyCode, KeyEvent event, ResultCallback<Boolean> callback) {
        keyUpCallback = callback;
        return onKeyUp(keyCode, event);
    }

    public void registerPauseCallback(ResultCallback<Object> callback) {
        pauseCallback = callback;
        onPauseAll();
    }

    public void registerPermissionResultCallback(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults, ResultCallback<Object> callback) {
        permissionResultCallback = callback;
        onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs the pause callback first, then reports the pause to BaseActivityHelper for the current
     * top activity.
     */
    protected void onPauseAll() {
        pauseCallback.call();
        BaseActivityHelper.onPause(ActivityBase.this.getAct());
    }

    public boolean dispatchTouchEvent(MotionEvent ev, ResultCallback<Boolean> callback) {
        touchCallback = callback;
        return onTouchEvent(ev);
    }

    public boolean dispatchTrackballEvent(MotionEvent ev, ResultCallback<Boolean> callback) {
        trackballCallback = callback;
        return onTrackballEvent(ev);
    }

    public void registerRestartCallback(ResultCallback<Object> callback) {
        restartCallback = callback;
        onRestart();
    }

    /**
     * resume等恢复时候会调用
     */
    public void registerResumeCallback(ResultCallback<Object> callback) {
        resumeCallback = callback;
        onResumeAll();
    }

    public void registerNewIntentCallback(Intent intent, ResultCallback<Object> callback) {
        newIntentCallback = callback;
        onNewIntent(intent);
    }

    public void registerStartCallback(Bundle savedInstanceState, ResultCallback<Object> callback) {
        startCallback = callback;
        onStart(savedInstanceState);
    }

    public void registerStopCallback(ResultCallback<Object> callback) {
        stopCallback = callback;
        onStop();
    }

    public void registerInitCallback(ResultCallback<Object> callback) {
        initCallback = callback;
        onInit();
    }

    public void registerRestoreCallback(Bundle savedInstanceState, ResultCallback<Object> callback) {
        restoreCallback = callback;
        onRestoreState(savedInstanceState);
    }

    public void registerSaveCallback(ResultCallback<Object> callback) {
        saveCallback = callback;
        onSaveState();
    }

    public void registerTrimMemoryCallback(int level, ResultCallback<Object> callback) {
        trimMemoryCallback = callback;
        onTrimMemory(level);
    }

//====== callback ======

    protected void initAll() {
        // onPreCreate runs before the helper exists, so overrides cannot rely on activityHelper.
        onPreCreate();
        initHelper();
    }

    public void initHelper() {
        // Builds a new helper on every call, replacing any earlier one.
        activityHelper = new BaseActivityHelper();
        activityHelper.init(getAct());
    }

    /**
     * Order: restore app info only when recreating from saved state, run the create callback, then
     * initAll. On a fresh launch savedInstanceState is null and the restore is skipped.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null)
            UserAppHelper.getInstance().restoreAppInfo();
        createCallback.call();
        initAll();
    }

    /**
     * Unlike onCreate, this restores app info every time and only after the callback.
     */
    protected void onRestoreState(Bundle savedInstanceState) {
        restoreCallback.call();
        UserAppHelper.getInstance().restoreAppInfo();
    }

    public void onRestart() {
        restartCallback.call();
    }

    protected void onStart(Bundle savedInstanceState) {
        startCallback.call();
    }

    protected void onInit() {
        initCallback.call();
    }

    /**
     * Callback first, then resume notices to UserAppHelper and BaseActivityHelper for the top
     * activity; only the first pass flips the resumed flag.
     */
    protected void onResumeAll() {
        resumeCallback.call();
        UserAppHelper.getInstance().onResume(ActivityBase.this.getAct());
        BaseActivityHelper.onResume(ActivityBase.this.getAct());
        if (!resumed) {
            markResumed();
        }
    }

    public void markResumed() {
        resumed = true;
    }

    /**
     * App info is saved before the callback runs, the reverse of the order in onRestoreState.
     */
    protected void onSaveState() {
        UserAppHelper.getInstance().saveAppInfo();
        saveCallback.call();
    }

    public void onStop() {
        stopCallback.call();
    }

    /**
     * Finishes whatever activity is on top of the stack at the moment of the call.
     */
    public void doFinish() {
        getAct().finish();
    }

    /**
     * Goes through doFinish so a subclass can override the finishing step.
     */
    public void finishAct() {
        doFinish();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        activityResultCallback.call();
    }

    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        configChangedCallback.call();
    }

    public void onDestroy() {
        destroyCallback.call();
    }

    public boolean onGenericMotion(MotionEvent ev) {
        return genericMotionCallback.call();
    }

    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return keyCallback.call();
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return keyUpCallback.call();
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionResultCallback.call();
    }

    public boolean onTouchEvent(MotionEvent ev) {
        return touchCallback.call();
    }

    public boolean onTrackballEvent(MotionEvent ev) {
        return trackballCallback.call();
    }

    protected void onNewIntent(Intent intent) {
        newIntentCallback.call();
    }

    public void onTrimMemory(int level) {
        trimMemoryCallback.call();
    }

    /**
     * 获取当前顶端activity
     */
    public Activity getAct() {
        // The result depends on ActivityStack at call time, so it can differ from the activity
        // whose events are being handled.
        return ActivityStack.getInstance().getTopActivity();
    }
}
