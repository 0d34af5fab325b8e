/*
 * Receives the video button status for one showVideoWithParams request, then either starts
 * playback or tells the caller with result 2 that no ad is available. Its fields are read later by
 * ShowVideoResultCallback.
 */
package ads.pay;

import sdk.bridge.ValueCallback;

import android.app.Activity;

import com.weltaria.app.util.GameEventReporter;

import java.util.HashMap;

class ShowVideoCallback implements ValueCallback<Integer> {
    final String placement;
    final HashMap params;
    final Activity activity;
    final ValueCallback callback;
    final VideoAdManager videoAdManager;
    ShowVideoCallback(VideoAdManager videoAdManager, Activity activity, String placement, HashMap params, ValueCallback callback) {
        this.videoAdManager = videoAdManager;
        this.activity = activity;
        this.placement = placement;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onResult(Integer status) {
        // Only status 2 starts playback. Null or any other status reports no ads, so the caller
        // gets 2 without any playVideo call.
        if (status != null && status == 2) {
            videoAdManager.playVideo(activity, new ShowVideoResultCallback(this));
        } else {
            GameEventReporter.reportVideoNoAds(placement, params);
            if (callback != null) {
                callback.onResult(2);
            }
        }
    }
}
