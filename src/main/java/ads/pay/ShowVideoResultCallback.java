/*
 * Receives the final play result for one video request, reports it under the placement and params
 * kept in the wrapped ShowVideoCallback, and passes it on to that request's caller.
 */
package ads.pay;

import sdk.bridge.ValueCallback;

import com.weltaria.app.util.GameEventReporter;

/**
 * Forwards the play result unchanged to the original caller, after reportVideoPlay and one more report chosen by
 * the value 2, 1 or 0.
 */
class ShowVideoResultCallback implements ValueCallback<Integer> {
    final ShowVideoCallback showVideoCallback;
    ShowVideoResultCallback(ShowVideoCallback showVideoCallback) {
        this.showVideoCallback = showVideoCallback;
    }

    @Override
    public void onResult(Integer result) {
        GameEventReporter.reportVideoPlay(showVideoCallback.placement, showVideoCallback.params);
        // A value other than 0, 1 or 2 gets only the reportVideoPlay event, but it is still
        // forwarded.
        if (result == 2) {
            GameEventReporter.reportVideoNoAds(showVideoCallback.placement, showVideoCallback.params);
        } else if (result == 1) {
            GameEventReporter.reportVideoSuccess(showVideoCallback.placement, showVideoCallback.params);
        } else if (result == 0) {
            GameEventReporter.reportVideoFail(showVideoCallback.placement, showVideoCallback.params);
        }
        if (showVideoCallback.callback != null) {
            showVideoCallback.callback.onResult(result);
        }
    }
}
