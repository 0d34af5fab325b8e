/*
 * Posts JSON to a URL as one encoded form field and hands the decrypted response body to a
 * callback. postJson serializes the map with Gson, and postEncrypted wraps the JSON in ENCODE_DATA
 * through EncodeUtils and queues a Volley POST on one lazily created, process-wide queue. A
 * non-empty response is decrypted with the caller's key before the callback sees it. Network
 * errors and exceptions while building or queueing the request both end in onError(-1, "error");
 * Volley delivers its listener calls on the main thread.
 */
package com.weltaria.app.util;

import android.text.TextUtils;

import app.ads.api.ResponseCallback;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.common.utils.CryptUtils;
import com.weltaria.common.utils.EncodeUtils;

import java.util.HashMap;
import java.util.Map;

public class NetClient {

    private static RequestQueue requestQueue;

    /**
     * The whole JSON becomes the single ENCODE_DATA form field; the plain JSON is logged under the
     * Net tag when debugEnabled is true.
     */
    private static HashMap<String, String> buildEncryptedParams(String json) {
        HashMap<String, String> params = new HashMap<>();
        LogUtil.logWithTag("Net", "入参加密前json：" + json);
        params.put("ENCODE_DATA", EncodeUtils.encode(json));
        return params;
    }

    public static void postJson(String requestUrl, Map<String, Object> params, String key, ResponseCallback callback) {
        String json = new Gson().toJson(params);
        postEncrypted(requestUrl, json, key, callback);
    }

    public static void postEncrypted(String url, String jsonParams, String key, ResponseCallback callback) {
        try {

            Response.Listener<String> successListener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.logWithTag("Net", "返回解密前body：" + response);
                    // A null or empty body is passed to the callback undecrypted.
                    if (!TextUtils.isEmpty(response)) {
                        String body = CryptUtils.decrypt(response, key, null);
                        LogUtil.logWithTag("Net", "返回解密后body：" + body);
                        if (callback != null) {
                            callback.onResponse(body);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResponse(response);

                        }
                    }
                }
            };
            Response.ErrorListener errorListener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error != null) {
                        error.printStackTrace();
                        LogUtil.logWithTag("Net", "请求错误:" + error.getMessage());
                    } else {
                        LogUtil.logWithTag("Net", "请求错误");
                    }
                    if (callback != null) {
                        // The code and message are the same for every cause, so callers cannot
                        // tell a timeout from an HTTP error.
                        callback.onError(-1, "error");
                    }
                }
            };
            StringRequest request = new EncryptedRequest(url, buildEncryptedParams(jsonParams), successListener, errorListener);
            getRequestQueue().add(request);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onError(-1, "error");
            }
        }
    }

    private static class EncryptedRequest extends StringRequest {
        private HashMap<String, String> params;

        public EncryptedRequest(String url, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(Method.POST, url, listener, errorListener);
            this.params = params;
            // A 30000 ms timeout with 0 retries and multiplier 1.0: one attempt, failing after 30
            // seconds with no response.
            setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1.0f));
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // postEncrypted always passes a map, so the fallback to the superclass applies only to
            // other constructions.
            if (params == null) {
                return super.getParams();
            }
            return params;
        }
    }


    private static RequestQueue getRequestQueue() {
        // Uses AppBaseApp.cur() as the context; the null check is not synchronized, so first use
        // is expected from one thread.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(AppBaseApp.cur());
        }
        return requestQueue;
    }
}
