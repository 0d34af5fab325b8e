/*
 * Asks LaunchCounter for the count; because that call records the launch first, the count is at
 * least 1, and only the value 1 makes the user new.
 */
package com.weltaria.common.utils;

import android.content.Context;

/**
 * A user is new during the app's first launch, the same rule the online parameter request uses
 * for is_new.
 */
public class NewUserHelper {
    private static final NewUserHelper instance = new NewUserHelper();

    public static NewUserHelper getInstance() {
        return instance;
    }

    public boolean isNewUser(Context context) {
        return LaunchCounter.getInstance().getLaunchCount(context) < 2;
    }
}
