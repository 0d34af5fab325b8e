/*
 * Singleton that loads and shows an AppLovin MAX app-open ad for a splash screen, passing ad
 * events to a caller-set SplashAdListener and revenue events to a RevenueListener. initSplash
 * stores the context, unit id and hot-splash switch, checks the request quota, then calls
 * loadSplash. loadSplash either starts a timed load or shows an ad that is already cached.
 * mLoadCallBackFlag and mRequestId are shared with a main-looper timeout, so a request reports
 * only the first of load, failure or timeout. With hot splash on, each hide or failed load
 * schedules another load, so an ad is cached for the next loadSplash.
 */
package com.ads.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.applovin.sdk.AppLovinSdk;

import ads.common.config.SplashAdConfig;
import ads.common.utils.AdCountManager;
import ads.common.utils.Logger2;

public class AppOpenSplashManager {

    private final static String TAG = "MaxAppOpenAdManager ";
    /**
     * Upper bound, in seconds, that setRequestOutTime applies to the timeout.
     */
    private static final int MAX_REQUEST_TIME = 8;
    private Context mContext;
    private String mPid;
    /**
     * Seconds before the timeout reports a failure. It is multiplied by 1000 for postDelayed, so
     * the default of 3 waits 3000 ms.
     */
    private int mRequestOutTime = 3;
    private SplashAdListener mAppOpenSplashListener; // 事件监听器
    private RevenueListener mRevenueListener; // 广告收益事件监听器

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile AppOpenSplashManager instance;
    /**
     * Created once by loadAd and then reused, so its unit id and context are those of the first
     * load.
     */
    private MaxAppOpenAd mAppOpenAd;

    /**
     * Main-looper handler, created anew by each initSplash call. While it is null, timeouts and
     * hot-splash reloads are not scheduled.
     */
    private Handler mHandler;
    private static final int HOT_SPLASH_TYPE = 1;
    private boolean mHotSplashFlag; // 热开屏模式开关
    private boolean mFirstLoadHotSplash = true; // 是第一次加载热开屏广告
    private boolean mLoadCallBackFlag; // 是否已经执行过回调
    private int mRequestId; // 当前请求的编号，过期的超时不再回调

    private SplashAdConfig mDAUSplashConfig;


    private Runnable loadHotSplashRunnable = new Runnable() {    // 加载热开屏广告
        @Override
        public void run() {
            log("loadHotSplash loadAppOpenAdRunnable run");
            // Reloads arm no timeout, so clearing the flag here lets this reload's result reach
            // the listener. The new request id keeps an earlier request's timer from reporting.
            mLoadCallBackFlag = false;
            mRequestId++;
            loadAd();
        }
    };

    /**
     * Routes MAX SDK callbacks to the caller's listener and drives the hot-splash reload cycle.
     */
    private MaxAdListener adListener = new MaxAdListener() {
        @Override
        public void onAdDisplayed(MaxAd ad) {
            log("onAdDisplayed ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayed(ad);
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            log("onAdHidden ");

            // removeCallbacks first, so a retry still pending from an earlier failure is replaced
            // by this immediate reload rather than run twice.
            if (mHandler != null && mHotSplashFlag) {
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.post(loadHotSplashRunnable);
            } else {
                mContext = null; // clear
            }

            if (mAppOpenSplashListener != null){
                mAppOpenSplashListener.onAdHidden(ad);
            }
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            log("onAdClicked ");
            if (mAppOpenSplashListener != null){
                mAppOpenSplashListener.onAdClicked(ad);
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            log("onAdLoadFailed errorCode: " + error.getCode() + "errorMsg: " + error.getMessage());
            // In hot mode a failed load retries after 60 000 ms. Clearing mFirstLoadHotSplash
            // means that a successful retry is only cached, not shown.
            if (mHandler != null && mHotSplashFlag) {
                mFirstLoadHotSplash = false;
                mHandler.removeCallbacks(loadHotSplashRunnable);
                mHandler.postDelayed(loadHotSplashRunnable, 60 * 1000);
            } else {
                mContext = null; // clear
            }

            // The reload above is scheduled even when the failure itself is no longer reported.
            if (mLoadCallBackFlag) {
                return;
            }
            mLoadCallBackFlag = true;

            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoadFailed(adUnitId, error.getCode(), error.getMessage());
            }

        }

        @Override
        public void onAdLoaded(MaxAd ad) {
            log("onAdLoaded ");
            log("mFirstLoadHotSplash： " + mFirstLoadHotSplash);
            // Captured before being cleared. The first hot-splash load, like a loadSplash fallback
            // load, still shows at once, while later preloads are only cached for the next
            // loadSplash.
            boolean isFirstLoadHotSplash = mFirstLoadHotSplash;
            if (mHotSplashFlag) {
                mFirstLoadHotSplash = false;
            }

            if (mLoadCallBackFlag) {
                return;
            }
            mLoadCallBackFlag = true;

            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdLoaded(ad);
            }

            if (!mHotSplashFlag) {
                showAdIfReady();
            } else {
                if (mHotSplashFlag && isFirstLoadHotSplash) {
                    showAdIfReady();
                }
            }


        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            log("onAdDisplayFailed ");
            if (mAppOpenSplashListener != null) {
                mAppOpenSplashListener.onAdDisplayFailed(ad, error.getCode(), error.getMessage());
            }
        }
    };

