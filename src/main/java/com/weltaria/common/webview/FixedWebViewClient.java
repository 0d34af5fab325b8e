/*
 * Handles a lost WebView renderer so it does not bring down the app. On API 26 and above, the
 * affected WebView is removed from its parent, destroyed, and the event is reported as handled.
 * The override is final, so subclasses cannot change this.
 */
package com.weltaria.common.webview;

import android.os.Build;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weltaria.common.utils.LogUtil;

public class FixedWebViewClient extends WebViewClient {
    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        LogUtil.e("FixedWebViewClient", "onRenderProcessGone: super");
        super.onRenderProcessGone(view, detail);
        // RenderProcessGoneDetail.didCrash needs API 26. Below that level the method returns false
        // and leaves the default handling in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LogUtil.e("FixedWebViewClient", "onRenderProcessGone: Build.VERSION.SDK_INT >= Build.VERSION_CODES.O");
            // A renderer that crashed or was killed by the system leaves this WebView unusable, so
            // it is detached from its parent, if it has one, and destroyed.
            if (detail.didCrash()) {
                LogUtil.e("FixedWebViewClient", "onRenderProcessGone: detail.didCrash(): true");
                LogUtil.e("FixedWebViewClient", "onRenderProcessGone: return: true");
            } else {
                LogUtil.e("FixedWebViewClient", "onRenderProcessGone: detail.didCrash(): false");
            }
            // 渲染进程崩溃时，移除并销毁该 WebView
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.destroy();
            // Returning true marks the event as handled, and the destroyed WebView must not be
            // used again.
            return true;
        } else {
            LogUtil.e("FixedWebViewClient", "onRenderProcessGone: detail.didCrash(): return :false");
            return false;
        }
    }

}
