/*
 * Single-method callback carrying the result code and message of a privacy page.
 */
package com.weltaria.common.managers;

/**
 * Told when a privacy page is done: a result code and a message.
 */
public interface PrivacyDelegate {
    void onComplete(int code, String msg);
}
