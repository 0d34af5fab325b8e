/*
 * Declares the asynchronous GET and POST contract used to fetch remote config: each call takes a
 * URL, string parameters and a callback that receives either an error message or a response body.
 */
package com.tallara.appconfig.listener;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Map;

public interface HttpManager extends Serializable {

    void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull HttpCallback callback);

    void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull HttpCallback callback);

    interface HttpCallback {
        void onError(String error);

        void onResponse(String response);
    }
}
