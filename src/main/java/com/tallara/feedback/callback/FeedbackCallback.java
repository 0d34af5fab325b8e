/*
 * Declares a single callback that receives a failure message.
 */
package com.tallara.feedback.callback;

public interface FeedbackCallback {

    void onFailure(String message);
}
