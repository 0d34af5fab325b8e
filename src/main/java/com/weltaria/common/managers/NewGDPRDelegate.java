/*
 * Callback interface whose one method receives the outcome of the GDPR consent step.
 */
package com.weltaria.common.managers;

/**
 * Told when the GDPR consent step is done: the GDPR state code, whether data may be collected
 * (1) or not (0), and a message.
 */
public interface NewGDPRDelegate {
    void onComplete(int stateCode, int allowCollect, String msg);
}
