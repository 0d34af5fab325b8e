/*
 * Process-wide entry point that starts the network library from a NetConfig. initialize stores the
 * config, sets the Logger's debug flag and initializes FileDownloader with the context. In debug
 * mode it also logs the debug flag, headers, params and timeout as indented JSON.
 */
package com.common.net;

import android.content.Context;

import com.common.net.filedownload.FileDownloader;
import com.common.net.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class NetManager {

    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private volatile static NetManager instance;

    public static NetManager getInstance() {
        if (instance == null) {
            synchronized (NetManager.class) {
                if (instance == null) {
                    instance = new NetManager();
                }
            }
        }
        return instance;
    }

    /**
     * Null until initialize runs.
     */
    private NetConfig config;

    /**
     * config must not be null, because isDebug is read at once. Calling again replaces the stored
     * config and runs FileDownloader.init again.
     */
    public void initialize(Context context, NetConfig config) {
        this.config = config;
        Logger.setDebug(config.isDebug());
        FileDownloader.init(context);
        Logger.info("Com-NetLib", "NetLib already initialized\uff0ccurrent lib version is 1.0.0.");

        if (this.config.isDebug()) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("CONFIG_DEBUG", this.config.isDebug());

                // A null list is skipped, so its key is absent from the logged JSON.
                if (this.config.getHeaders() != null) {
                    StringBuilder headers = new StringBuilder();
                    for (Header item : this.config.getHeaders()) {
                        // Each header becomes "[name=value]" with no separator, so two headers
                        // give "[a=1][b=2]".
                        headers.append("[").append(item.getName()).append("=").append(item.getValue()).append("]");
                    }
                    jsonObject.put("CONFIG_COMMON_HEADERS", headers.toString());
                }

                if (this.config.getParams() != null) {
                    StringBuilder params = new StringBuilder();
                    for (CommonParam item : this.config.getParams()) {
                        params.append("[").append(item.getName()).append("=").append(item.getValue()).append("]");
                    }
                    jsonObject.put("CONFIG_COMMON_PARAM", params.toString());
                }
                jsonObject.put("CONFIG_TIMEOUT", this.config.getTimeoutMs());

                Logger.info("Com-NetLib", "Configuration shows as follow : \n " + jsonObject.toString(4));
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }


    }
}
