/*
 * Final stage of a rewarded play: reports the play for every outcome, then a no-ads, success or
 * fail event for status 2, 1 or 0, and passes the status unchanged to the caller's callback if one
 * exists.
 */
package app.ads.manager;

import app.ads.api.ResultCallback;

import com.weltaria.app.util.GameEventReporter;

class VideoOutcomeCallback implements ResultCallback<Integer> {
    final VideoResultCallback parent;

    VideoOutcomeCallback(VideoResultCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Integer status) {
        GameEventReporter.reportVideoPlay(parent.placement,parent.params);
        if (status == 2) {
            GameEventReporter.reportVideoNoAds(parent.placement,parent.params);
        } else if (status == 1) {
            GameEventReporter.reportVideoSuccess(parent.placement,parent.params);
        } else if (status == 0) {
            GameEventReporter.reportVideoFail(parent.placement,parent.params);
        }
        if (parent.callback != null) {
            parent.callback.onResult(status);
        }
    }
}
