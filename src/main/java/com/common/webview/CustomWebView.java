/*
 * Wraps WebView so a hosting screen receives page events through one interface. The constructor
 * applies the settings and installs two inner clients. Both clients read the listener field at
 * each event, so it can be set or replaced after construction; while it is null, events are
 * dropped. Navigation, errors, SSL, titles, alerts and file requests all reach that listener
 * through PageClient or ChromeClient.
 */
package com.common.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.common.webview.callback.WebViewListener;
import com.weltaria.common.webview.FixedWebViewClient;

/**
 * WebView with JavaScript and DOM storage on, whose page events go to one WebViewListener. The
 * client is a FixedWebViewClient, so a crashed renderer does not end the app.
 */
public class CustomWebView extends WebView {
    /**
     * Null until setWebViewListener is called; every callback checks it before use.
     */
    private WebViewListener listener;

    @SuppressLint("SetJavaScriptEnabled")
    public CustomWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // Together with overview mode, this makes desktop-width pages fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        setWebViewClient(new PageClient());
        setWebChromeClient(new ChromeClient());
    }

    public void setWebViewListener(WebViewListener listener) {
        this.listener = listener;
    }

    private class PageClient extends FixedWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Web links stay in this view through the listener; other schemes (mailto:, tel:, …)
            // are left to the system.
            if (listener != null && url != null && (url.startsWith("http") || url.startsWith("file"))) {
                listener.overrideUrlLoading(view, url);
                return true;
            }
            // Other schemes, and all links while no listener is set, return false, and WebView
            // handles them itself.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            if (listener != null) {
                listener.onPageStarted(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (listener != null) {
                listener.onPageFinished(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Before API 23 this is called only for the main page.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M && listener != null) {
                listener.onError();
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // A failed image or script does not fail the page; only the main frame does.
            if (request.isForMainFrame() && listener != null) {
                listener.onError();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The listener must call proceed() or cancel(); with no listener the load is
            // cancelled.
            if (listener != null) {
                listener.onSslError(handler);
            } else {
                handler.cancel();
            }
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (listener != null) {
                listener.updateTitle(title);
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (listener != null) {
                listener.showAlert(message);
            }
            // Confirmed at once, so the page's alert() returns immediately while the listener
            // shows the message its own way.
            result.confirm();
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (listener != null) {
                listener.showFileChooserCallback(filePathCallback);
                // By returning true, the listener must later call onReceiveValue on the callback,
                // with null when nothing is chosen.
                return true;
            }
            // false tells WebView the chooser was not shown.
            return false;
        }
    }
}
