/*
 * Carries one play request's activity, placement, report parameters and caller callback from the
 * button status query on to playback.
 */
package app.ads.manager;

import android.app.Activity;

import app.ads.api.ResultCallback;

import com.weltaria.app.util.GameEventReporter;

import java.util.HashMap;

class VideoResultCallback implements ResultCallback<Integer> {
    final VideoAdManager manager;
    final Activity activity;
    final String placement;
    final HashMap params;
    final ResultCallback callback;

    VideoResultCallback(VideoAdManager videoAdManager, Activity activity, String placement, HashMap params, ResultCallback callback) {
        this.manager = videoAdManager;
        this.activity = activity;
        this.placement = placement;
        this.params = params;
        this.callback = callback;
    }

    /**
     * Only status 2 starts the video, handing this object to VideoOutcomeCallback as reporting
     * context. Any other status, including null, is reported as no ads and sent to the caller as
     * 2; for example, status 0 arrives as 2.
     */
    @Override
    public void onResult(Integer result) {
        if (result != null && result == 2) {
            manager.showVideo(activity, new VideoOutcomeCallback(this));
            return;
        }
        GameEventReporter.reportVideoNoAds(placement,params);
        if (callback != null)
            callback.onResult(2);
    }
}
