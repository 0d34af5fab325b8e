// Stand-in for the SDK's game-side helper that relays sign-in results to the game. Each result goes
// to GameCallback.getInstance(), whose dispatcher hands it to the main screen under the callback name
// the SDK uses (serverLoginResultCallBack, serverNoUiLogoutCallBack, ...).
package com.weltaria.game;

import com.weltaria.game.callback.GameCallback;

public class UserGameHelper {

    public static void serverLoginResultCallBack(int type) {
        GameCallback.getInstance().setStage(type);
    }

    public static void serverLoginUserCenterCloseCallBack() {
        GameCallback.getInstance().clearData();
    }

    public static void serverLoginGetDataCallBack(int code, String key, String value) {
        GameCallback.getInstance().showDialog(code, key, value);
    }

    public static void serverLoginUploadDataCallBack(int code, String key) {
        GameCallback.getInstance().setTextValue(code, key);
    }

    public static void serverLoginUserOverCallBack() {
        GameCallback.getInstance().finishGame();
    }

    public static void serverLoginStateExitCallBack() {
        GameCallback.getInstance().pauseTimer();
    }

    public static void serverNoUiLoginUpdatePhoneMailCallBack(String state) {
        GameCallback.getInstance().playSound(state);
    }

    public static void serverNoUiLoginTokenInvalidCallBack() {
        GameCallback.getInstance().pauseGame();
    }

    public static void serverNoUiLoginUnBindCallBack(String state) {
        GameCallback.getInstance().requestLogin(state);
    }

    public static void serverNoUiLoginBindCallBack(String state) {
        GameCallback.getInstance().joinGroup(state);
    }

    public static void serverNoUiLoginAccountExitCallBack() {
        GameCallback.getInstance().startGame();
    }

    public static void serverNoUiLoginGetUnionCodeCallBack(String state) {
        GameCallback.getInstance().openUrl(state);
    }

    public static void serverNoUiLogoutCallBack(String state) {
        GameCallback.getInstance().logout(state);
    }

    public static void serverNoUiLogoutCancelCallBack(String state) {
        GameCallback.getInstance().setPlayerTag(state);
    }

    public static void serverNoUiUploadCustomServerDataCallBack(String state, String key) {
        GameCallback.getInstance().setPreference(state, key);
    }

    public static void serverNoUiGetCustomServerDataCallBack(String state, String key, String info) {
        GameCallback.getInstance().trackEvent(state, key, info);
    }
}
