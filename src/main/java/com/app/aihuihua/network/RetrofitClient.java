/*
 * Builds one shared Retrofit instance, created when getInstance first loads the holder class. The
 * constructor makes the OkHttp client first, then picks the base URL: the cdn-xjp entry of
 * NetConfig when SdkFacade.isForeign() is true, otherwise a fixed address. The chosen string is
 * saved under DBTBaseUrl before it is parsed. Retrofit then uses Gson for bodies and RxJava2 call
 * adapters, so service methods may return Rx types.
 */
package com.app.aihuihua.network;

import sdk.bridge.SdkFacade;

import com.google.gson.Gson;
import com.weltaria.app.util.KeyValueStore;
import com.weltaria.common.net.NetConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private Retrofit retrofit;
    private OkHttpClient httpClient;
    public HttpUrl baseUrl;

    // 单例模式
    public static RetrofitClient getInstance() {
        return SingletonHolder.instance;
    }

    private RetrofitClient() {
        setupRetrofit();
    }

    private void setupRetrofit() {
        initGson();
        initHttpClient();
        String baseUrlString;
        if(SdkFacade.isForeign())
        {
            baseUrlString = NetConfig.getInstance().getString("cdn-xjp");
            KeyValueStore.put("DBTBaseUrl",baseUrlString);
        }else {
            baseUrlString = "https://storage.example";
            KeyValueStore.put("DBTBaseUrl",baseUrlString);
        }
        // HttpUrl.get throws IllegalArgumentException for a string that is not a valid http or
        // https URL, so the singleton cannot be created in that case, although the value has
        // already been saved.
        baseUrl = HttpUrl.get(baseUrlString);
        // Retrofit rejects a base URL whose path does not end in a slash; the fixed address parses
        // to the path /, so it passes.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) // 如果需要RxJava2支持
                .client(httpClient)
                .build();
    }

    /**
     * Only the constructor calls this, so the client is built once per RetrofitClient, with
     * 30-second connect, read and write timeouts and no response cache.
     */
    private void initHttpClient() {
        if (httpClient == null) {
            synchronized (RetrofitClient.class) {
                if (httpClient == null) {
                    // 使用LoggingInterceptors中的日志拦截器
                    httpClient = new OkHttpClient.Builder()
                            .connectTimeout(30, TimeUnit.SECONDS) // 连接超时时间
                            .readTimeout(30, TimeUnit.SECONDS)    // 读取超时时间
                            .writeTimeout(30, TimeUnit.SECONDS)   // 写入超时时间
                            .addInterceptor(LoggingInterceptors.createLoggingInterceptor())
                            .cache(null)
                            .build();
                }
            }
        }
    }

    private void initGson() {
        Gson gson = new Gson();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    // 静态内部类实现单例
    private static class SingletonHolder {
        private static RetrofitClient instance = new RetrofitClient();
    }
}
