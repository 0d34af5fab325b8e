/*
 * Declares openers for the privacy and terms pages, each starting from the given Activity, and
 * boolean checks on collecting user info and showing the privacy pages. setAppEnterBackgroundState
 * and enableTempAlreadyAgree return nothing. openPrivacyActivityWithOffline takes both an online
 * and an offline address.
 */
package com.weltaria.route.privacy;

import android.app.Activity;
import android.content.Context;

/**
 * Router provider for the privacy-policy and terms pages and the collect-user-info check.
 */
public interface PrivacyBaseProvider {
    void setAppEnterBackgroundState(boolean enterBackground);

    void enableTempAlreadyAgree();

    boolean getOccasionLimitation();

    void openPrivacyActivity(Activity activity, String title, boolean isPrivacyPage);

    void openPrivacyActivityWithOffline(Activity activity, String title, String onlineUrl, String offlineUrl);

    boolean allowCollectUserInfo();

    boolean isAllowCollectUserInfoNorLogError();

    boolean isShowForeignPrivacy(Context context);

    boolean isShowPrivacy(Context context);

    void gotoTermsServiceForeign(Activity activity);

    void gotoPrivacyForeign(Activity activity);

    void gotoTermsService(Activity activity);

    void gotoPrivacyPolicy(Activity activity);
}
