/*
 * Callback that yields a value of type T each time get is called.
 */
package com.weltaria.common.act.v2.callback;

/**
 * 获取值的回调
 */
public interface ValueProvider<T> {

    T get();

}
