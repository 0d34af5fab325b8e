/*
 * Gates banner, interstitial and rewarded-video calls to the SDK behind an enabled flag, and with
 * the static skipAds flag answers video requests itself. A video request runs through
 * showVideoWithParams, queryButtonStatus, ShowVideoCallback, playVideo and ShowVideoResultCallback
 * in turn. The caller finally sees 1 for success, 0 for failure or 2 for no ads. playVideo keeps
 * each pending result callback in playCallbacks until a final status arrives, keyed by the SDK
 * status callback it created.
 */
package ads.pay;

import sdk.bridge.SdkFacade;
import sdk.bridge.ValueCallback;

import android.app.Activity;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.IVideoButtonStatusCallback;
import com.weltaria.ad.IVideoPlayStatusCallback;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.util.GameEventReporter;
import com.weltaria.app.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Every entry point except hideBanner does nothing until enable() is called. Callbacks passed in
 * while disabled are never invoked.
 */
public class VideoAdManager {
    private static VideoAdManager instance;
    /**
     * Static and public, so every caller shares it. When it is set, video queries and plays
     * succeed at once without the SDK.
     */
    public static boolean skipAds = false;
    private boolean enabled = false;
    /**
     * Shared across queries: each queryButtonStatus resets it, and the first status after that
     * wins.
     */
    public boolean buttonStatusReceived = false;

    public static VideoAdManager getInstance() {
        if (instance == null) {
            synchronized (VideoAdManager.class) {
                if (instance == null) {
                    instance = new VideoAdManager();
                }
            }
        }
        return instance;
    }

    private VideoAdManager() {

    }

    /**
     * The keys are anonymous callbacks that don't override equals or hashCode, so lookups go by
     * object identity.
     */
    Map<IVideoPlayStatusCallback, ValueCallback<Integer>> playCallbacks = new HashMap<>();

    public void disable() {
        enabled = false;
    }

    public void showBanner() {
        if (!enabled) {
            return;
        }
        SdkFacade.showBanner(1, true, 0);
    }

    public void enable() {
        enabled = true;
    }

    /**
     * Returns true whenever the manager is enabled, as soon as the request is handed to the SDK,
     * not according to whether an interstitial was shown.
     */
    public boolean showInterstitial(Activity activity) {
        if (!enabled)  {
            return false;
        }
        SdkFacade.showInterstitial(activity, GameEventReporter.modeName);
        LogUtil.logWithTag("AD", "插屏插屏展示结果" + "$result");
        return true;
    }

    /**
     * When enabled, trackVideo(1) is always sent and trackVideo(2) only if a video is ready. Any
     * exception is printed and swallowed.
     */
    public void reportVideoShown() {
        if (!enabled)  {
            return;
        }
        try {
            AdsManagerTemplate.getInstance().trackVideo(1);
            if (getInstance().isVideoReady()) {
                AdsManagerTemplate.getInstance().trackVideo(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void queryButtonStatus(ValueCallback<Integer> callback) {
        if (!enabled)  {
            return;
        }
        buttonStatusReceived = false;
        // With skipAds set, the query answers with status 2, which ShowVideoCallback treats as ready
        // to play.
        if (skipAds) {
            callback.onResult(2);
            return;
        }
        SdkFacade.checkVideoStatus(new IVideoButtonStatusCallback() {
            @Override
            public void onVideoButtonStatus(int status) {
                LogUtil.logWithTag("AD", "getVideoButtonStatus onVideoButtonStatus:" + status);
                // Only the first status after the reset reaches callback. Repeated reports from
                // the SDK are logged and dropped.
                if (!buttonStatusReceived) {
                    buttonStatusReceived = true;
                    callback.onResult(status);
                }
                buttonStatusReceived = true;
            }
        });
    }

    public void hideBanner() {
        SdkFacade.hideBanner();
    }

    public void showVideo(Activity activity, String placement, ValueCallback<Integer> callback) {
        showVideoWithParams(activity, placement, null, callback);
    }

    public void showVideoWithParams(Activity activity, String placement, HashMap<String, Object> params, ValueCallback<Integer> callback) {
        if (!enabled)  {
            return;
        }
        // Click reporting and trackVideo(3) happen before the skipAds check, so they are recorded
        // even when no ad is shown.
        GameEventReporter.reportVideoClick(placement, params);
        AdsManagerTemplate.getInstance().trackVideo(3);
        // With skipAds set the caller gets result 1 at once, and no status query or playback
        // happens.
        if (skipAds) {
            callback.onResult(1);
            return;
        }
        queryButtonStatus(new ShowVideoCallback(this, activity, placement, params, callback));
    }

    public boolean isVideoReady() {
        if (!enabled) {
            return false;
        }
        if (skipAds) {
            return true;
        }
        // Readiness is checked against the app's main activity, not against an activity passed by
        // a caller.
        return AdsManagerTemplate.getInstance().isVideoReady(AppBaseApp.cur().getMainAct());
    }

    void playVideo(Activity activity, ValueCallback<Integer> result) {
        if (!enabled)  {
            return;
        }
        if (playCallbacks == null) {
            playCallbacks = new HashMap<>();
        }
        if (skipAds) {
            result.onResult(1);
            return;
        }
        // Maps SDK play status 0 to result 1 and status 1 to result 0, then removes the entry. Any
        // other status leaves the entry in place so a later status can still end it. For example,
        // some other status followed by 0 gives the caller a single 1.
        IVideoPlayStatusCallback statusCallback = new IVideoPlayStatusCallback() {
            @Override
            public void onVideoPlayStatus(int status) {
                LogUtil.logWithTag("AD", "showVideo onVideoPlayStatus:" + status);
                if (playCallbacks.containsKey(this)) {
                    LogUtil.logWithTag("AD", "showVideo containsKey:" + status);
                    ValueCallback<Integer> callback = playCallbacks.get(this);
                    if (callback != null) {
                        LogUtil.logWithTag("AD", "result != null:" + status);
                        if (status == 0) {
                            callback.onResult(1);
                            playCallbacks.remove(this);
                        } else if (status == 1) {
                            callback.onResult(0);
                            playCallbacks.remove(this);
                        }
                    }
                }
            }
        };
        // Registered before showVideo so that a status reported during that call still finds its
        // entry.
        playCallbacks.put(statusCallback, result);
        SdkFacade.showVideo(activity, 1, statusCallback);
    }
}
