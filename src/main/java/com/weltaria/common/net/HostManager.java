/*
 * Lazily created singleton that resolves host keys to base addresses. getHost checks the per-key
 * system property first, then the settings Properties loaded from assets, and may rebase that
 * address on the base property. The Properties are cached in a volatile field that getSettings
 * fills on the first successful read and that prepare replaces. UserAppHelper.curApp must return a
 * context for the file to load at all.
 */
package com.weltaria.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.weltaria.common.UserAppHelper;

import java.io.InputStream;
import java.net.URI;
import java.util.Properties;

/**
 * Base addresses (scheme://host[:port][/path], no trailing '/') of the servers the app talks to,
 * by host key: "remotecfg" (remote config and upgrade strategy), "ops" (old online parameters),
 * "feedback" (feedback page), "cdn-hz" / "cdn-xjp" (CDN), and any other key the settings name.
 * No address is written in code:
 * <ul>
 * <li>the settings file {@value #SETTINGS_FILE} in the app's assets names the address of each key
 * (and the feedback page style, "styleType");</li>
 * <li>the system property "hosts.&lt;key&gt;" replaces the address of that key;</li>
 * <li>the system property "hosts.base" (scheme://host:port) replaces the scheme, host and port of
 * every address the settings name and keeps its path. The start command and the tests point the app
 * at the local stand-in server this way.</li>
 * </ul>
 * The properties are read on every call, so they may be set at any time; the file is read once,
 * and again by {@link #prepare()}.
 */
public class HostManager {

    public static final String SETTINGS_FILE = "host_settings.properties";
    public static final String PROPERTY_PREFIX = "hosts.";
    public static final String PROPERTY_BASE = "hosts.base";

    private static volatile HostManager instance;

    private volatile Properties settings;

    private HostManager() {
    }

    public static HostManager getInstance() {
        if (instance == null) {
            synchronized (HostManager.class) {
                if (instance == null) {
                    instance = new HostManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the settings file again.
     */
    public void prepare() {
        settings = loadSettings();
    }

    /**
     * The base address of a host key, or "" when no setting names it.
     */
    public String getHost(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // A per-key property wins outright and is never rebased; it is only trimmed of trailing
        // slashes.
        String value = System.getProperty(PROPERTY_PREFIX + key);
        if (!TextUtils.isEmpty(value)) {
            return trimSlash(value.trim());
        }
        value = getSettings().getProperty(key, "").trim();
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // Rebasing keeps only the raw path of the settings address: a settings path of /api/ is
        // appended to the base after the base loses its trailing slashes, and the final trimSlash
        // drops the slash after api.
        String base = System.getProperty(PROPERTY_BASE);
        if (!TextUtils.isEmpty(base)) {
            value = trimSlash(base.trim()) + pathOf(value);
        }
        return trimSlash(value);
    }

    /**
     * The base address of a host key; same as {@link #getHost(String)}.
     */
    public String getBaseUrl(String key) {
        return getHost(key);
    }

    /**
     * Style of the feedback page ("styleType" in the settings), "" when unset.
     */
    public String getStyleType() {
        // Read from the settings file only; no system property replaces this value.
        return getSettings().getProperty("styleType", "").trim();
    }

    private Properties getSettings() {
        // The field is read once into a local, so a concurrent prepare cannot swap it between the
        // null check and the return.
        Properties current = settings;
        if (current == null) {
            current = loadSettings();
            // Kept only once it could be read, so an early call does not hide the file for good.
            if (!current.isEmpty()) {
                settings = current;
            }
        }
        return current;
    }

    /**
     * Returns an empty Properties when there is no application context or the file cannot be
     * opened or parsed; such failures are only logged at debug level.
     */
    private static Properties loadSettings() {
        Properties properties = new Properties();
        Context context = UserAppHelper.curApp();
        if (context == null) {
            return properties;
        }
        try (InputStream in = context.getAssets().open(SETTINGS_FILE)) {
            properties.load(in);
        } catch (Exception e) {
            UserAppHelper.LogD("HostManager", "host settings not readable: " + e);
        }
        return properties;
    }

    /**
     * Uses java.net.URI's raw path, so percent-escapes stay as written; an unparsable address, or
     * one with no path, adds nothing.
     */
    private static String pathOf(String address) {
        try {
            String path = new URI(address).getRawPath();
            return path == null ? "" : path;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Removes every trailing '/', not just one, so "x//" becomes "x".
     */
    private static String trimSlash(String address) {
        while (address.endsWith("/")) {
            address = address.substring(0, address.length() - 1);
        }
        return address;
    }
}
