/*
 * Answers Flutter method-channel calls on the native side for login, privacy, locale, sharing,
 * resource URIs and app exit. handleMethodCall first offers each call to dispatchMethodCall, which
 * maps the call name to one handler. Names it does not take fall through to the
 * PlatformChannelHandler parent. Most handlers read named arguments, call the login template or
 * SdkFacade with the app's main activity, and reply through result.success before returning.
 * loginByPhone instead replies later, from a LoginCallback it stores in DataCache before it starts
 * the login.
 */
package com.app.aihuihua;

import app.ads.api.LoginCallback;
import app.ads.manager.DataCache;
import sdk.bridge.SdkFacade;

import channel.bridge.PlatformChannelHandler;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.weltaria.common.UserApp;
import com.weltaria.login.LoginManagerTemplate;
import com.weltaria.login.LoginManagerTemplateBase;
import com.safedk.android.utils.Logger;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Locale;

public class NativeMethodHandler extends PlatformChannelHandler {
    /**
     * Names are matched exactly, including the spelling showCanclePrivacy. Several differ from the
     * handler they reach: drawableToUri runs getDefaultAlarmUri and isB runs getPrivacyStatus.
     * Unknown names get no reply from this method; it returns whether it took the name.
     */
    public boolean dispatchMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        // A null or empty name returns false at once, so handleMethodCall passes the call to the
        // parent handler.
        if (method == null || method.isEmpty()) return false;
        if (method.equals("getLoginState")) {
            getLoginState(call,result);
        }else if(method.equals("getUserInfo")){
            getUserInfo(call,result);
        }else if(method.equals("getVerifyCode")){
            getVerifyCode(call,result);
        }else if(method.equals("showCanclePrivacy")){
            showCancelPrivacy(call,result);
        } else if(method.equals("jumpPrivacySetting")){
            jumpPrivacySetting(call,result);
        } else if(method.equals("jumpRecallPrivacy")){
            jumpRecallPrivacy(call,result);
        } else if(method.equals("loginByPhone")){
            loginByPhone(call,result);
        } else if (method.equals("logout")) {
            logout(call, result);
        } else if (method.equals("deleteAccountStatus")) {
            getDeleteAccountStatus(call,result);
        }else if (method.equals("clearUserData")) {
            clearUserData(call, result);
        } else if (method.equals("drawableToUri")) {
            getDefaultAlarmUri(call, result);
        } else if (method.equals("getAlarmUri")) {
            getAlarmUri(call, result);
        } else if (method.equals("getBaseUrl")) {
            getBaseUrl(call, result);
        } else if (method.equals("shareText")) {
            shareText(call, result);
        } else if (method.equals("isB")) {
            getPrivacyStatus(call, result);
        } else if (method.equals("getIOSLocalLanguage")) {
            getLocaleLanguage(call, result);
        }else if (method.equals("isFlutterEngineReady")) {
            isFlutterEngineReady(call, result);
        }else if (method.equals("exitGame")) {
            exitGame(call, result);
        } else {
            return false;
        }
        // Reached after any matched branch, even when that handler returned without replying, as
        // loginByPhone does on empty input.
        return true;
    }
    public void getLoginState(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // The login module's state; the template answers 0 (not signed in) when there is none.
        result.success(LoginManagerTemplate.getInstance().serverNoUiLoginState());
    }
    private void getLocaleLanguage(MethodCall call, MethodChannel.Result result) {
        // Starts from the JVM default locale, which is kept below API 24 or when reading the app
        // configuration throws.
        Locale locale = Locale.getDefault();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // On API 24 and up the app's first configured locale wins: with locales zh-CN then
                // en-US, the reply is zh.
                locale = UserApp.curApp().getResources().getConfiguration().getLocales().get(0);
            } catch (Exception ignored) {}
        }

        // getLanguage gives only the language code, without country, so en-GB replies en.
        result.success(locale.getLanguage());
    }
    private void getDefaultAlarmUri(MethodCall call, MethodChannel.Result result) {
        // Replies with the URI that stands for the system's default alarm sound, as a string.
        Uri defaultUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        result.success(defaultUri.toString());
    }
    private void getBaseUrl(MethodCall call, MethodChannel.Result result) {
        // The key is passed on as given, even when the call lacks it, together with the main
        // activity and a fixed third string; the reply is whatever the SDK returns.
        String key = call.argument("key");
        String value = SdkFacade.getOnlineConfig(UserApp.curApp().getMainAct(), key, "renwuqingdan-y");
        result.success(value);
    }
    private String buildResourceUri(Context context, int resourceId) {
        return "android.resource://" + context.getResources().getResourcePackageName(resourceId) + "/" +
                context.getResources().getResourceTypeName(resourceId) + "/" +
                context.getResources().getResourceEntryName(resourceId);
    }
    // Resolves a drawable name passed as the call arguments to an android.resource:// URI.
    private void getAlarmUri(MethodCall call, MethodChannel.Result result) {
        // call.arguments must be the drawable name itself as a String. getIdentifier returns 0
        // when no drawable has that name, and the reply is then null.
        int resourceId = UserApp.curApp().getMainAct().getResources().getIdentifier((String) call.arguments, "drawable", UserApp.curApp().getPackageName());
        if (resourceId == 0) {
            result.success(null);
            return;
        }
        String uri = buildResourceUri(UserApp.curApp().getMainAct(), resourceId);
        result.success(uri);
    }
    private void getDeleteAccountStatus(MethodCall call, MethodChannel.Result result) {
        // status must be present, because unboxing a missing (null) argument into int throws
        // NullPointerException before any reply.
        int status = call.argument("status");
        // Status 1: the account has been deleted, so the sign-in on this device ends as on logout.
        if (status == 1) LoginManagerTemplate.getInstance().serverNoUiLoginExit();
        // Any status, 1 or not, gets true.
        result.success(true);
    }
    public void shareText(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String message = call.argument("text");
        // 创建分享Intent
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, message);
        shareIntent.setType("text/plain"); // 设置分享内容类型为文本
        // 启动分享Activity
        Intent chooserIntent = Intent.createChooser(shareIntent, "AI Drawing");
        // Started from the application, not an activity: it needs a task of its own.
        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser starts from the Application, and true is sent once startActivity returns,
        // not once the user has shared anything.
        safeStartActivity(UserApp.curApp(), chooserIntent);
        result.success(true);
    }
    public void getPrivacyStatus(MethodCall call, MethodChannel.Result result) {
        boolean channelTypeB = SdkFacade.isChannelTypeB();
        // The reply is 0 only when the channel is not type B and is the default channel. For
        // example, type B false and default true make ifNeedReview true, so the reply is 0. Type
        // B, or any non-default channel, gives 1.
        boolean ifNeedReview = !channelTypeB && SdkFacade.isDefaultChannel();
        int res = ifNeedReview ? 0 : 1;
        result.success(res);
    }
    public void isFlutterEngineReady(MethodCall call, MethodChannel.Result result) {
        // Replies true unconditionally after a debug log line.
        Log.d("flutter", "Native isFlutterEngineReady");
        result.success(true);

    }
    @Override
    public void showCancelPrivacy(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // The reply is just the Xiaomi check.
        Activity activity = UserApp.curApp().getMainAct();
        boolean xiaomi = SdkFacade.isXiaomiChannel(activity);
        result.success(xiaomi);
    }
    public void exitGame(MethodCall call, MethodChannel.Result result) {
        // The parent's exit sets AppBaseApp.exitApp before doAppExit, so the app still exits after
        // MainGameAct2.onDestroy has cleared the flag.
        exitGame(result);
        result.success(true);
    }
    @Override
    public void jumpRecallPrivacy(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Activity activity = UserApp.curApp().getMainAct();
        // Resets the privacy agreement through the SDK for the main activity, then replies the
        // constant 1 whatever the reset did.
        SdkFacade.resetPrivacyAgreement(activity);
        result.success(1);
    }

    @Override
    public void jumpPrivacySetting(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Activity activity = UserApp.curApp().getMainAct();
        // Asks the SDK to open permission settings for the main activity; 1 is sent as soon as
        // that call returns.
        SdkFacade.openPermissionSettings(activity);
        result.success(1);
    }

    public void getUserInfo(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Replies with the login module's user info string exactly as returned, without parsing
        // it.
        String userInfo = LoginManagerTemplate.getInstance().serverLoginNoUiGetUserInfo();
        result.success(userInfo);
    }

    public void loginByPhone(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        Log.e("AILOGIN", "login  ByPhone");
        String phone = call.argument("phoneNumber");
        String verifyCode = call.argument("verifyCode");
        // A missing or empty phone number or code returns here, and nothing is sent on result.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(verifyCode)) return;
        Log.e("AILOGIN", "loginByPhone");
        // The result comes back as serverNoUiLoginCallBack, whose state AppCompatMainAct hands to
        // this listener.
        DataCache.getInstance().put("serverNoUiLoginCallBack", new LoginCallback() {
            @Override
            public void onLoginState(String state) {
                // Only onLoginState replies, passing the state string on as is; the other four
                // callbacks leave result untouched.
                result.success(state);
            }

            @Override
            public void onLogoutState(String message) {
            }

            @Override
            public void onUnionCode(String message) {
            }

            @Override
            public void onLogoutCancel(String message) {
            }

            @Override
            public void onAccountExit() {
            }
        });
        // The login starts only after the listener is stored, so the state that comes back finds
        // it. The first argument is a fixed string.
        LoginManagerTemplateBase.serverNoUiLoginAppStatic("1", phone, verifyCode);
    }

    public void getVerifyCode(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        String phone = call.argument("phoneNumber");
        // The phone number is passed on as given, with two fixed strings. True is replied at once,
        // before it is known whether a code was sent.
        LoginManagerTemplateBase.serverNoUiGetUnionCodeStatic("0","4" ,phone);
        result.success(true);
    }

    @Override
    public boolean handleMethodCall(Activity activity, @NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Dispatch needs both call and result. The parent handler runs only for the names this
        // class does not take, so each name is answered once.
        if(call != null && result != null && dispatchMethodCall(call,result))
            return true;
        return super.handleMethodCall(activity, call, result);
    }

    private void logout(MethodCall call, MethodChannel.Result result) {
        // Ends the sign-in through the login template, the same call that a deleted-account status
        // of 1 makes, then replies true.
        LoginManagerTemplate.getInstance().serverNoUiLoginExit();
        result.success(true);
    }

    private void clearUserData(MethodCall call, MethodChannel.Result result) {
        // Asks the login template to clear stored user data, then replies true without checking
        // the outcome.
        LoginManagerTemplate.getInstance().serverNoUiClearUserDate();
        result.success(true);
    }

    public static void safeStartActivity(Application application, Intent intent) {
        // The debug line is logged on every call, before the null check; a null intent then starts
        // nothing.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Application;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        // An Application context can start an activity only when the intent carries
        // FLAG_ACTIVITY_NEW_TASK, which shareText adds.
        application.startActivity(intent);
    }
}
