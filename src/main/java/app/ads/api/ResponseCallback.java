/*
 * Callback type through which a request's outcome reaches the caller.
 */
package app.ads.api;

/**
 * Reports an error status with a message, or the response body of a request.
 */
public interface ResponseCallback {
    void onError(int status, String message);

    void onResponse(String body);
}
