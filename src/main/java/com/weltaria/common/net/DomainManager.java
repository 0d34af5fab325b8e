/*
 * Lazily created singleton that resolves domain keys by passing every lookup to
 * HostManager.getHost, so system-property overrides and the settings file apply here as well. The
 * two-argument form tries the combined key first and then falls back to the plain one.
 */
package com.weltaria.common.net;

import android.text.TextUtils;

/**
 * Domains by key, from the host settings of {@link HostManager}: a server key ("remotecfg"), a
 * CDN key ("cdn-hz", "cdn-xjp"), or a game with a business ("&lt;game&gt;.&lt;business&gt;").
 */
public class DomainManager {

    private static volatile DomainManager instance;

    private DomainManager() {
    }

    public static DomainManager getInstance() {
        if (instance == null) {
            synchronized (DomainManager.class) {
                if (instance == null) {
                    instance = new DomainManager();
                }
            }
        }
        return instance;
    }

    /**
     * The domain of a key, "" when no setting names it.
     */
    public String getDomain(String key) {
        return HostManager.getInstance().getHost(key);
    }

    /**
     * The domain of a business of a game (setting "&lt;game&gt;.&lt;business&gt;"), else the
     * game's own domain (setting "&lt;game&gt;"), else "".
     */
    public String getDomain(String key, String business) {
        // An empty game key returns "" at once rather than looking up a key that begins with '.'.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // For key "g1" and business "pay", "g1.pay" is tried first, and if it has no address, "g1"
        // is used.
        String domain = getDomain(key + "." + business);
        return TextUtils.isEmpty(domain) ? getDomain(key) : domain;
    }

    /**
     * The address of a CDN key, "" when no setting names it.
     */
    public String getCdnDomain(String key) {
        // Same lookup as getDomain(String); CDN keys are resolved like any other host key.
        return HostManager.getInstance().getHost(key);
    }
}
