/*
 * Fragment base that sends a one-time "ui open" report on the first resume while not hidden, and
 * passes show, hide and release events to a map of LazyStateListener objects. The loaded flag
 * marks that the current view has been shown: it is set on that first resume and cleared in
 * onDestroyView, which also releases the listeners and drops every callback on the shared
 * main-thread handler. needLazyInit limits the open report to once per onCreate. Back presses from
 * the activity go to the abstract onBackPressed.
 */
package com.weltaria.app.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weltaria.app.util.GameEventReporter;
import com.weltaria.app.util.LogUtil;

import java.util.Map;

public abstract class LazyFragment extends Fragment {
    /**
     * True between the first resume while not hidden and onDestroyView; it gates the show and hide
     * events.
     */
    private boolean loaded = false;
    /**
     * Reset to true in onCreate and cleared by the first notifyLoaded, so the open report fires
     * once per fragment creation.
     */
    private boolean needLazyInit = true;
    private Handler handler;
    /**
     * Package-private and never created in this class; while it is null, the three dispatch
     * methods return at once.
     */
    Map<String, LazyStateListener> listeners;

    public void notifyLoaded() {
        if (needLazyInit) {
            needLazyInit = false;
            reportUiOpen();
        }
        // getView is null before the view exists or after it is destroyed, so the layout request
        // is skipped then.
        if (getView() != null) {
            getView().requestLayout();
        }
    }

    /**
     * An empty result makes GameEventReporter.reportUiOpen leave out the ui_name_last field, since
     * it tests with TextUtils.isEmpty.
     */
    public String getLastPageName() {
        return "";
    }

    public abstract String getPageName();

    public abstract ParamProvider getParamProvider();

    public abstract void onBackPressed();

    /**
     * Created lazily on the main looper, so posted tasks run on the UI thread; onDestroyView
     * clears all of its callbacks.
     */
    public Handler getMainHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    protected void onLoadedShow() {
        if (listeners == null) return;
        for (String key : listeners.keySet()) {
            LazyStateListener listener = listeners.get(key);
            if (listener != null) {
                listener.onShow();
            }
        }
    }

    protected void onLoadedHide() {
        if (listeners == null) return;
        for (String key : listeners.keySet()) {
            LazyStateListener listener = listeners.get(key);
            if (listener != null) {
                listener.onHide();
            }
        }

    }

    protected void onLoadedRelease() {
        if (listeners == null) return;
        for (String key : listeners.keySet()) {
            LazyStateListener listener = listeners.get(key);
            if (listener != null) {
                listener.destroy();
            }
        }
        // The map is emptied after each listener is destroyed, so listeners must be added again
        // for the next view.
        listeners.clear();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needLazyInit = true;
        LogUtil.logDebug("onCreate:" + this.getClass().getSimpleName());
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                onBackPressed();
            }
        };

        // Passing this as LifecycleOwner keeps the callback active only while the fragment is
        // started and removes it when the fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logDebug("onDestroy:" + this.getClass().getSimpleName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loaded = false;
        LogUtil.logDebug("onDestroyView:" + this.getClass().getSimpleName());
        onLoadedRelease();
        if (handler != null) {
            // A null token removes every pending callback and message, including
            // GameLazyFragment's heartbeat.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logDebug("onPause:" + this.getClass().getSimpleName());
        if (loaded) onLoadedHide();
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logDebug("onResume:" + this.getClass().getSimpleName());
        // A fragment resumed while hidden stays unloaded, and nothing here loads it when it is
        // later shown; only a later resume while visible does.
        if (!loaded && !isHidden()) {
            notifyLoaded();
            LogUtil.logDebug("lazyInit:" + this.getClass().getSimpleName());
            loaded = true;
        } else {
            LogUtil.logDebug("isLoaded:" + loaded + "isHidden():" + isHidden() + this.getClass().getSimpleName());
        }
        // Once loaded, every resume sends onShow to the listeners, the first resume included.
        if (loaded) {
            onLoadedShow();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.logDebug("onStart:" + this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.logDebug("onStop:" + this.getClass().getSimpleName());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        LogUtil.logDebug("onViewCreated:" + this.getClass().getSimpleName());
        super.onViewCreated(view, savedInstanceState);
    }

    protected void reportUiOpen() {
        GameEventReporter.reportUiOpen(getParamProvider().buildParams(), getPageName(), getLastPageName());
    }
}
