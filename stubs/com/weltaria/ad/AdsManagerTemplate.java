// Stand-in for the ad SDK's manager. No ad network is contacted: it keeps whether a rewarded video
// is ready (by default none is; a test makes one ready with setVideoReady) and reports the outcome of
// showing a video through GameCallback, as the SDK does: afterVideo with result 0 when the video was
// watched to the end (afterVideoCompleted), result 1 when it failed (afterVideoFailed). Showing a video uses it up.
package com.weltaria.ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.weltaria.game.callback.GameCallback;

public class AdsManagerTemplate {
    private static final String TAG = "AdsStandIn";

    private static AdsManagerTemplate instance;

    private static boolean videoReady;
    private static boolean videoFails;

    public static synchronized AdsManagerTemplate getInstance() {
        if (instance == null) {
            instance = new AdsManagerTemplate();
        }
        return instance;
    }

    /** For tests: makes a rewarded video ready (true) or takes it away (false). */
    public static void setVideoReady(boolean ready) {
        videoReady = ready;
    }

    /** For tests: makes the next videos fail (closed before the end) instead of being watched. */
    public static void setVideoFails(boolean fails) {
        videoFails = fails;
    }

    public boolean isVideoReady(Context context) {
        return videoReady;
    }

    /**
     * Plays the ready video and reports its outcome under the given video flag. Without a ready
     * video, or with ads removed, the play fails at once.
     */
    public void showVideo(Activity activity, int videoFlag) {
        boolean played = videoReady && AdsManagerTemplateBase.isAllowShowVideo();
        Log.d(TAG, "showVideo flag:" + videoFlag + " ready:" + videoReady + " played:" + played);
        if (played) {
            videoReady = false;
        }
        if (played && !videoFails) {
            GameCallback.getInstance().afterVideoCompleted(videoFlag, System.currentTimeMillis());
        } else {
            GameCallback.getInstance().afterVideoFailed(videoFlag);
        }
    }

    /**
     * No interstitial is ever loaded in this stand-in, so nothing is shown.
     */
    public void showInterstitialAtOnce(String tag) {
        Log.d(TAG, "showInterstitialAtOnce tag:" + tag + " (no interstitial loaded)");
    }

    /**
     * Video tracking points (1 button shown, 2 button shown with a ready video, 3 button clicked)
     * are only logged.
     */
    public void trackVideo(int point) {
        Log.d(TAG, "trackVideo:" + point);
    }
}
