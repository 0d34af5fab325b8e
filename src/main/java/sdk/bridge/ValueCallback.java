/*
 * Generic single-method callback delivering one result value of type T.
 */
package sdk.bridge;

public interface ValueCallback<T> {
    void onResult(T value);
}
