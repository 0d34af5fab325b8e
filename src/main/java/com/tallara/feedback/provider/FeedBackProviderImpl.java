/*
 * Implements the routed feedback entry. Feedback counts as available only when the host manager
 * has a non-empty "feedback" host. Showing it builds the feedback URL from the application context
 * and the default web user agent, then opens that URL with the feedback title through UrlHelper.
 * Nothing is opened when no URL can be built.
 */
package com.tallara.feedback.provider;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.weltaria.common.R;
import com.weltaria.common.helper.UrlHelper;
import com.weltaria.common.net.HostManager;
import com.weltaria.common.utils.LogUtil;
import com.weltaria.route.feedback.FeedBackProvider;
import com.tallara.feedback.url.FeedbackUrlUtils;

/**
 * Feedback module entry registered by the route weltaria_feedback: opens the feedback page of the
 * feedback host in the in-app web page screen.
 */
public class FeedBackProviderImpl implements FeedBackProvider {

    private static final String TAG = "FeedBackProviderImpl";

    /**
     * Feedback is offered when a feedback host is configured.
     */
    @Override
    public boolean isShowFeedback() {
        return !TextUtils.isEmpty(HostManager.getInstance().getHost("feedback"));
    }

    @Override
    public void showFeedback(Context context) {
        // The application context is used only to build the URL; the caller's context opens the
        // page and resolves the title string.
        Context appContext = context.getApplicationContext();
        // The URL is keyed with the user agent the web view sends with its request.
        String url = FeedbackUrlUtils.buildFeedbackUrl(appContext, WebSettings.getDefaultUserAgent(appContext));
        // An empty or null URL is only logged; the caller gets no signal that nothing opened.
        if (TextUtils.isEmpty(url)) {
            LogUtil.log(TAG, "feedback url is empty");
            return;
        }
        UrlHelper.openWebView(context, url, context.getString(R.string.feedback_title));
    }
}
