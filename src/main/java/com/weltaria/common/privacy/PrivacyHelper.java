/*
 * Static facade over two providers, each looked up through DBTRouter on every call.
 * PrivacyProvider drives the consent dialog and confirm page. PrivacyBaseProvider answers policy
 * queries and opens the policy and terms pages. The PrivacyProvider methods handle a missing
 * provider by skipping the call or completing the delegate directly. The PrivacyBaseProvider
 * methods call straight through on whatever the router returns. No state is kept here.
 */
package com.weltaria.common.privacy;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.lorlatra.annotation.router.DBTRouter;
import com.weltaria.common.managers.PrivacyDelegate;
import com.weltaria.common.utils.LogUtil;
import com.weltaria.route.privacy.PrivacyBaseProvider;
import com.weltaria.route.privacy.PrivacyProvider;

public class PrivacyHelper {
    private static final String TAG = "DBT-PrivacyHelper";

    public static void destroyPrivacy() {
        LogUtil.d(TAG, "method onDestroy");
        // Skipped silently when no PrivacyProvider is registered.
        PrivacyProvider provider = DBTRouter.getInstance().getSingleProvider(PrivacyProvider.class);
        if (provider != null) {
            provider.onDestroy();
        }
    }

    public static boolean isCollectUserInfoAllowed() {
        return DBTRouter.getInstance().getSingleProvider(PrivacyBaseProvider.class).allowCollectUserInfo();
    }

    public static boolean isShowForeignPrivacy(Context context) {
        LogUtil.d(TAG, "method isShowForeignPrivacy");
        return DBTRouter.getInstance().getSingleProvider(PrivacyBaseProvider.class).isShowForeignPrivacy(context);
    }

    /**
     * Forwards to isAllowCollectUserInfoNorLogError; what counts as an error is decided by the
     * provider.
     */
    public static boolean isCollectUserInfoAllowedOrLogError() {
        return DBTRouter.getInstance().getSingleProvider(PrivacyBaseProvider.class).isAllowCollectUserInfoNorLogError();
    }

    public static boolean isOccasionLimited() {
        return DBTRouter.getInstance().getSingleProvider(PrivacyBaseProvider.class).getOccasionLimitation();
    }

    public static void showPrivacy(Context context, PrivacyDelegate delegate) {
        LogUtil.d(TAG, "method showPrivacy");
        PrivacyProvider provider = DBTRouter.getInstance().getSingleProvider(PrivacyProvider.class);
        // With no provider, the delegate is completed at once with code 1 and a fixed message, on
        // the caller's thread; a null delegate gets no callback.
        if (provider == null) {
            if (delegate != null) {
                delegate.onComplete(1, "PrivacyManagerTest");
            }
            return;
        }
        provider.showPrivacy(context, delegate);
    }

    /**
     * The four goto methods differ only in which provider page they open: foreign privacy, privacy
     * policy, foreign terms, and terms of service. Each takes the Activity that the page is opened
     * from.
     */
    @JavascriptInterface
    public static void gotoPrivacyForeignStatic(Activity context) {
        LogUtil.d(TAG, "method gotoPrivacyForeignStatic");
        PrivacyBaseProvider provider = DBTRouter.getInstance().getSingleProvider(PrivacyBaseProvider.class);
        provider.gotoPrivacyForeign(context);
    }

    @JavascriptInterface
    public static void gotoPrivacyPolicyStatic(Activity context) {
        LogUtil.d(TAG, "method gotoPrivacyPolicyStatic");
        PrivacyBaseProvider provider = DBTRouter.getInstance().getSingleProvider(PrivacyBaseProvider.class);
        provider.gotoPrivacyPolicy(context);
    }

    @JavascriptInterface
    public static void gotoTermsServiceForeignStatic(Activity context) {
        LogUtil.d(TAG, "method gotoTermsServiceForeignStatic");
        PrivacyBaseProvider provider = DBTRouter.getInstance().getSingleProvider(PrivacyBaseProvider.class);
        provider.gotoTermsServiceForeign(context);
    }

    @JavascriptInterface
    public static void gotoTermsServiceStatic(Activity context) {
        LogUtil.d(TAG, "method gotoTermsServiceStatic");
        PrivacyBaseProvider provider = DBTRouter.getInstance().getSingleProvider(PrivacyBaseProvider.class);
        provider.gotoTermsService(context);
    }

    /**
     * The flag is passed to the provider unchanged; this helper keeps no copy of it.
     */
    public static void setAppEnterBackgroundState(boolean isEnterOnResume) {
        PrivacyBaseProvider provider = DBTRouter.getInstance().getSingleProvider(PrivacyBaseProvider.class);
        provider.setAppEnterBackgroundState(isEnterOnResume);
    }

    public static void enterConfirmPage(Context context, PrivacyDelegate delegate) {
        LogUtil.d(TAG, "method enterConfirmPage");
        PrivacyProvider provider = DBTRouter.getInstance().getSingleProvider(PrivacyProvider.class);
        // Without a provider, this fallback completes with code 0, unlike showPrivacy, which
        // completes with 1.
        if (provider == null) {
            if (delegate != null) {
                delegate.onComplete(0, "返回成功");
            }
            return;
        }
        provider.enterConfirmPage(context, delegate);
    }

    public static boolean isShowPrivacy(Context context) {
        LogUtil.d(TAG, "method isShowPrivacy");
        return DBTRouter.getInstance().getSingleProvider(PrivacyBaseProvider.class).isShowPrivacy(context);
    }

    public static void reopenConfirmPage() {
        LogUtil.d(TAG, "method reopenConfirmPage");
        // Like destroyPrivacy, this does nothing when no PrivacyProvider is registered.
        PrivacyProvider provider = DBTRouter.getInstance().getSingleProvider(PrivacyProvider.class);
        if (provider != null) {
            provider.reopenConfirmPage();
        }
    }
}
