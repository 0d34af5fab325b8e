/*
 * Implemented by the hosting screen; JsBridge forwards each page call here unchanged.
 */
package com.common.webview.callback;

/**
 * What the page's JS object may ask of the screen that shows it.
 */
public interface ActivityBridge {
    void finish2();

    void reportEvent(String eventKey, String extension);

    String getAppName();

    void showToast(String toast);
}
