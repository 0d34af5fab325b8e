/*
 * Adds empty post-create, post-resume and post-save hooks to ActivityBase and takes on the
 * ActivityCallbacks contract for subclasses.
 */
package com.weltaria.common.act.v2.base;

import android.os.Bundle;

import com.weltaria.common.act.v2.callback.ActivityCallbacks;

public abstract class SimpleActivity extends ActivityBase implements ActivityCallbacks {

    public void onPostCreate(Bundle savedInstanceState) {

    }

    public void onPostResume() {

    }

    public void onPostSaveState(Bundle outState) {

    }

}
