package app.ads.manager;

import app.ads.api.ResultCallback;

import com.weltaria.app.util.PXI;

/**
 * Receives the playback result, records it by status, then passes it unchanged to the original
 * caller.
 */
class VideoOutcomeCallback implements ResultCallback<Integer> {
    final VideoResultCallback parent;

    VideoOutcomeCallback(VideoResultCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Integer status) {
        PXI.MTiq(parent.placement,parent.params);
        // Auto-unboxing, so a null status would throw here.
        if (status == 2) {
            PXI.wAlZN(parent.placement,parent.params);
        } else if (status == 1) {
            PXI.Bka(parent.placement,parent.params);
        } else if (status == 0) {
            PXI.pgD(parent.placement,parent.params);
        }
        if (parent.callback != null) {
            parent.callback.onResult(status);
        }
    }
}
