/*
 * Keeps one ApiService built from RetrofitClient's shared Retrofit. The holder class creates it on
 * the first getInstance call, and url starts null.
 */
package com.app.aihuihua.network;

public class ApiManager {

    private ApiService service;
    public String url;

    // 单例模式
    public static ApiManager getInstance() {
        return SingletonHolder.instance;
    }

    private ApiManager() {
        service = RetrofitClient.getInstance().getRetrofit().create(ApiService.class);
    }

    // 静态内部类实现单例
    private static class SingletonHolder {
        private static ApiManager instance = new ApiManager();
    }


}
