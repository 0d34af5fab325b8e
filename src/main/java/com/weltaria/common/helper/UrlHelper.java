/*
 * Opens URLs either in an external app that handles an ACTION_VIEW intent or in the in-app
 * BaseWebViewActivity, which gets the address and title as "url" and "title" extras.
 * openUrlOrWebView tries an external handler first and falls back to openWebView.
 */
package com.weltaria.common.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.webview.BaseWebViewActivity;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.LogUtil;
import com.weltaria.common.utils.ToastUtils;

public class UrlHelper {
    private static String TAG = "WebViewHelper";

    public static void openUrl(Context context, String url) {
        // A null or empty url is logged and ignored, so nothing is started.
        if (TextUtils.isEmpty(url)) {
            LogUtil.log(TAG, "open browser but url is null");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setData(Uri.parse(url));
        // resolveActivity returns null when no installed app handles the intent. In that case a
        // toast is shown instead of letting startActivity throw ActivityNotFoundException.
        if (intent.resolveActivity(UserAppHelper.curApp().getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtils.getInstance().showToast(UserAppHelper.curApp(), "当前设备无法打开链接地址", false);
        }
    }

    public static void openWebView(Context context, String url, String title) {
        Intent intent = new Intent(context, BaseWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openUrlOrWebView(Activity context, String url, String title) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The url must be non-null here, because unlike openUrl there is no empty check before
        // Uri.parse.
        intent.setData(Uri.parse(url));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            openWebView(context, url, title);
        }
    }
}
