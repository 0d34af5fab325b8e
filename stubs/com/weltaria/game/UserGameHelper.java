// Stand-in for the SDK's game-side helper that relays sign-in results to the game. Each result goes
// to GameCallback.getInstance(), whose dispatcher hands it to the main screen under the callback name
// the SDK uses (serverLoginResultCallBack, serverNoUiLogoutCallBack, ...).
package com.weltaria.game;

import com.weltaria.game.callback.GameCallback;

public class UserGameHelper {

    public static void serverLoginResultCallBack(int type) {
        GameCallback.getInstance().serverLoginResultCallBack(type);
    }

    public static void serverLoginUserCenterCloseCallBack() {
        GameCallback.getInstance().serverLoginUserCenterCloseCallBack();
    }

    public static void serverLoginGetDataCallBack(int code, String key, String value) {
        GameCallback.getInstance().serverLoginGetDataCallBack(code, key, value);
    }

    public static void serverLoginUploadDataCallBack(int code, String key) {
        GameCallback.getInstance().serverLoginUploadDataCallBack(code, key);
    }

    public static void serverLoginUserOverCallBack() {
        GameCallback.getInstance().serverLoginUserOverCallBack();
    }

    public static void serverLoginStateExitCallBack() {
        GameCallback.getInstance().serverLoginStateExitCallBack();
    }

    public static void serverNoUiLoginUpdatePhoneMailCallBack(String state) {
        GameCallback.getInstance().serverNoUiLoginUpdatePhoneMailCallBack(state);
    }

    public static void serverNoUiLoginTokenInvalidCallBack() {
        GameCallback.getInstance().serverNoUiLoginTokenInvalidCallBack();
    }

    public static void serverNoUiLoginUnBindCallBack(String state) {
        GameCallback.getInstance().serverNoUiLoginUnBindCallBack(state);
    }

    public static void serverNoUiLoginBindCallBack(String state) {
        GameCallback.getInstance().serverNoUiLoginBindCallBack(state);
    }

    public static void serverNoUiLoginAccountExitCallBack() {
        GameCallback.getInstance().serverNoUiLoginAccountExitCallBack();
    }

    public static void serverNoUiLoginGetUnionCodeCallBack(String state) {
        GameCallback.getInstance().serverNoUiLoginGetUnionCodeCallBack(state);
    }

    public static void serverNoUiLogoutCallBack(String state) {
        GameCallback.getInstance().serverNoUiLogoutCallBack(state);
    }

    public static void serverNoUiLogoutCancelCallBack(String state) {
        GameCallback.getInstance().serverNoUiLogoutCancelCallBack(state);
    }

    public static void serverNoUiUploadCustomServerDataCallBack(String state, String key) {
        GameCallback.getInstance().serverNoUiUploadCustomServerDataCallBack(state, key);
    }

    public static void serverNoUiGetCustomServerDataCallBack(String state, String key, String info) {
        GameCallback.getInstance().serverNoUiGetCustomServerDataCallBack(state, key, info);
    }
}
