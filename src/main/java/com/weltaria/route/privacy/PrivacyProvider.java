/*
 * Declares the consent flow: an agreement check, show and confirm-page calls that answer through a
 * PrivacyDelegate, reopening that page, and a teardown hook.
 */
package com.weltaria.route.privacy;

import android.content.Context;

import com.weltaria.common.managers.PrivacyDelegate;

/**
 * Router provider for the privacy consent flow.
 */
public interface PrivacyProvider {
    boolean isAgreePrivacy();

    void onDestroy();

    void showPrivacy(Context context, PrivacyDelegate delegate);

    void enterConfirmPage(Context context, PrivacyDelegate delegate);

    void reopenConfirmPage();
}
