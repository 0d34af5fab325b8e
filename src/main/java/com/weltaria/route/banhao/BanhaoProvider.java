/*
 * Declares two calls: getBanhaoInGame returns a String for an Activity, and showBanhao takes only
 * a Context.
 */
package com.weltaria.route.banhao;

import android.app.Activity;
import android.content.Context;

/**
 * Licence-number service that a module registers with the router.
 */
public interface BanhaoProvider {
    String getBanhaoInGame(Activity activity);

    void showBanhao(Context context);
}
