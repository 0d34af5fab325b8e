/*
 * Generic single-method callback that delivers one result value to the caller.
 */
package app.ads.api;

public interface ResultCallback<T> {
    void onResult(T value);
}
