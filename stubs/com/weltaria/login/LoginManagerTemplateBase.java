// Stand-in for the sign-in SDK's static entry points. Each forwards to LoginManagerTemplate, which
// reaches the login module when one is present. Without a module (LoginManagerTemplate itself stands
// in) there is no sign-in service, so the request fails at once: the result is reported through
// GameCallback as the SDK reports it, state "0" (not signed in, no code sent).
package com.weltaria.login;

import android.util.Log;

import com.weltaria.game.callback.GameCallback;

public class LoginManagerTemplateBase {
    private static final String TAG = "LoginStandIn";
    /** The state reported when no sign-in service answered. */
    public static final String STATE_FAILED = "0";

    /**
     * Signs in with an account and its verification code; the result arrives as
     * serverNoUiLoginCallBack {state}.
     */
    public static void serverNoUiLoginAppStatic(String loginType, String account, String verifyCode) {
        LoginManagerTemplate manager = LoginManagerTemplate.getInstance();
        manager.serverNoUiLoginApp(loginType, account, verifyCode);
        if (manager.getClass() == LoginManagerTemplate.class) {
            Log.d(TAG, "serverNoUiLoginApp: no login module, sign-in fails");
            GameCallback.getInstance().serverNoUiLoginCallBack(STATE_FAILED);
        }
    }

    /**
     * Asks for a verification code for the account; the result arrives as
     * serverNoUiLoginGetUnionCodeCallBack {state}.
     */
    public static void serverNoUiGetUnionCodeStatic(String type, String codeType, String account) {
        LoginManagerTemplate manager = LoginManagerTemplate.getInstance();
        manager.serverNoUiGetUnionCode(type, codeType, account);
        if (manager.getClass() == LoginManagerTemplate.class) {
            Log.d(TAG, "serverNoUiGetUnionCode: no login module, no code sent");
            GameCallback.getInstance().serverNoUiLoginGetUnionCodeCallBack(STATE_FAILED);
        }
    }
}
