/*
 * Declares the GDPR calls. It has an init, and a launcher dialog and an in-app dialog that both
 * answer through a NewGDPRDelegate. It also has checks for data collection, EEA location,
 * engagement and a state code.
 */
package com.weltaria.route.privacy;

import android.content.Context;

import com.weltaria.common.managers.NewGDPRDelegate;

/**
 * Router provider for the GDPR consent dialog and the answers that depend on it.
 */
public interface GDPRProvider {
    void init(Context context);

    void showGDPRInLauncher(Context context, NewGDPRDelegate delegate);

    void showGDPRInApp(Context context, int code, String title, NewGDPRDelegate delegate);

    boolean canCollectDataInEEA(Context context);

    boolean locationInEeaOrUnknown();

    boolean isSatisfiedGDPREngagement();

    int getGDPRStateCode(Context context);
}
