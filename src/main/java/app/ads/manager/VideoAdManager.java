/*
 * Gates rewarded video, interstitial and banner calls behind an enabled flag that starts false, so
 * nothing plays until enable is called. A rewarded play has two steps: playVideoWithData queries
 * the video button status through a VideoResultCallback, which calls showVideo only for status 2,
 * and a VideoOutcomeCallback then reports the outcome. The static skipAds flag short-circuits both
 * steps with results that lead to success without contacting the platform. While disabled, the
 * show, play, query and report methods return false or return early without invoking any callback;
 * hideBanner is not gated.
 */
package app.ads.manager;

import android.app.Activity;

import app.ads.api.PlatformUtils;
import app.ads.api.ResultCallback;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.IVideoButtonStatusCallback;
import com.weltaria.ad.IVideoPlayStatusCallback;
import com.weltaria.app.base.AppBaseApp;
import com.weltaria.app.util.GameEventReporter;
import com.weltaria.app.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class VideoAdManager {
    private static VideoAdManager instance;
    /**
     * Static and shared by all callers; when true, isVideoReady answers true and a play ends with
     * result 1 without showing an ad.
     */
    public static boolean skipAds;
    private boolean enabled = false;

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
     * Returns true whenever enabled, whether or not an interstitial actually appeared.
     */
    public boolean showInterstitial(Activity activity) {
        if (!enabled) return false;
        PlatformUtils.showInterstitial(activity, GameEventReporter.modeName);
        LogUtil.logWithTag("AD", "插屏插屏展示结果$result");
        return true;
    }

    public void disable() {
        enabled = false;
    }

    public void enable() {
        enabled = true;
    }

    /**
     * While enabled, this always tracks 1 and also tracks 2 when a video is ready; any exception
     * is printed and swallowed.
     */
    public void reportVideo() {
        if (!enabled) return;
        try {
            AdsManagerTemplate.getInstance().trackVideo(1);
            if (getInstance().isVideoReady()) {
                AdsManagerTemplate.getInstance().trackVideo(2);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public boolean isVideoReady() {
        if (!enabled) return false;
        if (skipAds) return true;
        return AdsManagerTemplate.getInstance().isVideoReady(AppBaseApp.cur().getMainAct());
    }

    /**
     * Links each platform status listener to its caller's callback; an entry stays until that
     * listener sees status 0 or 1.
     */
    Map<IVideoPlayStatusCallback, ResultCallback<Integer>> pendingCallbacks = new HashMap<>();

    /**
     * Package-private, so playback starts through the video callbacks. Platform status 0 becomes
     * result 1 and status 1 becomes result 0; any other status is only logged and leaves the entry
     * waiting.
     */
    void showVideo(Activity activity, ResultCallback<Integer> callback) {
        if (!enabled) return;
        if (pendingCallbacks == null) {
            pendingCallbacks = new HashMap<>();
        }
        if (skipAds) {
            callback.onResult(1);
            return;
        }
        IVideoPlayStatusCallback statusCallback = new IVideoPlayStatusCallback() {
            @Override
            public void onVideoPlayStatus(int status) {
                LogUtil.logWithTag("AD", "showVideo onVideoPlayStatus:" + status);
                // The listener finds its entry through this, so events arriving after removal are
                // ignored.
                if (pendingCallbacks.containsKey(this)) {
                    LogUtil.logWithTag("AD", "showVideo containsKey:" + status);
                    ResultCallback<Integer> result = pendingCallbacks.get(this);
                    if (result != null) {
                        LogUtil.logWithTag("AD", "result != null:" + status);
                        if (status == 0) {
                            result.onResult(1);
                            pendingCallbacks.remove(this);
                        } else if (status == 1) {
                            result.onResult(0);
                            pendingCallbacks.remove(this);
                        }
                    }
                }
            }
        };
        pendingCallbacks.put(statusCallback, callback);
        PlatformUtils.showVideo(activity, 1, statusCallback);
    }

    /**
     * Reset by each queryButtonStatus so that only the first status event is forwarded; as one
     * shared field, a newer query also re-arms any older listener.
     */
    public boolean buttonStatusSeen = false;

    /**
     * The click is reported and 3 is tracked before the skipAds check, so skipped plays are
     * counted too; data may be null, as playVideo passes.
     */
    public void playVideoWithData(Activity activity, String placement,HashMap<String,Object> data, ResultCallback<Integer> callback) {
        if (!enabled) return;
        GameEventReporter.reportVideoClick(placement,data);
        AdsManagerTemplate.getInstance().trackVideo(3);
        if (skipAds) {
            callback.onResult(1);
            return;
        }
        queryButtonStatus(new VideoResultCallback(this, activity, placement,data, callback));
    }

    public void hideBanner() {
        PlatformUtils.hideBanner();
    }

    /**
     * With skipAds the callback receives 2, the status that makes VideoResultCallback go on to
     * play.
     */
    public void queryButtonStatus(ResultCallback<Integer> callback) {
        if (!enabled) return;
        buttonStatusSeen = false;
        if (skipAds) {
            callback.onResult(2);
            return;
        }
        PlatformUtils.getVideoButtonStatus(new IVideoButtonStatusCallback() {
            @Override
            public void onVideoButtonStatus(int status) {
                LogUtil.logWithTag("AD", "getVideoButtonStatus onVideoButtonStatus:" + status);
                if (!buttonStatusSeen) {
                    buttonStatusSeen = true;
                    callback.onResult(status);
                }
                buttonStatusSeen = true;
            }
        });
    }

    public void showBanner() {
        if (!enabled) return;
        PlatformUtils.showBanner(1, true, 0);
    }

    public void playVideo(Activity activity, String placement, ResultCallback<Integer> callback) {
        playVideoWithData(activity, placement,null, callback);
    }
}
