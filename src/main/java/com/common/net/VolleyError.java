/*
 * Checked exception base for network errors. It carries an optional message or cause, plus a
 * network time that only code in the same package can set.
 */
package com.common.net;

public class VolleyError extends Exception {
    public NetworkResponse networkResponse;
    /**
     * Stays 0 until setNetworkTimeMs is called.
     */
    private long networkTimeMs;

    public VolleyError() {
    }

    public VolleyError(NetworkResponse response) {

    }

    public VolleyError(String message) {
        super(message);
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
    }

    public VolleyError(Throwable cause) {
        super(cause);
    }

    /* package */ void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }
}
