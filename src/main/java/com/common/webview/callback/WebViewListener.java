/*
 * Implemented by the host screen and set with CustomWebView.setWebViewListener; its methods are
 * called from the WebView's client callbacks.
 */
package com.common.webview.callback;

import android.net.Uri;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * What CustomWebView reports to the screen that hosts it.
 */
public interface WebViewListener {
    /** The main page failed to load. */
    void onError();

    /**
     * Called with the URL each time a page load begins.
     */
    void onPageStarted(String url);

    /**
     * Called with the URL once a page has finished loading.
     */
    void onPageFinished(String url);

    /** The page's certificate failed; the listener must proceed or cancel the handler. */
    void onSslError(SslErrorHandler handler);

    /** A link inside the page was followed; the listener loads it. */
    void overrideUrlLoading(WebView view, String url);

    /** A JS alert() with its message. */
    void showAlert(String message);

    /** The page's own title. */
    void updateTitle(String title);

    /** The page asked for a file (input type=file); the callback takes the chosen files. */
    void showFileChooserCallback(ValueCallback<Uri[]> filePathCallback);
}
