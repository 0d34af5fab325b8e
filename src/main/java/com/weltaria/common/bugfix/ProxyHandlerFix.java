/*
 * On Android 10 and above, installs a Handler.Callback on ActivityThread's main handler mH. The
 * callback runs mH's own handleMessage and swallows one specific IllegalStateException.
 * Handler.dispatchMessage consults mCallback first, and because this callback returns true,
 * handleMessage is not run a second time, so each message is processed once. The install is
 * attempted at most once per process, even if the version check or reflection then fails.
 */
package com.weltaria.common.bugfix;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.weltaria.common.config.OnlineParams;
import com.weltaria.common.utils.LogUtil;

import java.lang.reflect.Field;

/**
 * hook ActivityThread's mH ，处理不兼容的Handle消息
 */
public class ProxyHandlerFix {
    public static String TAG = "BugFix.ProxyHandler";
    static boolean hooked = false;
    public static void hookActivityThreadHandler(){
        String disableHook = OnlineParams.getString("HookHandlerSwitch");
        // Only the exact value "0" disables the hook; empty or any other value proceeds. Because
        // this check comes before hooked is set, a disabled call does not use up the one-time
        // install.
        if(!TextUtils.isEmpty(disableHook) && disableHook.equals("0")){
            LogUtil.i(TAG,"Online config switch closed....>"+disableHook);
            return;
        }
        if(hooked){
            return;
        }
        hooked = true;
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.P){
            return;
        }
        try {
            Class clazz = Class.forName("android.app.ActivityThread");
            Field fieldCurr = clazz.getDeclaredField("sCurrentActivityThread");
            fieldCurr.setAccessible(true);
            Object activityThread = fieldCurr.get(null);
            Field fieldMH = clazz.getDeclaredField("mH");
            fieldMH.setAccessible(true);
            Handler handler = (Handler) fieldMH.get(activityThread);
            Field fieldCallback = Handler.class.getDeclaredField("mCallback");
            fieldCallback.setAccessible(true);
            // The handler's existing mCallback is overwritten, not chained.
            fieldCallback.set(handler,new ProxyHandlerCallback(handler));
            Log.d(TAG,"已为mH设置ProxyHandlerCallBack");
        }catch (Exception e){
            Log.d(TAG,"设置ProxyHandlerCallBack失败，" + e.getMessage());
        }
    }

    static class ProxyHandlerCallback implements Handler.Callback {
        private int targetMessageWhat = 159;
        private Handler target;
        public ProxyHandlerCallback(Handler handler) {
            this.target = handler;
        }

        @Override
        public boolean  handleMessage(@NonNull Message msg) {
            try {
                target.handleMessage(msg);
            } catch (IllegalStateException e) {
                boolean illegalState = false;
                if(e.getMessage() !=null && e.getMessage().contains("Activity top position already set to onTop")) {
                    illegalState = true;
                }
                // The exception is swallowed only when the message code is 159 and the text
                // matches. The same text on another code, or a different IllegalStateException on
                // code 159, is rethrown.
                if (msg.what == targetMessageWhat && illegalState) {
                    Log.d(TAG,"ProxyHandlerCallBack get \"Activity top position already set to onTop\" ");
                } else {
                    throw e;
                }
            }
            return true;
        }
    }
}
