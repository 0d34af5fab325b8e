/*
 * Error type for parsing failures. Each constructor passes its argument to the matching
 * VolleyError constructor.
 */
package com.common.net;

public class ParseError extends VolleyError {
    public ParseError() {
        super(); }

    public ParseError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ParseError(Throwable cause) {
        super(cause);
    }
}
