/*
 * Sends the update module's HTTP calls through one shared Volley queue and hands each reply to the
 * caller's HttpCallback as a string. asyncGet puts the parameters into the query string of a GET
 * request. asyncPost sends them as a JSON object body. Both report a failure as the text of the
 * VolleyError. Requests are only queued here, so the callbacks arrive later on the thread Volley
 * delivers to (the main thread by default), never before the method returns.
 */
package com.tallara.appconfig.utils;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.weltaria.common.UserApp;
import com.tallara.appconfig.listener.HttpManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * 配置引流 网络请求管理器
 */
public class DoConfigHttpManager implements HttpManager {

    /**
     * Static and created lazily by getRequestQueue, so every instance of this manager shares one
     * queue.
     */
    private static RequestQueue requestQueue;

    @Override
    public void asyncGet(@NonNull String url,@NonNull Map<String, String> params, @NonNull final HttpCallback callback) {
        // Keys and values are URL-encoded, so a value holding '&', '=' or a space stays one value.
        final StringBuffer sb = new StringBuffer(url);
        if (!params.isEmpty()) {
            sb.append("?");
            for (Map.Entry<String, String> entry : params.entrySet()) {
                sb.append(Uri.encode(entry.getKey()));
                sb.append("=");
                sb.append(Uri.encode(entry.getValue()));
                sb.append("&");
            }
            // Drops the '&' left after the last pair, e.g. "u?a=1&b=2&" becomes "u?a=1&b=2". The
            // block is skipped for an empty map, so no '?' is added then.
            sb.deleteCharAt(sb.length() - 1);
        }

        RequestQueue queue = getRequestQueue();
        // The constructor that takes only a URL makes a GET request; the reply body reaches the
        // callback unchanged.
        StringRequest stringRequest = new StringRequest(sb.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error.toString());
            }
        }) {
            // Only the GET request overrides useFrameworkEncryption; the POST request keeps the
            // default.
            protected boolean useFrameworkEncryption() {
                return true;
            }
        };
        queue.add(stringRequest);
    }

    @Override
    public void asyncPost(@NonNull String url,@NonNull Map<String, String> params, @NonNull final HttpCallback callback) {
        // The params map becomes the JSON body, so every value is sent as a JSON string.
        final JSONObject jsonObject = new JSONObject(params);
        // The reply must parse as a JSON object; any other body reaches the error listener as a
        // parse error instead of onResponse.
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.POST, url,
                jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
               // The reply JSON goes back to the caller as text, the same way the GET hands over
               // its response.
               callback.onResponse(jsonObject.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error.toString());
            }
        });
        // The tag is only set on POST requests, so cancelling by tag affects these alone.
        request.setTag("Post");
        getRequestQueue().add(request);
    }

    /**
     * Synchronized so two threads calling at the same time cannot each build their own queue.
     */
    private static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // One queue is built from the application object on first use and shared by all calls.
            requestQueue = Volley.newRequestQueue(UserApp.curApp());
        }
        return requestQueue;
    }


}
