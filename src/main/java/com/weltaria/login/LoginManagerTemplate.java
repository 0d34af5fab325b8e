/*
 * Defines the base login bridge that the game calls. getInstance tries to load a class by name
 * through reflection and use its instance; if that fails, it uses this class itself. Here, the
 * request methods do nothing and the query methods return 0 or an empty string. The result
 * methods, such as loginSuccess, downDataFail and serverNoUiLogout, pass an outcome code or result
 * string on to the matching UserGameHelper callback. An implementation is expected to override the
 * requests and call these result methods when each request finishes.
 */
package com.weltaria.login;

import androidx.annotation.Keep;

import com.weltaria.common.utils.LogUtil;
import com.weltaria.game.UserGameHelper;

import java.lang.reflect.Method;

@Keep
public class LoginManagerTemplate {

    protected final static String TAG = "DBT-LoginManagerTemplateCom";

    /**
     * The data callbacks use 0 for fail and 1 for success. The login-result codes below are a
     * separate set, where 0 means cancel, 1 success and 2 fail. The same number therefore means
     * different things depending on which callback receives it.
     */
    private static final int FAIL_CODE = 0;
    private static final int LOGIN_CANCEL = 0;
    private static final int LOGIN_SUCCESS = 1;
    private static final int LOGIN_FAIL = 2;
    private static final int SUCCESS_CODE = 1;

    /**
     * getMethod finds a public no-argument getInstance, and invoke(null) calls it statically. Its
     * result is cast to this type. Any exception, whether the class is absent, the method is
     * missing or the cast fails, is logged. A new base instance is then returned, so each failing
     * call gives a separate object.
     */
    public static LoginManagerTemplate getInstance() {
        try {
            Method method = Class.forName("com.jhlogin.manager.LoginManager").getMethod("getInstance");
            return (LoginManagerTemplate) method.invoke(null);
        } catch (Exception e) {
            LogUtil.log(TAG, "no LoginManager");
            return new LoginManagerTemplate();
        }
    }

    public void serverLoginApp() {
    }

    public void serverLoginAppOtherType(int loginType) {
    }

    public void loginSuccess() {
        UserGameHelper.serverLoginResultCallBack(LOGIN_SUCCESS);
    }

    /**
     * Returns 0 in the base class; only an overriding implementation reports a real state.
     */
    public int serverLoginState() {
        return 0;
    }

    public String serverLoginGetUserInfo() {
        return "";
    }

    public void serverLoginShowUserCenter() {
    }

    public void closeUserInfo() {
        UserGameHelper.serverLoginUserCenterCloseCallBack();
    }

    public void serverLoginGetData(String key) {
    }

    /**
     * On success the second callback argument is the JSON data. downDataFail passes the key in
     * that position instead. For example, downDataFail("coins", "s") calls
     * serverLoginGetDataCallBack(0, "coins", "s").
     */
    public void downDataSuccess(String jsonData, String source) {
        UserGameHelper.serverLoginGetDataCallBack(SUCCESS_CODE, jsonData, source);
    }

    public void downDataFail(String key, String source) {
        UserGameHelper.serverLoginGetDataCallBack(FAIL_CODE, key, source);
    }

    public void serverLoginUploadData(String key, String value) {
    }

    /**
     * Follows the same pattern as downloads but without a source: success sends (1, jsonData) and
     * upDataFail sends (0, key).
     */
    public void upDataSuccess(String jsonData) {
        UserGameHelper.serverLoginUploadDataCallBack(SUCCESS_CODE,jsonData);
    }

    public void upDataFail(String key) {
        UserGameHelper.serverLoginUploadDataCallBack(FAIL_CODE,key);
    }

    public void serverLoginNoUiGetData(String key) {
    }

    public void serverLoginNoUiUploadData(String key,String value) {
    }

    public String serverLoginNoUiGetUserInfo() {
        return "";
    }

    public String serverLoginNoUiSupportItemInfo() {
        return "";
    }

    /**
     * Reports 0 through the same login-result callback that loginSuccess uses with 1 and loginFail
     * uses with 2.
     */
    public void cancelLogin() {
        UserGameHelper.serverLoginResultCallBack(LOGIN_CANCEL);
    }

    public void loginFail() {
        UserGameHelper.serverLoginResultCallBack(LOGIN_FAIL);
    }

    public void cancelNoLogin() {
        UserGameHelper.serverLoginUserOverCallBack();
    }

    public void loginOutLine() {
        UserGameHelper.serverLoginStateExitCallBack();
    }

    public void serverNoUiLoginUpdatePhoneMail(String data) {
        UserGameHelper.serverNoUiLoginUpdatePhoneMailCallBack(data);
    }

    public void serverNoUiLoginExit() {
    }

    public void serverNoUiLoginTokenInvalid() {
        UserGameHelper.serverNoUiLoginTokenInvalidCallBack();
    }

    public void serverNoUiGetUnionCode(String type, String codeType, String account) {
    }

    public void serverNoUiLoginApp(String loginType, String account, String verifyCode) {
    }

    public void serverNoUiBindAccountStatic(String bindAccountId, String bindType, String appId, String callbackName) {
    }

    public void serverNoUiUnBindAccount(String previousAccountId, String unbindType, String appId, String callbackName) {
    }

    public void serverNoUiLoginUpDateAccount(String accountId, String appId, String callbackName) {
    }

    public void serverNoUiLoginOut(String callBackName) {
    }

    public void serverNoUiClearUserDate() {
    }

    public void serverNoUiLoginUnBind(String result) {
        UserGameHelper.serverNoUiLoginUnBindCallBack(result);
    }

    public void serverNoUiLoginBind(String result) {
        UserGameHelper.serverNoUiLoginBindCallBack(result);
    }

    public void serverNoUiLoginAccountExit() {
        UserGameHelper.serverNoUiLoginAccountExitCallBack();
    }

    public void serverNoUiLoginGetUnionCode(String result) {
        UserGameHelper.serverNoUiLoginGetUnionCodeCallBack(result);
    }

    public void serverNoUiLogout(String result) {
        UserGameHelper.serverNoUiLogoutCallBack(result);
    }

    public void serverNoUiLogoutCancel(String result) {
        UserGameHelper.serverNoUiLogoutCancelCallBack(result);
    }

    public void serverNoUiUploadCustomServerData(String key, String jsonObject) {
        UserGameHelper.serverNoUiUploadCustomServerDataCallBack(key, jsonObject);
    }

    public void serverNoUiGetCustomServerData(String key, String jsonObject, String packageName) {
        UserGameHelper.serverNoUiGetCustomServerDataCallBack(key, jsonObject, packageName);
    }

    /**
     * Returns 0 in the base class, like serverLoginState.
     */
    public int serverNoUiLoginState() {
        return 0;
    }
}
