package com.app.aihuihua.network;

import android.util.Log;

import com.weltaria.common.BaseActivityHelper;

import okhttp3.logging.HttpLoggingInterceptor;

public class LoggingInterceptors {
    public static String logTag = "Interceptor";
    public static HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // 这里可以使用Logcat或其他日志系统记录请求信息
                Log.w(logTag,"LogInterceptor--: " + message);
            }
        });
        // BODY logs headers and full request and response bodies at warning level, so only a
        // debuggable build logs them; a release build logs nothing.
        interceptor.setLevel(BaseActivityHelper.getAppDebugStatic() != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        return interceptor;
    }
}
