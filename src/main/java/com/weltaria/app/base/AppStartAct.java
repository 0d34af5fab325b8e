/*
 * Launcher activity that records AdConfig.firstTimestamp before the base start activity is
 * created, then reports the launcher_page page.
 */
package com.weltaria.app.base;

import app.ads.api.AdConfig;
import app.ads.api.PlatformUtils;

import android.os.Bundle;

import androidx.annotation.Nullable;

public class AppStartAct extends AppBaseStartAct {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        AdConfig.firstTimestamp = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        PlatformUtils.reportPage("launcher_page");
    }
}
