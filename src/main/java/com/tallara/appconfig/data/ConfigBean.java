/*
 * Adds to the shared display rules the update flag and the prompt texts, all filled by Gson from
 * the strategy reply. getConfigCode reads the version name from the nested ConfigInfo, so both the
 * version and the texts depend on the reply carrying an "info" object.
 */
package com.tallara.appconfig.data;

/**
 * Update strategy from /DbtRemoteConfig/appUpgrade/getStrategyInfo: the display rules of
 * ConfigBaseBean, whether there is an update at all, and the texts of the prompt.
 */
public class ConfigBean extends ConfigBaseBean {
    /**
     * false (or absent) means there is no new version; the stored strategy is then cleared.
     */
    private boolean isUpdate;
    private ConfigInfo info;

    /**
     * Gson builds the bean through this no-argument constructor and then sets the private fields
     * directly.
     */
    public ConfigBean() {
    }

    public boolean isUpdate() {
        return isUpdate;
    }

    public ConfigInfo getInfo() {
        return info;
    }

    @Override
    public String getConfigCode() {
        // A reply without an info object yields null here instead of throwing a
        // NullPointerException.
        return info == null ? null : info.getConfigCode();
    }

    /**
     * Texts of the update prompt.
     */
    public static class ConfigInfo {
        /**
         * Title; empty falls back to the default prompt title.
         */
        private String configTitle;
        /**
         * Update notes, one line per row ("\n" separated).
         */
        private String configInfo;
        /**
         * Version name of the offered version, shown as "V" + configCode.
         */
        private String configCode;

        public String getConfigTitle() {
            return configTitle;
        }

        public String getConfigInfo() {
            return configInfo;
        }

        public String getConfigCode() {
            return configCode;
        }
    }
}
