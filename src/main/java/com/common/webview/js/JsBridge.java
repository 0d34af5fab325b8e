/*
 * A thin forwarder that holds only the bridge, so switching to the UI thread is up to the
 * ActivityBridge implementation.
 */
package com.common.webview.js;

import android.webkit.JavascriptInterface;

import com.common.webview.callback.ActivityBridge;

/**
 * The JS object a page sees (BaseWebViewActivity adds it as "FeedBackAct"); each method hands the
 * call to the screen's bridge. JS calls arrive on a WebView thread, not the UI thread.
 */
public class JsBridge {
    /**
     * Fixed at construction; a null bridge throws on the first JS call.
     */
    private final ActivityBridge bridge;

    public JsBridge(ActivityBridge bridge) {
        this.bridge = bridge;
    }

    @JavascriptInterface
    public void finish2() {
        bridge.finish2();
    }

    @JavascriptInterface
    public void reportEvent(String eventKey, String extension) {
        bridge.reportEvent(eventKey, extension);
    }

    @JavascriptInterface
    public String getAppName() {
        // The returned string goes straight back to the calling script.
        return bridge.getAppName();
    }

    @JavascriptInterface
    public void showToast(String toast) {
        bridge.showToast(toast);
    }
}