    /**
     * Forwards paid-revenue events to mRevenueListener. Events arriving while it is null are
     * dropped.
     */
    MaxAdRevenueListener adRevenueListener = new MaxAdRevenueListener() {

        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            log("onAdRevenuePaid ");
            if (mRevenueListener != null) {
                mRevenueListener.onAdRevenuePaid(ad);
            }
        }
    };


    /**
     * Callers arm the timeout themselves before calling this. The listeners are set again on every
     * call before the load starts.
     */
    private void loadAd() {
        log("start load splash");

        if (mAppOpenAd == null) {
            mAppOpenAd = new MaxAppOpenAd(mPid, mContext);
        }
        mAppOpenAd.setListener(this.adListener);
        mAppOpenAd.setRevenueListener(adRevenueListener);
        mAppOpenAd.loadAd();

    }


    /**
     * Returns whether a show was started. The caller uses false to fall back to a fresh load.
     */
    private boolean showAdIfReady() {
        if (adIsReady()) {
            log("splash start show");
            mAppOpenAd.showAd();
            return true;
        } else {
            log("splash is not ready");
            return false;
        }
    }


    private void loadSplash() {
        log("load splash, hotSplash：" + mHotSplashFlag);
        // Only after the first hot-splash load does a request try the cached ad first. It falls
        // back to a timed load when nothing is ready, and that load shows like a first load.
        if (!mHotSplashFlag || mFirstLoadHotSplash) {
            startTimeOutListener();
            loadAd();
        } else {
            if (!showAdIfReady()) {
                mFirstLoadHotSplash = true;
                startTimeOutListener();
                loadAd();
            }
        }

    }


    /**
     * The SDK must be initialised and the ad already cached. A null ad object counts as not ready.
     */
    private boolean adIsReady() {
        return mAppOpenAd != null && AppLovinSdk.getInstance(mContext).isInitialized() && mAppOpenAd.isReady();
    }

    private AppOpenSplashManager() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static AppOpenSplashManager getInstance() {
        if (instance == null) {
            synchronized (AppOpenSplashManager.class) {
                if (instance == null) {
                    instance = new AppOpenSplashManager();
                }
            }
        }
        return instance;
    }


    /**
     * Values above 8 are capped at 8, for example 12 becomes 8. Values of zero or less are stored
     * as given, so the timeout fires on the next looper pass.
     */
    public void setRequestOutTime(int requestOutTime) {
        if (requestOutTime > MAX_REQUEST_TIME) {
            this.mRequestOutTime = MAX_REQUEST_TIME;
        } else {
            this.mRequestOutTime = requestOutTime;
        }

    }


    /**
     * Returns false if context or config is null, or if the quota check fails. The handler,
     * context and unit id are updated before the quota check. True means a load or show was
     * started, not that an ad appeared.
     */
    public boolean initSplash(Context context, String pid, SplashAdConfig splashConfig) {
        log("init splash");

        if (context == null || splashConfig == null) {
            return false;
        }

        this.mDAUSplashConfig = splashConfig;
        mHotSplashFlag = (splashConfig.hotsplash == HOT_SPLASH_TYPE); // 热开屏开关
        mHandler = new Handler(Looper.getMainLooper());

        this.mContext = context;
        this.mPid = pid;

        // The quota is checked after the state above is set, so a refused request still changes
        // the stored context and switch.
        if (!AdCountManager.getInstance().canBaseConfigReqMaxNum(splashConfig)) {
            log("splash exceeds the limit of times");
            return false;
        }

        loadSplash();

        return true;
    }

    /**
     * Results that arrive while no listener is set are lost, and they still use up the request's
     * single report.
     */
    public void setAdListener(SplashAdListener adListener) {
        this.mAppOpenSplashListener = adListener;
    }


    /**
     * Clears the flag for the new request. The posted timer is never removed; on success the flag,
     * and after a later request or reload the request id, is what keeps it from reporting.
     */
    private void startTimeOutListener() {
        log("startTimeOutDetection RequestOutTime: " + mRequestOutTime);
        mLoadCallBackFlag = false;
        // Example: the timer for request 3 captures 3. If a hot reload raises mRequestId to 4,
        // that timer stays silent even though the flag has been cleared.
        final int requestId = ++mRequestId;
        if (this.mHandler != null) {
            this.mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    log("request time out, Load is Call Back =  " + mLoadCallBackFlag);
                    if (!mLoadCallBackFlag && requestId == mRequestId) {
                        mLoadCallBackFlag = true;
                        if (mAppOpenSplashListener != null) {
                            // The timeout reports a null unit id, error code 1 and a fixed
                            // message.
                            mAppOpenSplashListener.onAdLoadFailed(null, 1, "splash request timeout");
                        }
                    }
                }
            }, this.mRequestOutTime * 1000);
        }

    }

    /**
     * Marks the current request as reported. The pending timeout stays silent, and a late
     * onAdLoaded returns before showing the ad. A hot reload clears the flag again.
     */
    public void setLoadTimeOut() {
        mLoadCallBackFlag = true; // 暂停定时器
    }

    public void setRevenueListener(RevenueListener revenueListener) {
        this.mRevenueListener = revenueListener;
    }

    private void log(String msg) {
        Logger2.LogDByDebug(TAG + msg);
    }

    /**
     * The two load callbacks fire at most once per request. The display, click and hide callbacks
     * are passed through on every event.
     */
    public interface SplashAdListener {
        void onAdLoaded(MaxAd ad);

        void onAdLoadFailed(String adUnitId, int errorCode, String errorMessage);

        void onAdDisplayed(MaxAd ad);

        void onAdClicked(MaxAd ad);

        void onAdHidden(MaxAd ad);

        void onAdDisplayFailed(MaxAd ad, int errorCode, String errorMessage);
    }


    /**
     * Receives onAdRevenuePaid for each paid impression of the app-open ad.
     */
    public interface RevenueListener {
        void onAdRevenuePaid(MaxAd ad);
    }


}
