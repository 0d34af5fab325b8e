/*
 * Extends the base web screen by choosing which URL to load, both before loading and after a
 * failure. readIntentExtras fills url, offlineUrl and the mode flags that loadPage and
 * loadWebViewError then read. loadPage swaps in the bundled page when the online one is unusable.
 * loadWebViewError falls back to the bundled page once when the online load fails.
 */
package com.common.privacy.base;

import android.text.TextUtils;

import com.common.webview.BaseWebViewActivity;
import com.weltaria.common.LocalConfigHelper;
import com.weltaria.common.config.OnlineParams;
import com.weltaria.common.net.NetworkUtil;
import com.weltaria.common.utils.LogUtil;

/**
 * The privacy-policy / terms page. Extras: "title", "url" (the online page, may be empty),
 * "offlineUrl" (the bundled page, e.g. file:///android_asset/privacy.html), and, for
 * PrivacyBaseProvider.openPrivacyActivity, "isPrivacyPage" and "alwaysOnlineMode".
 * The online page is shown when there is one and the device is online; otherwise, or when the
 * online page fails, the bundled page. In alwaysOnlineMode the screen looks up the online page
 * itself (privacy or terms, by isPrivacyPage) and shows no bundled page: without a network it
 * shows the error page with its reload button.
 */
public class PrivacyActivity extends BaseWebViewActivity {
    public static final String OFFLINE_URL_KEY = "offlineUrl";
    public static final String IS_PRIVACY_PAGE_KEY = "isPrivacyPage";
    public static final String ALWAYS_ONLINE_MODE_KEY = "alwaysOnlineMode";

    private static final String TAG = "PrivacyActivity";

    protected String offlineUrl;
    protected boolean isPrivacyPage;
    protected boolean alwaysOnlineMode;

    @Override
    protected void readIntentExtras() {
        super.readIntentExtras();
        offlineUrl = getIntent().getStringExtra(OFFLINE_URL_KEY);
        // Defaults to the privacy page when the extra is absent.
        isPrivacyPage = getIntent().getBooleanExtra(IS_PRIVACY_PAGE_KEY, true);
        alwaysOnlineMode = getIntent().getBooleanExtra(ALWAYS_ONLINE_MODE_KEY, false);
        if (alwaysOnlineMode) {
            // Clearing offlineUrl disables both fallbacks below, so a failure ends at the base
            // error page.
            offlineUrl = "";
            // An explicit url extra wins; only an empty one is looked up.
            if (TextUtils.isEmpty(url)) {
                url = getOnlinePageUrl(isPrivacyPage);
            }
        }
        LogUtil.logD(TAG, "url:" + url + ", offlineUrl:" + offlineUrl + ", alwaysOnlineMode:" + alwaysOnlineMode);
    }

    /**
     * Same keys as PrivacyPolicyProviderImpl: the online parameter first, then the local setting.
     */
    private static String getOnlinePageUrl(boolean privacyPage) {
        String pageUrl = OnlineParams.getString(privacyPage ? "PrivacyPolicyUrl" : "TermsServiceUrl");
        // The local default is "", so when both sources are empty url stays empty.
        if (TextUtils.isEmpty(pageUrl)) {
            pageUrl = LocalConfigHelper.getString(privacyPage ? "OnlinePrivacyPolicyUrl" : "OnlineTermsServiceUrl", "");
        }
        return pageUrl;
    }

    @Override
    protected void loadPage() {
        boolean onlineUsable = !TextUtils.isEmpty(url)
                && (!url.startsWith("http") || NetworkUtil.isNetworkAvailable(this));
        // With neither a usable online page nor an offline page, the original url, possibly empty,
        // goes on unchanged.
        if (!onlineUsable && !TextUtils.isEmpty(offlineUrl)) {
            url = offlineUrl;
        }
        super.loadPage();
    }

    @Override
    public void loadWebViewError() {
        // A failed online page gives way to the bundled one in the same web view.
        if (webView != null && !TextUtils.isEmpty(offlineUrl) && !offlineUrl.equals(url)) {
            LogUtil.logD(TAG, "online page failed, showing " + offlineUrl);
            url = offlineUrl;
            webView.loadUrl(offlineUrl, headers);
            return;
        }
        super.loadWebViewError();
    }
}
