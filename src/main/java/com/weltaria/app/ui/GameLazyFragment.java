/*
 * Adds play-time reporting and ad calls to LazyFragment. onResume stamps lastResumeTime and
 * schedules a heartbeat on the shared main handler that reports 60 seconds of level play every 60
 * seconds and restamps the time. onPause cancels the heartbeat and reports the seconds since the
 * last stamp as both level play and pause. Subclasses choose which ad calls run through the three
 * abstract flags, read in onViewCreated and onDestroyView.
 */
package com.weltaria.app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads.manager.VideoAdManager;

import com.weltaria.app.util.GameEventReporter;
import com.weltaria.common.UserApp;

public abstract class GameLazyFragment extends LazyFragment {
    /**
     * Wall-clock milliseconds, reset on create, on resume and at each heartbeat, so onPause
     * reports only time that no heartbeat has already counted.
     */
    public long lastResumeTime;
    private Runnable heartbeatTask;

    public void reportLevelGaming(int duration) {
        GameEventReporter.reportLevelGaming(getParamProvider().buildParams(), duration);
    }

    public void reportGameStart() {
        GameEventReporter.reportGameStart(getParamProvider().buildParams());
    }

    public void reportGamePause(int duration) {
        GameEventReporter.reportGamePause(getParamProvider().buildParams(), duration);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastResumeTime = System.currentTimeMillis();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isGameTrackingEnabled()) {
            // Closing here ties the banner to the view's lifetime, not to the fragment's.
            VideoAdManager.getInstance().hideBanner();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (heartbeatTask != null) {
            getMainHandler().removeCallbacks(heartbeatTask);
        }

        // Example: a heartbeat restamps at t, and pause comes at t+15500 ms, so duration is 15500
        // and gameTime is 15, because integer division drops the 500 ms.
        int duration = (int) (System.currentTimeMillis() - lastResumeTime);
        // Only an exact zero is skipped; a pause 1 to 999 ms after the stamp still reports a
        // gameTime of 0.
        if (duration > 0) {
            int gameTime = duration / 1000;
            reportLevelGaming(gameTime);
            reportGamePause(gameTime);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int heartBeatTime = 60;
        // The pending heartbeat is removed before reposting, so repeated resumes never stack two
        // loops; the Runnable is built once and reused.
        if (heartbeatTask != null) {
            getMainHandler().removeCallbacks(heartbeatTask);
        } else {
            heartbeatTask = new Runnable() {
                @Override
                public void run() {
                    reportLevelGaming(heartBeatTime);
                    lastResumeTime = System.currentTimeMillis();
                    // Posting itself again keeps the cycle going until onPause or
                    // LazyFragment.onDestroyView removes it.
                    getMainHandler().postDelayed(this, heartBeatTime * 1000);
                }
            };
        }
        lastResumeTime = System.currentTimeMillis();
        getMainHandler().postDelayed(heartbeatTask, heartBeatTime * 1000);
    }

    public abstract boolean isUiTrackingEnabled();

    public abstract boolean isAdEnabled();

    public abstract boolean isGameTrackingEnabled();

    /**
     * LazyFragment routes every back press here through its enabled dispatcher callback, so with
     * this empty body back presses do nothing unless a subclass overrides it.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // game_start is reported each time a view is created, whatever the three flags say.
        reportGameStart();
        if (isGameTrackingEnabled()) {
            VideoAdManager.getInstance().showBanner();
        }
        if (isUiTrackingEnabled()) {
            VideoAdManager.getInstance().reportVideo();
        }
        if (isAdEnabled()) {
            VideoAdManager.getInstance().showInterstitial(UserApp.curApp().getMainAct());
        }
    }

}
