/*
 * Declares two calls: a yes or no on whether feedback is shown, and showing it.
 */
package com.weltaria.route.feedback;

import android.content.Context;

/**
 * Feedback service that a module registers with the router.
 */
public interface FeedBackProvider {
    boolean isShowFeedback();

    void showFeedback(Context context);
}
