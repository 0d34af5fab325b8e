/*
 * Network settings that are fixed once built. ConfigBuilder collects headers, engine type and the
 * debug flag, and build hands the builder to the private constructor. The constructor copies those
 * fields and fills defaults for timeout and engine type. The builder shown sets only headers,
 * engine type and debug, so params stays null and timeoutMs stays 0, which keeps the 10 000 ms
 * default.
 */
package com.common.net;

import androidx.annotation.Nullable;

import com.common.net.common.Defaults;
import com.common.net.common.NetEngineType;

import java.util.List;

/**
 * 网络库的配置
 * 通过构建者模式配置，并传递到{@link NetManager}中进行初始化操作
 */

public class NetConfig {

    /**
     * The builder's list reference as given. It is null when setHeaders was not called or was
     * passed null.
     */
    private final List<Header> headers;

    private final List<CommonParam> params;

    /**
     * Defaults to 10 000 ms and is replaced only by a nonzero builder value.
     */
    private long timeoutMs = 10 * 1000;

    private final boolean debug;

    private final NetEngineType engineType;

    public NetEngineType getEngineType() {
        return engineType;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public boolean isDebug() {
        return debug;
    }


    public long getTimeoutMs() {
        return timeoutMs;
    }

    public List<CommonParam> getParams() {
        return params;
    }

    private NetConfig(ConfigBuilder builder) {
        NetEngineType chosenEngineType = Defaults.defaultEngineType;
        // The lists are shared with the builder, not copied, so later changes to the caller's list
        // show through this config.
        this.params = builder.params;

        this.headers = builder.headers;

        // Zero on the builder means unset, so the 10 000 ms default stays.
        if (builder.timeoutMs != 0) {
            this.timeoutMs = builder.timeoutMs;
        }
        this.debug = builder.debug;

        // The chosen engine type falls back to Defaults.defaultEngineType and is kept on the
        // config.
        if (builder.engineType != null) {
            chosenEngineType = builder.engineType;
        }
        this.engineType = chosenEngineType;

    }


    public static class ConfigBuilder {

        private List<Header> headers;


        private List<CommonParam> params;

        private long timeoutMs;

        private boolean debug;

        /**
         * Null means unset, and the constructor then takes Defaults.defaultEngineType.
         */
        private NetEngineType engineType = null;


        /**
         * 设置公共头信息
         */
        public ConfigBuilder setHeaders( @Nullable List<Header> headers) {
            this.headers = headers;
            return this;
        }

        /**
         * 指定网络库使用的底层框架内核
         * @param engineType 底层框架类型
         * @return 构建者实例
         */
        public ConfigBuilder setEngineType(NetEngineType engineType) {
            this.engineType = engineType;
            return this;
        }


        /**
         * 构建通用设置
         *
         * @return 配置对象
         */
        public NetConfig build() {
            // Each call makes a new config from the builder's current fields, so one builder can
            // yield several configs.
            return new NetConfig(this);
        }

        public ConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return  this;
        }
    }


}
