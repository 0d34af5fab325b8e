/*
 * Loads and shows AdMob app-open ads through one shared manager, in two flows. The cold splash is
 * loaded and shown at once over the welcome activity. The hot splash is cached and shown when
 * loadHotSplash or showHotSplashAppOpenAd is called. Both flows take an ad unit id from a
 * SplashAdConfig, report to the one SplashListener, and race a main-thread timeout against the
 * load callback; mSplashBack and mRequestId let only the first of those two report. Callers run
 * initSplash with an Activity first, may then call setRequest and setRequestOutTime, and then call
 * loadSplash or loadHotSplash.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.jh.configmanager.ConfigConstants;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.act.WelcomeAct;

import ads.core.config.AdPlatConfig;
import ads.core.config.SplashAdConfig;
import ads.core.AdsFacade;
import ads.core.utils.AdCountManager;
import ads.core.utils.AdLogger;

import java.util.HashMap;
import java.util.List;

public class AdmobAppOpenAdManager {
    /**
     * Fetched again on every loadSplash call, while mHotSplashConfig is fetched only while it is
     * still null and then kept for later hot loads.
     */
    public SplashAdConfig mSplashConfig;
    public SplashAdConfig mHotSplashConfig;

    /**
     * Upper bound in seconds for the timeout; setRequestOutTime clamps to it.
     */
    private static final int MAX_REQUEST_TIME = 8;
    /**
     * 1000 * 60 * 60 * 4 = 14,400,000 ms, the age past which loadHotSplash reloads a cached hot ad
     * instead of showing it.
     */
    private static final int FOUR_HOUR_TIME = 1000 * 60 * 60 * 4;
    private Context mContext;
    private Handler mHandler;
    private long mRequestStartTime;
    private AdRequest mAdRequest;
    static AdmobAppOpenAdManager instance;
    /**
     * True once the current request has reported success, failure or timeout (or setRequestTimeOut
     * was called), so each request reports at most one of these.
     */
    private boolean mSplashBack = false;
    private int mRequestId; // 当前请求的编号，过期的超时不再回调
    private int mRequestOutTime = 3;

    private static String TAG = "AdmobAppOpenAdManager ";
    /**
     * Becomes true after the first hot load result, success or failure; from then on a successful
     * hot load only fills the cache and does not show the ad.
     */
    private boolean mCacheHotSplash;
    /**
     * Set on every hot load result, including failures, and compared against FOUR_HOUR_TIME in
     * loadHotSplash.
     */
    private long mHotSplashLoadedTime = 0;
    /**
     * The single cached hot ad; showHotSplashAppOpenAd clears it after showing, so each loaded ad
     * is shown once at most.
     */
    private AppOpenAd mAppOpenAd;
    /**
     * Shared by both flows: the listener from the latest loadSplash or loadHotSplash call gets
     * every later callback, whichever flow's ad raised it.
     */
    private AdmobAppOpenAdManager.SplashListener mAppOpenSplashListener;

    /**
     * Picks the ad unit id: with adzUnionType 1 from the config's own id list, with 0 from the
     * first distribution entry whose platId is 108 or lies in 10800 to 10899 (integer division by
     * 100 gives 108); any other type leaves the list empty.
     */
    private String getAppIdPid(SplashAdConfig adConfig) {
        String unionIdVals = "";
        if (adConfig.adzUnionType == 1) {
            unionIdVals = adConfig.adzUnionIdVals;
        } else if (adConfig.adzUnionType == 0) {
            List<AdPlatConfig> adPlatDistribConfigs = adConfig.adPlatDistribConfigs;
            for (int i = 0; i < adPlatDistribConfigs.size(); i++) {
                AdPlatConfig adsConfig = adConfig.adPlatDistribConfigs.get(i);
                if (adsConfig != null) {
                    if (adsConfig.platId == 108 || (adsConfig.platId / 100) == 108) {
                        unionIdVals = adsConfig.adIdVals;
                        break;
                    }
                }
            }
        }
        log("getAppIdPid unionIdVals : " + unionIdVals);
        // A null id list yields the literal "0" rather than null, so callers' isEmpty checks pass
        // it on.
        if (unionIdVals == null) {
            return "0";
        }
        String[] ids = unionIdVals.split(",");

        // String.split drops trailing empty strings, so an input made only of commas, such as ",",
        // gives an empty array and falls back to "0".
        if (ids.length == 0) {
            return "0";
        }
        // Only the first entry is used: "a,b" yields "a".
        String pid = ids[0];
        log("getAppIdPid pid : " + pid);
        return pid;
    }


    /**
     * Created lazily; the second null check inside the class lock keeps two threads that both saw
     * null from making two instances.
     */
    public static AdmobAppOpenAdManager getInstance() {
        if (instance == null) {
            synchronized (AdmobAppOpenAdManager.class) {
                if (instance == null) {
                    instance = new AdmobAppOpenAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Has to run before any load: loads cast the context to Activity, and without the main-looper
     * handler startTimeOut posts no timeout.
     */
    public void initSplash(Context context) {
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void setRequest(AdRequest adRequest) {
        mAdRequest = adRequest;
    }

    /**
     * Value is in seconds; 12 is clamped to 8, while 5 is kept as 5.
     */
    public void setRequestOutTime(int requestOutTime) {
        if (requestOutTime > MAX_REQUEST_TIME) {
            mRequestOutTime = MAX_REQUEST_TIME;
        } else {
            mRequestOutTime = requestOutTime;
        }
    }

    /**
     * Bumps mRequestId and captures it, so when the runnable fires after mRequestOutTime * 1000 ms
     * (3000 ms by default) it reports "splash_time_out" only if no result came back and no newer
     * request started.
     */
    private void startTimeOut(final SplashAdConfig adConfig) {
        log("startTimeOut RequestOutTime: " + mRequestOutTime);
        // Re-arms the guard for a new request. The posted timeout is never removed, so a late
        // timeout still logs its timing event but reports nothing once a load result has set
        // mSplashBack, or once a later request or reload has moved mRequestId on.
        mSplashBack = false;
        final int requestId = ++mRequestId;
        if (mHandler == null) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                log("request time out, Load is Call Back =  " + mSplashBack);
                HashMap<String, Object> map = new HashMap<>();
                map.put("type", "request");
                long reqTimeOut = System.currentTimeMillis() - mRequestStartTime;
                map.put("value", reqTimeOut);
                BaseActivityHelper.onNewEvent("ads_admob_splash_time", map);
                if (!mSplashBack && requestId == mRequestId) {
                    mSplashBack = true;

                    if (adConfig != null && mAppOpenSplashListener != null) {
                        mAppOpenSplashListener.onReceiveAdFailed(adConfig, "splash_time_out");
                    }
                }
            }
        }, mRequestOutTime * 1000);
    }

    /**
     * Lets a caller stop the current request's later result or timeout from reaching the listener,
     * because both paths return early once mSplashBack is true.
     */
    public void setRequestTimeOut() {
        mSplashBack = true;
    }

    /**
     * 请求冷开屏
     */
    public boolean loadSplash(AdmobAppOpenAdManager.SplashListener splashListener) {
        // The 0 argument selects the cold config, while loadHotSplash passes 1 for the hot config.
        mSplashConfig = AdsFacade.getInstance().getSplashConfig(ConfigConstants.ADS_TYPE_SPLASH, 0);
        log("loadSplash mSplashConfig: " + mSplashConfig);
        if (mSplashConfig == null) {
            return false;
        }

        String pid = getAppIdPid(mSplashConfig);
        if (TextUtils.isEmpty(pid)) {
            return false;
        }
        //检查请求次数上限
        if (!AdCountManager.getInstance().canBaseConfigReqMaxNum(mSplashConfig)) {
            return false;
        }
        // Cast requires an Activity; the check also rejects a context cleared by an earlier cold
        // dismissal, show failure or load failure, until initSplash runs again.
        if (mContext == null || ((Activity) mContext).isFinishing()) {
            return false;
        }
        mAppOpenSplashListener = splashListener;
        // onAdLoad is raised before the timeout is armed, and the start time is taken just before
        // the load; the timeout runnable reads mRequestStartTime only when it fires, so it still
        // sees this value.
        mAppOpenSplashListener.onAdLoad(mSplashConfig);
        startTimeOut(mSplashConfig);
        mRequestStartTime = System.currentTimeMillis();
        AppOpenAd.load(mContext, pid, mAdRequest, getOrientation((Activity) mContext), splashLoadCallback);
        log("loadSplash AppOpenAd.load : ");
        return true;
    }

    /**
     * 请求热开屏
     */
    public boolean loadHotSplash(AdmobAppOpenAdManager.SplashListener splashListener) {
        if (mHotSplashConfig == null) {
            mHotSplashConfig = AdsFacade.getInstance().getSplashConfig(ConfigConstants.ADS_TYPE_SPLASH, 1);
            log("loadHotSplash mHotSplashConfig: " + mHotSplashConfig);
            if (mHotSplashConfig == null) {
                return false;
            }
        }
        if (!AdCountManager.getInstance().canBaseConfigReqMaxNum(mHotSplashConfig)) {
            return false;
        }

        mAppOpenSplashListener = splashListener;
        log("showHotSplashAppOpenAd System.currentTimeMillis() : " + System.currentTimeMillis());
        log("showHotSplashAppOpenAd mHotSplashLoadedTime : " + mHotSplashLoadedTime);
        // Short-circuit order matters: a cached ad older than four hours is never shown and is
        // reloaded instead. A fresh cache is shown, and only when no ad is cached does a timed
        // load start, whose result or timeout is the one report to the listener.
        if (System.currentTimeMillis() - mHotSplashLoadedTime > FOUR_HOUR_TIME || mAppOpenAd == null || !showHotSplashAppOpenAd()) {
            startTimeOut(mHotSplashConfig);
            loadHotSplashAd();
        }

        return true;
    }

    /**
     * Handles the result of a cold load; a result arriving after the timeout or setRequestTimeOut
     * is logged and timed but neither reported nor shown.
     */
    AppOpenAd.AppOpenAdLoadCallback splashLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdLoaded(AppOpenAd appOpenAd) {
            long time = System.currentTimeMillis() - mRequestStartTime;
            log("loadSplash onAppOpenAdLoaded time : " + time);
            HashMap<String, Object> map = new HashMap<>();
            map.put("type", "loaded");
            map.put("value", time);
            BaseActivityHelper.onNewEvent("ads_admob_splash_time", map);

            if (mSplashBack) {
                return;
            }
            mSplashBack = true;
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onReceiveAdSuccess(mSplashConfig);
            }
            log("loadSplash 开屏 成功 ");
            log("loadSplash onAppOpenAdLoaded appOpenAd : " + appOpenAd);
            // The content callback is attached before show so the show, click and dismissal events
            // of this ad reach the listener.
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    log("loadSplash fullScreenContentCallback onAdDismissedFullScreenContent : ");
                    // Dropping the context here makes any further loadSplash return false until
                    // initSplash supplies a new Activity.
                    mContext = null;
                    if (mAppOpenSplashListener != null) {
                        mAppOpenSplashListener.onCloseAd(mSplashConfig);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    long time = System.currentTimeMillis() - mRequestStartTime;
                    log("loadSplash fullScreenContentCallback adError : " + adError);
                    mContext = null;
                    if (mAppOpenSplashListener != null) {
                        mAppOpenSplashListener.onCloseAd(mSplashConfig);
                    }

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("type", "showfail");
                    map.put("value", time);
                    BaseActivityHelper.onNewEvent("ads_admob_splash_time", map);

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    long time = System.currentTimeMillis() - mRequestStartTime;
                    log("loadSplash fullScreenContentCallback onAdShowedFullScreenContent : ");
                    if (mAppOpenSplashListener != null) {
                        mAppOpenSplashListener.onShowAd(mSplashConfig);
                    }

                    HashMap<String, Object> map = new HashMap<>();
                    map.put("type", "show");
                    map.put("value", time);
                    BaseActivityHelper.onNewEvent("ads_admob_splash_time", map);
                }

                @Override
                public void onAdClicked() {
                    log("loadSplash fullScreenContentCallback onAdClicked : ");
                    if (mAppOpenSplashListener != null) {
                        mAppOpenSplashListener.onClickAd(mSplashConfig);
                    }
                }

                @Override
                public void onAdImpression() {
                    log("onAdImpression");
                }
            });
            // showSplash may skip the show, yet success has already been reported to the listener.
            showSplash(appOpenAd);
            // Reuses the same map, overwriting type and value with "showad" and the load time.
            map.put("type", "showad");
            map.put("value", time);
            BaseActivityHelper.onNewEvent("ads_admob_splash_time", map);

        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            long time = System.currentTimeMillis() - mRequestStartTime;
            log("loadSplash onAppOpenAdFailedToLoad time : " + time);
            log("loadSplash onAppOpenAdFailedToLoad loadAdError : " + loadAdError);
            // Cleared before the mSplashBack check, so even a failure that arrives after the
            // timeout leaves no context behind.
            mContext = null;
            if (mSplashBack) {
                return;
            }
            mSplashBack = true;

            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onReceiveAdFailed(mSplashConfig, "onAppOpenAdLoaded 请求开屏失败");
            }

            HashMap<String, Object> map = new HashMap<>();
            map.put("type", "failed");
            map.put("value", time);
            BaseActivityHelper.onNewEvent("ads_admob_splash_time", map);
        }
    };

    /**
     * 展示冷开屏
     */
    private void showSplash(AppOpenAd ad) {
        if (mContext != null) {
            if (mContext instanceof WelcomeAct) {
                ad.show((Activity) mContext);
            }
        }
    }

    private void log(String msg) {
        AdLogger.LogDByDebug(TAG + msg);
    }

    /**
     * 获取屏幕方向
     */
    public static int getOrientation(Activity ctx) {
        return BaseActivityHelper.isPortrait(ctx) ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Bumps mRequestId without arming a new timeout, so a pending timeout is ignored and the
     * reload's own result is reported to the listener.
     */
    private Runnable loadHotSplashRunnable = new Runnable() {
        @Override
        public void run() {
            mSplashBack = false;
            mRequestId++;
            AdLogger.LogDByDebug("loadHotSplash loadAppOpenAdRunnable run");
            loadHotSplashAd();
        }
    };

    /**
     * Notifies onAdLoad before the id check, so an empty id leaves the listener with a load start
     * and no result.
     */
    private void loadHotSplashAd() {
        log("loadHotSplash loadAppOpenAd  ");
        if (mAppOpenSplashListener != null) {
            mAppOpenSplashListener.onAdLoad(mHotSplashConfig);
        }

        String pid = getAppIdPid(mHotSplashConfig);
        if (TextUtils.isEmpty(pid)) {
            return;
        }
        AppOpenAd.load(mContext, pid, mAdRequest, getOrientation((Activity) mContext), hotSplashLoadCallback);
    }

    AppOpenAd.AppOpenAdLoadCallback hotSplashLoadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
        @Override
        public void onAdLoaded(AppOpenAd appOpenAd) {
            mHotSplashLoadedTime = System.currentTimeMillis();
            // Read before being set, so only the first hot result ever, and only if it is a
            // success, leads to an immediate show; e.g. if the first load failed, isCache is true
            // on every later success.
            boolean isCache = mCacheHotSplash;
            mCacheHotSplash = true;
            mAppOpenAd = appOpenAd;
            mAppOpenAd.setFullScreenContentCallback(hotSplashContentCallback);
            if (mSplashBack) {
                return;
            }
            mSplashBack = true;

            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onReceiveAdSuccess(mHotSplashConfig);
            }
            log("onAdLoaded: " + mHotSplashLoadedTime);
            if (!isCache) {
                showHotSplashAppOpenAd();
            }
            log("loadHotSplash 热开屏 缓存 mHotSplashLoadedTime : " + mHotSplashLoadedTime);

        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            log("loadHotSplash onAppOpenAdFailedToLoad loadAdError : " + loadAdError);
            // Marks the cache as used and schedules a retry in 60,000 ms; removing earlier copies
            // keeps at most one retry queued.
            mCacheHotSplash = true;
            if (mHandler != null) {
                mHotSplashLoadedTime = System.currentTimeMillis();
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.postDelayed(loadHotSplashRunnable, 1000 * 60);
            }
            mAppOpenAd = null;
            if (mSplashBack) {
                return;
            }
            mSplashBack = true;

            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onReceiveAdFailed(mHotSplashConfig, "onAppOpenAdLoaded 请求热开屏失败");
            }
        }
    };

    /**
     * 热开屏：从后台到前台时调用。
     */
    public boolean showHotSplashAppOpenAd() {
        log("show hot splash");
        Log.d(TAG, "showHotSplashAppOpenAd mAppOpenAd : " + mAppOpenAd);
        if (mAppOpenAd != null) {
            mAppOpenAd.show((Activity) mContext);
            mAppOpenAd = null;
            return true;
        }
        if (mAppOpenSplashListener != null) {
            mAppOpenSplashListener.onReceiveAdFailed(mHotSplashConfig, "请求展示热开屏失败");
        }
        return false;
    }

    /**
     * Shared by every cached hot ad; after dismissal it reloads at once to refill the cache.
     */
    FullScreenContentCallback hotSplashContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            Log.d(TAG, "fullScreenContentCallback onAdDismissedFullScreenContent : ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onCloseAd(mHotSplashConfig);
            }
            mHandler.removeCallbacks(loadHotSplashRunnable);
            // A delay of 0 still defers the reload to a later main-looper pass, and
            // removeCallbacks first cancels a queued failure retry so only one reload runs.
            mHandler.postDelayed(loadHotSplashRunnable, 0);
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            Log.d(TAG, "fullScreenContentCallback adError : " + adError);
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onCloseAd(mHotSplashConfig);
            }

        }

        @Override
        public void onAdShowedFullScreenContent() {
            Log.d(TAG, "fullScreenContentCallback onAdShowedFullScreenContent : ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onShowAd(mHotSplashConfig);
            }
        }

        @Override
        public void onAdClicked() {
            Log.d(TAG, "fullScreenContentCallback onAdClicked : ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onClickAd(mHotSplashConfig);
            }
        }
    };

    /**
     * Each callback gets the config of the flow whose request or ad raised it: mSplashConfig for
     * cold events and mHotSplashConfig for hot ones. For a failed load, the error string gives the
     * reason, such as "splash_time_out" for a timeout.
     */
    public interface SplashListener {
        /**
         * 广告拉取
         */
        public void onAdLoad(SplashAdConfig adConfig);

        /**
         * 广告拉取成功
         */
        public void onReceiveAdSuccess(SplashAdConfig adConfig);

        /**
         * 广告拉取失败
         */
        public void onReceiveAdFailed(SplashAdConfig adConfig, String error);

        /**
         * 广告展示
         */
        public void onShowAd(SplashAdConfig adConfig);

        /**
         * 广告点击
         */
        public void onClickAd(SplashAdConfig adConfig);

        /**
         * 关闭广告
         */
        public void onCloseAd(SplashAdConfig adConfig);
    }

}
