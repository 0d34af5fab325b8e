package ads.pay;

import sdk.bridge.ValueCallback;

import com.weltaria.app.util.kkox;

/**
 * Forwards the play result unchanged to the original caller, after lN and one more call chosen by
 * the value 2, 1 or 0.
 */
class ShowVideoResultCallback implements ValueCallback<Integer> {
    final ShowVideoCallback showVideoCallback;
    ShowVideoResultCallback(ShowVideoCallback showVideoCallback) {
        this.showVideoCallback = showVideoCallback;
    }

    @Override
    public void onResult(Integer result) {
        kkox.lN(showVideoCallback.placement, showVideoCallback.params);
        if (result == 2) {
            kkox.Ij(showVideoCallback.placement, showVideoCallback.params);
        } else if (result == 1) {
            kkox.Et(showVideoCallback.placement, showVideoCallback.params);
        } else if (result == 0) {
            kkox.xed(showVideoCallback.placement, showVideoCallback.params);
        }
        ValueCallback callback = showVideoCallback.callback;
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
