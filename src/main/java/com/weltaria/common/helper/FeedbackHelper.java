package com.weltaria.common.helper;

import android.content.Context;

import com.lorlatra.annotation.router.DBTRouter;
import com.weltaria.route.feedback.FeedBackProvider;

/**
 * Unlike UpgradeHelper, these calls do not check for a missing provider and throw
 * NullPointerException if none is registered.
 */
public class FeedbackHelper {

    public static boolean isShowFeedback(){
        FeedBackProvider feedBackProvider = DBTRouter.getInstance().getSingleProvider(FeedBackProvider.class);
        return feedBackProvider.isShowFeedback();
    }

    public static void showFeedback(Context context) {
        FeedBackProvider feedBackProvider = DBTRouter.getInstance().getSingleProvider(FeedBackProvider.class);
        feedBackProvider.showFeedback(context);
    }
}
