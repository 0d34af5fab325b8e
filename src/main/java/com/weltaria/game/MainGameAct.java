/*
 * Base activity for the game screen. It passes create, resume, pause and destroy to UpgradeHelper
 * and turns closing the screen into ending the whole app. It shows an optional start tip taken
 * from the intent. It also gives default SDK result handlers that only log and answer with an
 * empty string, for subclasses to extend.
 */
package com.weltaria.game;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltaria.common.UserApp;
import com.weltaria.common.act.BaseAct;
import com.weltaria.common.helper.UpgradeHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the game screen. It takes the results the SDKs send back (GameCallbackDispatcher calls
 * commonCallbackByMap / commonCallbackByList on the top game screen), hands its lifecycle to the
 * upgrade prompt (UpgradeHelper).
 */
public class MainGameAct extends BaseAct {

    private static final String TAG = "COM-MainGameAct";

    /**
     * Extra of the intent that opens the game screen: a tip shown once the screen has started.
     */
    public static final String EXTRA_TOP_TIPS = "top_tips";

    /**
     * Whether the game itself handles the back key; the game screens set it.
     */
    public static boolean isGameManageBackKey = true;

    /**
     * Returns this screen as a plain Activity for callers that hold it by its own type.
     */
    public Activity getAct() {
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is told after the base onCreate has run, so it receives an activity that is
        // already created.
        UpgradeHelper.onActivityCreate(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume is passed on before the prompt check below, and both run on every resume, so the
        // check repeats each time the screen comes back to the front.
        UpgradeHelper.onActivityResume();
        // Shows the upgrade prompt when the saved strategy asks for it.
        UpgradeHelper.showConfigDialog(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UpgradeHelper.onActivityPause();
    }

    @Override
    public void onDestroy() {
        // The helper is told before super.onDestroy, the reverse of onCreate, so it runs before
        // the base class tears the activity down.
        UpgradeHelper.onActivityDestroy();
        super.onDestroy();
    }

    /**
     * Closing the game screen (e.g. from the forced-upgrade prompt) ends the game.
     */
    @Override
    public void finishAct() {
        // Asks the application to exit instead of finishing only this activity, so any caller of
        // finishAct ends the whole app.
        UserApp.curApp().doAppExit();
    }

    /**
     * Shows the tip the screen was opened with (extra EXTRA_TOP_TIPS); nothing when there is none.
     */
    public void showTopTipsOnStart() {
        // A missing intent or a missing extra gives null, which TextUtils.isEmpty treats like an
        // empty tip, so no toast is shown.
        String tips = getIntent() != null ? getIntent().getStringExtra(EXTRA_TOP_TIPS) : null;
        if (!TextUtils.isEmpty(tips)) {
            Toast.makeText(this, tips, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A result sent by an SDK, by name with its values. Subclasses hand the results they know to
     * their listeners and then call this; the base only logs it. Returns "" (no answer).
     */
    public String commonCallbackByMap(String callBackKey, HashMap<String, Object> data) {
        // The key and the map's text form are only logged; returning "" tells the dispatcher there
        // is no answer.
        UserApp.LogD(TAG, "commonCallbackByMap:" + callBackKey + " " + data);
        return "";
    }

    /**
     * A list result sent by an SDK (e.g. unfinished orders). As commonCallbackByMap.
     */
    public String commonCallbackByList(String callBackKey, List<Map<String, String>> list) {
        UserApp.LogD(TAG, "commonCallbackByList:" + callBackKey + " " + list);
        return "";
    }
}
