package ads.admob;

import ads.sdk.config.AdConfig3;
import ads.sdk.config.BannerConfig;
import ads.sdk.config.InterstitialConfig;
import ads.sdk.config.SplashAdConfig;
import ads.sdk.config.VideoConfig;
import ads.core.AdEventReporter;
import ads.core.AdReportManager;
import ads.core.AdsFacade;
import ads.sdk.listener.BannerListener;
import ads.sdk.listener.InsertVideoListener;
import ads.sdk.listener.InterstitialListener;
import ads.sdk.listener.SplashListener;
import ads.sdk.utils.AdCountManager;
import ads.sdk.utils.AdReporter;
import ads.sdk.utils.FullScreenManager;
import ads.sdk.utils.Logger2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.ads.AdmobAdRevenueUtil;
import com.google.ads.ReportManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.ads.adapters.AdmobHelper;
import com.ads.adapters.AdmobRequestFactory;
import com.ads.adapters.AdmobSdkInitializer;
import com.ads.adapters.AdmobAppOpenAdManager;
import com.jh.configmanager.AdsTypeConst;
import com.jh.view.BannerContainerView;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.net.NetworkStateManager;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;
import com.weltaria.route.WelcomeActRoute;
import com.tallara.common.statistic.CountStatistic;
import com.tallara.common.statistic.NewEventManager;
import com.tallara.common.statistic.PlatformAnalytics;
import com.tallara.common.statistic.StatisticManager;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AdmobAdsManager extends BaseAdsManager {
    /**
     * Lazily created by getInstance. The field is static, so one manager serves the whole process.
     */
    static AdmobAdsManager instance = null;
    private Context mContext;
    private RelativeLayout parentLayout;
    private String mBannerAdzId;
    private String mInterAdzId;
    private String mInterGamePlayAdzId;
    private String mVideoAdzId;
    private String mInsertVideoAdzId;
    BannerConfig mDAUBannerConfig;
    private BannerConfig mDAUCollaspBannerConfig;
    private InterstitialConfig mDAUInterstitialConfig;
    private InterstitialConfig mDAUInterstitialGamePlayConfig;
    private VideoConfig mDAUVideoConfig;
    private VideoConfig mDAUInsertVideoConfig;
    private SplashAdConfig mDAUSplashConfig;
    private BannerListener mDAUBannerListener;
    private BannerListener mDAUCollaspBannerListener;
    private InterstitialListener mDAUInterstitialListener;
    private InterstitialListener mDAUInterstitialGamePlayListener;
    private InsertVideoListener mDAUVideoListener;
    private InsertVideoListener mDAUInsertVideoListener;
    private SplashListener mDAUSplashListener;
    private RelativeLayout bottomContainer;
    private BannerContainerView mBannerContainer;
    /**
     * Static gravity code of the requested banner. 0 means no banner is shown (hiddenBanner resets
     * it to 0), values below 100 select the standard banner, and values above 100 select the
     * collapsible one, whose placement is mAdPos minus 100.
     */
    static int mAdPos = 0;
    /**
     * Position used by the previous initBannerLayout. A change empties mBannerContainer so the
     * view for the new position is attached fresh.
     */
    private int lastBannerPos = 0;
    /**
     * Pixel height of the adaptive size chosen by the latest initBanner or initCollaspBanner. Both
     * write it, so whichever init ran later sets the height used for layout and returned by
     * getBannerHeight.
     */
    private int mBannerHeight;
    private int mBannerDstY;
    private static long ONE_HOUR_TIME = 60 * 60;
    private static int TIME_OUT = 3000;
    /**
     * Platform id sent with every report map, new event and revenue call made here.
     */
    private static int platformId = 108;
    private String mInterPid;
    private InterstitialAdLoadCallback mInterAdLoadListener;
    private String mGamePlayInterPid;
    private InterstitialAdLoadCallback mGamePlayInterAdLoadListener;

    String admobAppId = null;
    String admobPid = null;
    AdView mBanner = null;
    AdView mCollaspBanner = null;
    private InterstitialAd mInterstitialAd = null;
    private InterstitialAd mInterstitialAdGamePlay = null;
    /**
     * Close guards for the full-screen formats. Each is reset to false just before its show and
     * set by the matching close method, so the SDK dismiss callback and the FullScreenManager
     * touch-close, which can both fire, run the close logic only once.
     */
    private boolean isInterClose = false;
    private boolean isGamePlayInterClose = false;
    private boolean isVideoClose = false;
    /**
     * Wall-clock ms of the last interstitial close. Both interstitial slots write and read it, so
     * closing either one blocks showing either one for 2 s.
     */
    private long mIntersCloseTime;
    boolean mBannerLoaded = false;
    boolean mCollaspBannerLoaded = false;
    boolean mGameShowBanner = false;
    private RewardedAd mVideoAd = null;
    private boolean mVideoLoaded = false;
    private boolean isTimeOut = false;
    private int downNumber = 5;
    private boolean isHotSplash;
    /**
     * Set when AdmobSdkInitializer reports success in onEnterGame. Every load method returns early
     * while it is false.
     */
    private boolean mMobileAdsInit = false;

    private boolean isHighMemorySDK = false;
    /**
     * Mediation adapter class names of the currently loaded ad per slot. They are compared with
     * ADMOB_ADAPTER_NAME to decide whether the per-platform reports and reportPrice apply.
     */
    String mBannerLoadName;
    String mCollaspBannerLoadName;
    private String mIntersLoadName;
    private String mGamePlayIntersLoadName;
    private String mVideoLoadName;
    private String mInsertVideoLoadName;


    /**
     * Per-adzId click state. reportShowAd stores false, the first reportClickAd switches it to
     * true and reports in full, and later clicks on the same show only raise a repeat-click new
     * event. Clicks on an adzId with no entry yet are ignored.
     */
    private Map<String, Boolean> clickMap = new HashMap<String, Boolean>();
    /**
     * Armed by reportShowAd and consumed by reportVideoCompleted, so at most one completion report
     * follows each show report.
     */
    protected boolean canReportVideoCompleted = false;

    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Paired thresholds for handleAdsLevel: when a stored counter reaches ads_click_nums[i], level
     * ads_click_levels[i] is emitted. Both arrays must keep the same length.
     */
    private final static int[] ads_click_nums = new int[]{1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};
    private final static int[] ads_click_levels = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    /**
     * canReportRequestError is armed by reportRequestAd and consumed by reportRequestAdError.
     * canReportShowError is armed by reportRequestAdScucess and consumed by reportShowAdAdError.
     * Each error kind is therefore sent at most once per preceding request or success report.
     */
    protected boolean canReportRequestError = false;
    protected boolean canReportShowError = false;
    boolean mHasBannerClick = false;
    boolean mHasCollaspBannerClick = false;
    /**
     * Delay in ms before a failed interstitial load of either slot is retried.
     */
    private int DELAY_TIME = 30000;


    /**
     * True while a failure retry is queued. A show attempt in that window reposts the retry with
     * no delay instead of waiting out the 30 s.
     */
    private boolean isInterWaitLoad = false;
    private boolean isInterGamePlayWaitLoad = false;
    private boolean mInterload = false;
    private boolean mInterGamePlayload = false;
    Handler mHandler;

    /**
     * Seconds since epoch when an interstitial served by the Admob adapter opened. 0 means no
     * duration is pending, which keeps reportIntersClose to one report per show.
     */
    private long intersShowTime = 0;
    private long gamePlayIntersShowTime = 0;

    private boolean mVideoComplete = false;
    private String mVideoIds = "";
    private String mInsertVideoIds = "";
    private RewardedInterstitialAd mInsertVideoAd = null;
    private boolean mInsertVideoLoaded = false;
    private boolean isInsertVideoClose = false;
    private boolean mInsertVideoComplete = false;
    /**
     * Load start times in ms for each slot, stamped when a load runs. The report methods subtract
     * them from the current time to get fill and back times.
     */
    private double splashStartTime = System.currentTimeMillis();
    double bannerStartTime = System.currentTimeMillis();
    double collaspBannerStartTime = System.currentTimeMillis();
    private double interStartTime = System.currentTimeMillis();
    private double interGamePlayStartTime = System.currentTimeMillis();
    private double videoStartTime = System.currentTimeMillis();
    private double videoInterStartTime = System.currentTimeMillis();
    /**
     * Cap in seconds for the fill and back times sent in reports. Longer durations are sent as
     * 300.
     */
    private final double limitTime = 300;//5m

    /**
     * Set by each load method even when it returns early, so onEnterGame can replay loads that
     * were requested before SDK init finished.
     */
    private boolean needLoadBanner = false;
    private boolean needLoadCollaspBanner = false;
    private boolean needLoadInters = false;
    private boolean needLoadGameInters = false;
    private boolean needLoadVideo = false;
    private boolean needLoadInterVideo = false;

    /**
     * Event names indexed by the type argument of adsOnNewEvent and adsOnNewEventError: 2 show, 3
     * click, 6 video complete, 7 request error, 8 show error. adsOnNewEvent filters out the types
     * that index the remaining entries.
     */
    private String[] dbt_ad_event = new String[]{"dbt_ad_request", "dbt_ad_success", "dbt_ad_show", "dbt_ad_click", "dbt_ad_showTimeOut",
            "dbt_ad_cacheTimeOut", "dbt_ad_videoComplete", "dbt_ad_requestError", "dbt_ad_showError"};

    /**
     * Format codes indexed by config.adzType, so adzType must be 0 to 4. Index 0 is BANNER, 1
     * INTERSTITAL and 4 VIDEO, matching the adzType checks in the report methods.
     */
    private String[] dbt_ad_adzCode = new String[]{"BANNER", "INTERSTITAL", "SPLASH", "NATIVE_BIG", "VIDEO"};

    /**
     * Receives splash events from AdmobAppOpenAdManager and turns them into reports plus calls on
     * mDAUSplashListener. The listener may be null, so each forward is guarded.
     */
    AdmobAppOpenAdManager.SplashListener splashAdCallback = new AdmobAppOpenAdManager.SplashListener() {
        @Override
        public void onAdLoad(SplashAdConfig splashConfig) {
            Logger2.LogDByDebug("DAUAdsManagerAdmob splash onAdLoad  ");
            // Logging the request first arms canReportRequestError, which lets a later
            // onReceiveAdFailed send its request-error report.
            reportRequestAd(splashConfig);
            reportRotaRequestAd(splashConfig);
        }

        // The click report depends on clickMap, so a splash click is only counted after onShowAd
        // has reported the show.
        @Override
        public void onClickAd(SplashAdConfig splashConfig) {
            Logger2.LogDByDebug("DAUAdsManagerAdmob splash onClickAd");
            reportClickAd(splashConfig);
            if (mDAUSplashListener != null) {
                mDAUSplashListener.onClickAd();
            }
        }

        @Override
        public void onCloseAd(SplashAdConfig splashConfig) {
            Logger2.LogDByDebug("DAUAdsManagerAdmob splash onCloseAd");
            if (mDAUSplashListener != null) {
                mDAUSplashListener.onCloseAd();
            }
        }

        @Override
        public void onReceiveAdFailed(SplashAdConfig splashConfig, String error) {
            Logger2.LogDByDebug("DAUAdsManagerAdmob splash onReceiveAdFailed error : " + error);
            // Only the timeout error string triggers the single-platform timeout report (upType
            // 10). Every failure sends the rota failure and request-error reports, timed from
            // splashStartTime.
            if (TextUtils.equals(error, "splash_time_out")) {
                reportReqOutAdFail(splashConfig);
            }
            reportRotaRequestAdFail(splashConfig, splashStartTime);
            reportRequestAdError(splashConfig, 0, error, splashStartTime);
            if (mContext != null && mContext instanceof WelcomeAct) {//开屏加载失败，放行
                WelcomeActRoute.getInstance().notifySplashTaskSuccess();// 解锁WelcomeAct继续执行
            }
            if (mDAUSplashListener != null) {
                // The game listener gets a fixed message; the SDK error text only goes into the
                // reports.
                mDAUSplashListener.onReceiveAdFailed("error ");
            }
        }

        // Success timing uses splashStartTime from initSplash, and the success report arms
        // canReportShowError for this slot.
        @Override
        public void onReceiveAdSuccess(SplashAdConfig splashConfig) {
            Logger2.LogDByDebug("DAUAdsManagerAdmob splash onReceiveAdSuccess");
            reportRequestAdScucess(splashConfig, splashStartTime);
            if (mDAUSplashListener != null) {
                mDAUSplashListener.onReceiveAdSuccess();
            }
        }

        @Override
        public void onShowAd(SplashAdConfig splashConfig) {
            Logger2.LogDByDebug("DAUAdsManagerAdmob splash onShowAd");
            reportShowAd(splashConfig);
            // Only a hot splash (hotsplash 1) sends the platform back report (upType 6). It pairs
            // with the platform request that showHotSplash sends.
            if (splashConfig.hotsplash == 1) {// 热启动开屏
                reportPlatformBack(splashConfig);
            }
            if (mDAUSplashListener != null) {
                mDAUSplashListener.onShowAd();
            }
        }
    };


    /**
     * Recomputes TestDevicesId on every call, then creates the singleton with double-checked
     * locking. The id is the uppercase MD5 hex of the device's ANDROID_ID: 32 characters, or an
     * empty string if md5 fails.
     */
    public static BaseAdsManager getInstance() {
        TestDevicesId = md5(Settings.Secure.getString(UserApp.curApp().getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
        if (instance == null) {
            synchronized (AdmobAdsManager.class) {
                if (instance == null) {
                    instance = new AdmobAdsManager();
                }
            }
        }

        return instance;
    }


    public static String TestDevicesId;

    /**
     * Stores the context for later loads and initializes AdReporter. It does not load any ad.
     */
    @Override
    public void startRquestAds(Context context) {
        Logger2.LogDByDebug("DAUAdsManagerAdmob startRquestAds");
        mContext = context;

        AdReporter.getInstance().init();
    }

    @Override
    public void initAds(Context context) {
        super.initAds(context);
    }

    @Override
    public void initApplication(Application application) {
        Logger2.LogDByDebug("DAUAdsManagerAdmob initApplication");
        // Creates the main-looper handler that every load, retry and delayed reload posts to. The
        // load methods use mHandler directly, so this must run before any of them.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Hot and cold splash share one path. initSplash picks the hot loader from config.hotsplash,
     * not from which entry point was called.
     */
    @Override
    public void initHotSplash(ViewGroup view, final SplashAdConfig config,
                              Context context, SplashListener listener) {
        initSplash(view, config, context, listener);

    }

    @Override
    public void initSplash(ViewGroup adContainer, final SplashAdConfig config,
                           Context context, SplashListener listener) {
        Logger2.LogDByDebug("Admob initSplash");
        mDAUSplashListener = listener;
        mDAUSplashConfig = config;
        // When AdsFacade vetoes the splash, nothing is loaded and the listener gets no callback.
        if (AdsFacade.getInstance().canShowSplash("")) {
            AdmobAppOpenAdManager.getInstance().setRequest(getRequest(context));
            AdmobAppOpenAdManager.getInstance().initSplash(context);
            // The start time is taken before loading so that fail and success reports measure the
            // whole request. reqOutTime is truncated to int for the request timeout.
            splashStartTime = System.currentTimeMillis();
            AdmobAppOpenAdManager.getInstance().setRequestOutTime((int) config.reqOutTime);
            // hotsplash 0 loads a cold splash and 1 a hot one. Any other value stores the config
            // and listener but loads nothing. A false return from either loader reports failure
            // straight to the listener, not through splashAdCallback.
            if (config.hotsplash == 0) {
                isHotSplash = false;
                if (!AdmobAppOpenAdManager.getInstance().loadSplash(splashAdCallback)) {
                    listener.onReceiveAdFailed("init error");
                }

            } else if (config.hotsplash == 1) {
                isHotSplash = true;
                if (!AdmobAppOpenAdManager.getInstance().loadHotSplash(splashAdCallback)) {
                    listener.onReceiveAdFailed("init error");
                }
            }
        }
    }

    @Override
    public boolean showHotSplash() {
        // A hot splash here only records the platform request and always returns true. The ad
        // itself is shown by AdmobAppOpenAdManager.
        reportPlatformRequest(mDAUSplashConfig);
        return true;
    }

    /**
     * Only logs; no splash view is removed here, and showSplash below likewise only logs.
     */
    @Override
    public void removeSplash(Context context) {
        Logger2.LogDByDebug("Admob removeSplash");
    }

    @Override
    public void showSplash() {
        Logger2.LogDByDebug("Admob showSplash");
    }

    @Override
    public void onEnterGame() {
        Logger2.LogDByDebug("DAUAdsManagerAdmob onEnterGame");
        // Falls back to the main Activity from UserAppHelper when no init call has stored a
        // context yet.
        if (mContext == null) {
            mContext = UserAppHelper.getInstance().getMainAct();
        }
        // SDK init is asynchronous. Loads requested in the meantime only set their needLoad flags,
        // and the success callback replays them. onInitFail does nothing, so after a failed init
        // every load remains a no-op.
        AdmobSdkInitializer.getInstance().initSDK(mContext, new AdmobSdkInitializer.InitCallback() {
            @Override
            public void onInitSucceed(InitializationStatus initializationStatus) {
                Logger2.LogDByDebug("Admob initAds");
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Logger2.LogDByDebug(
                            "Admob MobileAds.initialize" + String.format(
                                    "Adapter name: %s, Description: %s, Latency: %d",
                                    adapterClass, status.getDescription(), status.getLatency()));
                }
                Logger2.LogDByDebug("Admob 初始化Start loading ads here");
                // The flag must be set before the replays, because each load method returns early
                // while it is false. A format is replayed only if it has a config, a listener and
                // a pending request.
                mMobileAdsInit = true;
                if (mDAUBannerConfig != null && mDAUBannerListener != null && needLoadBanner) {
                    loadBanner();
                }
                if (mDAUCollaspBannerConfig != null && mDAUCollaspBannerListener != null && needLoadCollaspBanner) {
                    loadCollaspBanner();
                }
                if (mDAUInterstitialConfig != null && mDAUInterstitialListener != null && needLoadInters) {
                    loadInterstitial();
                }
                if (mDAUInterstitialGamePlayConfig != null && mDAUInterstitialGamePlayListener != null && needLoadGameInters) {
                    loadGamePlayInterstitial();
                }
                if (mDAUVideoConfig != null && mDAUVideoListener != null && needLoadVideo) {
                    loadVideo();
                }
                if (mDAUInsertVideoConfig != null && mDAUInsertVideoListener != null && needLoadInterVideo) {
                    loadInsertVideo();
                }
            }

            @Override
            public void onInitFail() {
            }
        });
    }

    /**
     * Builds the standard banner AdView: stores the config and listener, makes sure the overlay
     * layout exists, parses the ad unit id, attaches the revenue listener, picks an adaptive size
     * and sets the banner listener. It does not request an ad; loadBanner does that. The context
     * must be an Activity, because the overlay is added with addContentView.
     */
    @Override
    public void initBanner(final BannerConfig config, Context context, BannerListener listener) {
        mContext = context;
        mDAUBannerConfig = config;
        mDAUBannerListener = listener;
        Logger2.LogDByDebug("初始化AdmobBanner mMobileAdsInit : " + mMobileAdsInit);
        mBannerAdzId = config.adzId;
        Logger2.LogDByDebug("初始化AdmobBanner");
        // The overlay RelativeLayout is created once per manager and shared by both banner kinds.
        if (parentLayout == null) {
            parentLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams parentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ((Activity) context).addContentView(parentLayout, parentParam);
        }

        BannerAdListener adListener = new BannerAdListener(this, config, listener, context);

        // A null id string returns before any AdView is made, leaving mBanner as it was, and the
        // listener built above is dropped.
        if (!getAppIdPid(config.adzUnionIdVals)) {
            return;
        }

        mBanner = new AdView(context);
        // Revenue path: a positive paid value goes to AdmobHelper. When AdmobAdRevenueUtil asks
        // for an upload, an Admob-adapter fill is reported with reportPrice (priceType 1), and any
        // other adapter's price is handed to ReportManager under slot 0.
        mBanner.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {

                Logger2.LogE(" onPaidEvent Banner micros : " + adValue.getValueMicros());
                if (adValue != null && adValue.getValueMicros() > 0) {
                    AdmobHelper.getInstance().reportAdmobAppPurchase(adValue, platformId, config, mBannerLoadName);
                    String price = TypeUtil.microsToPrice(adValue.getValueMicros());
                    if (AdmobAdRevenueUtil.needUpRevenue(adValue, mBannerLoadName)) {
                        if (TextUtils.equals(mBannerLoadName, ADMOB_ADAPTER_NAME)) {
                            reportPrice(config, price, 1);
                        } else {
                            ReportManager.getInstance().putPriceValues(0, price);
                        }
                    }
                }
            }
        });

        Logger2.LogDByDebug("初始化AdmobBanner mPid " + admobPid);
        mBanner.setAdUnitId(admobPid);

        AdSize adSize;
        // Portrait sizes the banner to the full screen width. Landscape always asks for a 360 dp
        // adaptive banner, which initBannerLayout matches with a 360 dp container.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int width = CommonUtil.getScreenWidth(mContext);
            Logger2.LogDByDebug("竖屏初始化AdmobBanner banner容器宽度 " + width);
            adSize = getAdSize(width);
            Logger2.LogDByDebug("initBanner 原始adSize.getHeight ： " + adSize.getHeight());
            Logger2.LogDByDebug("initBanner 原始adSize.getHeightInPixels ： " + adSize.getHeightInPixels(context));

        } else {
            Logger2.LogDByDebug("横屏初始化AdmobBanner banner容器宽度 360dp");
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, 360);
        }
        // The pixel height is kept for layout; initCollaspBanner overwrites the same field.
        mBannerHeight = adSize.getHeightInPixels(context);
        mBanner.setAdSize(adSize);
        mBanner.setAdListener(adListener);
        Logger2.LogDByDebug("initBanner adSize.getWidth ： " + adSize.getWidth());
        Logger2.LogDByDebug("initBanner adSize.getHeight ： " + adSize.getHeight());
        Logger2.LogDByDebug("initBanner mBannerHeight ： " + mBannerHeight);
        // Hands the banner config to AdmobRequestFactory before getBannerRequest builds requests
        // from it.
        AdmobRequestFactory.getInstance(mContext).initAdmob(mDAUBannerConfig);
    }

    /**
     * Builds the collapsible AdView the same way as initBanner, with its own listener and load
     * name. It does not pass the config to AdmobRequestFactory; its requests come from
     * getCollaspBannerRequest instead.
     */
    @Override
    public void initCollaspBanner(final BannerConfig config, Context context, BannerListener listener) {
        mContext = context;
        mDAUCollaspBannerConfig = config;
        mDAUCollaspBannerListener = listener;
        Logger2.LogDByDebug("初始化AdmobCollaspBanner mMobileAdsInit : " + mMobileAdsInit);
        Logger2.LogDByDebug("初始化AdmobCollaspBanner");
        if (parentLayout == null) {
            parentLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams parentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ((Activity) context).addContentView(parentLayout, parentParam);
        }

        CollaspBannerAdListener adListener = new CollaspBannerAdListener(this, config, listener, context);

        if (!getAppIdPid(config.adzUnionIdVals)) {
            return;
        }

        mCollaspBanner = new AdView(context);
        mCollaspBanner.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {

                Logger2.LogE(" onPaidEvent mCollaspBannerBanner micros : " + adValue.getValueMicros());
                if (adValue != null && adValue.getValueMicros() > 0) {
                    AdmobHelper.getInstance().reportAdmobAppPurchase(adValue, platformId, config, mCollaspBannerLoadName);
                    String price = TypeUtil.microsToPrice(adValue.getValueMicros());
                    if (AdmobAdRevenueUtil.needUpRevenue(adValue, mCollaspBannerLoadName)) {
                        if (TextUtils.equals(mCollaspBannerLoadName, ADMOB_ADAPTER_NAME)) {
                            reportPrice(config, price, 1);
                        } else {
                            ReportManager.getInstance().putPriceValues(0, price);
                        }
                    }
                }
            }
        });

        Logger2.LogDByDebug("初始化AdmobCollaspBanner mPid " + admobPid);
        mCollaspBanner.setAdUnitId(admobPid);

        AdSize adSize;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int width = CommonUtil.getScreenWidth(mContext);
            Logger2.LogDByDebug("竖屏初始化AdmobCollaspBanner banner容器宽度 " + width);
            adSize = getAdSize(width);
            Logger2.LogDByDebug("initCollaspBanner 原始adSize.getHeight ： " + adSize.getHeight());
            Logger2.LogDByDebug("initCollaspBanner 原始adSize.getHeightInPixels ： " + adSize.getHeightInPixels(context));

        } else {
            Logger2.LogDByDebug("横屏初始化AdmobBanner banner容器宽度 360dp");
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, 360);
        }
        mBannerHeight = adSize.getHeightInPixels(context);
        mCollaspBanner.setAdSize(adSize);
        mCollaspBanner.setAdListener(adListener);
        Logger2.LogDByDebug("initCollaspBanner adSize.getWidth ： " + adSize.getWidth());
        Logger2.LogDByDebug("initCollaspBanner adSize.getHeight ： " + adSize.getHeight());
        Logger2.LogDByDebug("initCollaspBanner mBannerHeight ： " + mBannerHeight);
    }

    /**
     * Converts a pixel width to dp for the SDK's anchored adaptive size, clamping widths above
     * 1536 px first. Example: 1080 px at density 2.75 gives 392 dp; 2000 px at density 3 is
     * clamped to 1536 and gives 512 dp.
     */
    @NonNull
    private AdSize getAdSize(int widthPixels) {
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        Logger2.LogDByDebug("初始化AdmobBanner widthPixels " + widthPixels);
        if (widthPixels > 1536) {//最大可用宽度1536
            widthPixels = 1536;
        }

        int adWidthPixels = widthPixels;

        int adWidth = (int) (adWidthPixels / density);

        Logger2.LogDByDebug("getAdSize 初始化AdmobBanner density " + density);

        Logger2.LogDByDebug("getAdSize 初始化AdmobBanner adWidth " + adWidth);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, adWidth);
    }

    /**
     * Parses the comma-separated id string into admobAppId and admobPid. Both are shared fields,
     * so each init copies admobPid into its own slot field right after this call, before another
     * init can overwrite it. Examples: "A,B" gives pid B, a single "P" gives pid P, "," splits to
     * an empty array and returns false, and null returns false.
     */
    private boolean getAppIdPid(String mAdzUnionIdVals) {
        if (mAdzUnionIdVals == null) {
            return false;
        }

        String[] appIdPidArr = mAdzUnionIdVals.split(",");
        if (appIdPidArr.length == 0) {
            Logger2.LogE("服务器配置Admob ID 异常");
            return false;
        }

        if (1 == appIdPidArr.length) {
            admobAppId = "";
            admobPid = appIdPidArr[0];
        } else {
            admobAppId = appIdPidArr[0];
            admobPid = appIdPidArr[1];
        }

        admobAppId = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";

        Logger2.LogDByDebug("初始化 Admob appid : " + admobAppId);
        Logger2.LogDByDebug("初始化 Admob pid : " + admobPid);
        return true;
    }

    /**
     * Starts from AdmobHelper's shared request builder and lets AdmobRequestFactory add the banner
     * parts for this config.
     */
    final AdRequest getBannerRequest(Context context, AdConfig3 config) {
        AdRequest.Builder mRequestBuilder = AdmobHelper.getInstance().getRequestBuilder(context, null);
        return AdmobRequestFactory.getInstance(context).createAdmobBannerRequest(config, mRequestBuilder);

    }

    /**
     * Adds the SDK's collapsible extra with the value bottom, which requests a banner that expands
     * and collapses from the bottom edge. The config is not consulted.
     */
    final AdRequest getCollaspBannerRequest(Context context) {
        HashMap<String, Object> mExtras = new HashMap<>();
        mExtras.put("collapsible", "bottom");
        return AdmobHelper.getInstance().getRequest(context, mExtras);
    }

    private AdRequest getRequest(Context context) {//不分aid测试情况及其他参数处理，直接进行获取AdRequest
        return AdmobHelper.getInstance().getRequest(context, null);
    }


    /**
     * Hex-encodes the MD5 digest of the string's default-charset bytes, two lowercase digits per
     * byte, giving 32 characters. Any exception, including one from a null input, yields an empty
     * string.
     */
    private static String md5(String string) {
        byte[] hash;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(string.getBytes());
            hash = digest.digest();
        } catch (Exception e) {
            Logger2.LogDByDebug("获取MD5值失败，没有获得TestDevicesId");
            return "";
        }

        StringBuilder hex = new StringBuilder();
        for (byte aHash : hash) {
            // toHexString drops leading zeros, so byte 0x0A becomes a and is padded to 0a.
            StringBuilder sHex = new StringBuilder(Integer.toHexString(0xFF & aHash));
            while (sHex.length() < 2) {
                sHex.insert(0, "0");
            }
            hex.append(sHex);
        }

        return hex.toString();
    }

    /**
     * Requests a standard banner ad. The flag is set first so a request made before SDK init can
     * be replayed. After init, the load needs a config, a listener and a built mBanner. It is
     * posted to the main looper, and bannerStartTime is stamped right after the SDK call.
     */
    @Override
    public void loadBanner() {
        needLoadBanner = true;
        Logger2.LogDByDebug("Admob loadBanner");
        if (!mMobileAdsInit) {
            return;
        }
        if (mDAUBannerConfig == null) {
            return;
        }

        if (mDAUBannerListener == null) {
            return;
        }

        if (mBanner != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBanner.loadAd(getBannerRequest(mContext, mDAUBannerConfig));
                    bannerStartTime = System.currentTimeMillis();
                }
            });
        } else {
            Logger2.LogE("No init Banner");
        }
    }

    @Override
    public void loadCollaspBanner() {
        needLoadCollaspBanner = true;
        Logger2.LogDByDebug("Admob loadCollaspBanner");
        if (!mMobileAdsInit) {
            return;
        }
        if (mDAUCollaspBannerConfig == null) {
            return;
        }

        if (mDAUCollaspBannerListener == null) {
            return;
        }

        if (mCollaspBanner != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mCollaspBanner.loadAd(getCollaspBannerRequest(mContext));
                    collaspBannerStartTime = System.currentTimeMillis();
                }
            });
        } else {
            Logger2.LogE("No init CollaspBanner");
        }
    }

    /**
     * Records isHighMemorySDK, then shows by gravity alone.
     */
    @Override
    public void showBanner(int gravity, boolean isHighMemorySDK) {
        this.isHighMemorySDK = isHighMemorySDK;
        showBanner(gravity);
    }

    @Override
    public void showBanner(int gravity, boolean isHighMemorySDK, int bannerTopY) {
        this.isHighMemorySDK = isHighMemorySDK;
        Logger2.LogD("showBanner mBannerTopY : " + bannerTopY);
        showBanner(gravity);
    }

    /**
     * Shows the standard banner for gravity below 100 and the collapsible one otherwise. mAdPos
     * and mGameShowBanner are stored first, so pause and resume act on the requested kind even
     * when the show is skipped: the ad has not loaded, the view is missing, or AdCountManager's
     * limit blocks it.
     */
    @Override
    public void showBanner(final int gravity) {
        Logger2.LogE("showBanner");
        mAdPos = gravity;
        mGameShowBanner = true;
        if (mAdPos < 100) {//标准banner

            if (!mBannerLoaded) {
                Logger2.LogDByDebug("Admob banner没有loaded，延迟显示");
                return;
            } else {
                if (mBanner == null) {
                    Logger2.LogE("No init Banner");
                    return;
                }
            }

            // AdCountManager checks the config's count limits. setAdmobNumCount feeds those
            // counters on request, success, show and click.
            if (!AdCountManager.getInstance().canBaseConfigReqMaxNum(mDAUBannerConfig)) {
                Logger2.LogE("受限不展示");
                return;
            }

            initBannerLayout();
        } else {//Collasp banner
            if (!mCollaspBannerLoaded) {
                Logger2.LogDByDebug("Admob Collasp banner没有loaded，延迟显示");
                return;
            } else {
                if (mCollaspBanner == null) {
                    Logger2.LogE("No init CollaspBanner");
                    return;
                }
            }

            if (!AdCountManager.getInstance().canBaseConfigReqMaxNum(mDAUCollaspBannerConfig)) {
                Logger2.LogE("受限不展示");
                return;
            }

            initBannerLayout();
        }
    }

    /**
     * Lays out and attaches the banner. It places a full-width row in the overlay, at the top for
     * placement 2 and at the bottom otherwise, then an inner BannerContainerView, then the AdView.
     * Example: mAdPos 102 is a collapsible banner at placement 2, so it goes to the top; mAdPos 1
     * is a standard banner at the bottom.
     */
    private void initBannerLayout() {
        int pos = mAdPos;

        if (pos > 100) {//折叠banner的位置值大于100，转换为普通位置
            pos -= 100;
        }

        if (bottomContainer == null) {
            bottomContainer = new RelativeLayout(mContext);
            parentLayout.addView(bottomContainer);
        }
        RelativeLayout.LayoutParams containerParam;
        int rule = (pos == 2) ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM;
        // Collapsible banners wrap their height so the expanded ad can grow. Standard ones use the
        // fixed mBannerHeight.
        if (mAdPos > 100) {
            containerParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            containerParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    mBannerHeight);
        }
        containerParam.addRule(rule, RelativeLayout.TRUE);
        containerParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bottomContainer.setLayoutParams(containerParam);

        if (mBannerContainer == null) {
            mBannerContainer = new BannerContainerView(mContext);
            bottomContainer.addView(mBannerContainer);
        }
        int orientation = mContext.getResources().getConfiguration().orientation;
        RelativeLayout.LayoutParams bannerParam;
        // In landscape the container is 360 dp wide and centered, matching the 360 dp ad size
        // chosen at init.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mAdPos > 100) {
                bannerParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            } else {
                bannerParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        mBannerHeight);
            }
            bannerParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        } else {
            bannerParam = new RelativeLayout.LayoutParams(
                    CommonUtil.dip2px(mContext, 360.0F),
                    mBannerHeight);
            bannerParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            bannerParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        }
        mBannerContainer.setLayoutParams(bannerParam);

        // Changing position empties the container, which detaches the old view. The parent checks
        // below then find no parent and add the right view again.
        if (lastBannerPos != mAdPos) {
            mBannerContainer.removeAllViews();
        }
        lastBannerPos = mAdPos;

        if (mAdPos < 100) {
            ViewGroup viewParent = (ViewGroup) mBanner.getParent();
            Logger2.LogD("showBanner parent : " + viewParent);
            // The AdView is added only when detached, since adding a view that already has a
            // parent throws.
            if (viewParent == null) {
                RelativeLayout.LayoutParams mAdParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        mBannerHeight);
                mAdParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                mAdParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mBanner.setLayoutParams(mAdParam);
                mBannerContainer.addView(mBanner);
            }

            // resume undoes a pause from hiddenBanner or pause before the view is made visible.
            mBanner.resume();
            mBanner.setVisibility(View.VISIBLE);
        } else {
            ViewGroup viewParent = (ViewGroup) mCollaspBanner.getParent();
            Logger2.LogD("showCollaspBanner parent : " + viewParent);
            if (viewParent == null) {
                RelativeLayout.LayoutParams mAdParam = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                mAdParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                mAdParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mCollaspBanner.setLayoutParams(mAdParam);
                mBannerContainer.addView(mCollaspBanner);
            }

            mCollaspBanner.resume();
            mCollaspBanner.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Hides whichever banner is current. mGameShowBanner is cleared first, so pause and resume
     * stop acting even when mAdPos 0 shows nothing was displayed and the method returns. The
     * standard banner is paused and set GONE but kept for reuse; the collapsible one is torn down
     * and rebuilt by closeCollaspBanner.
     */
    @Override
    public void hiddenBanner() {
        mGameShowBanner = false;
        if (mAdPos == 0) {
            return;
        }

        if (mAdPos < 100) {
            Logger2.LogDByDebug("Admob hiddenBanner");
            if (mBanner != null) {
                mBanner.pause();
                Logger2.LogDByDebug("mBanner广告隐藏了");
                mBanner.setVisibility(View.GONE);
            }
        } else {
            Logger2.LogDByDebug("Admob hiddenCollaspBanner");
            if (mCollaspBanner != null) {
                closeCollaspBanner();
            }
        }


        // Reset so a second hide is a no-op and the next showBanner sets the position again.
        mAdPos = 0;
    }

    private void closeCollaspBanner() {
        Logger2.LogDByDebug("mCollaspBanner广告关闭");
        // The parent is read before destroy so the view can still be removed from it. Callers must
        // ensure mCollaspBanner is non-null.
        ViewGroup parent = (ViewGroup) mCollaspBanner.getParent();
        Logger2.LogD("closeCollaspBanner parent : " + parent);
        // The collapsible banner is destroyed and detached rather than paused, and a new view is
        // built in its place. A reload is queued for 3 s later, so the next show needs a fresh
        // load.
        mCollaspBanner.destroy();
        if (parent != null) {
            parent.removeView(mCollaspBanner);
        }
        initCollaspBanner(mDAUCollaspBannerConfig, mContext, mDAUCollaspBannerListener);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadCollaspBanner();
            }
        }, 3000);
    }

    /**
     * Zero and negative values both store 0.
     */
    @Override
    public void setBannerDstY(int dstY) {
        Logger2.LogDByDebug("Admob setBannerDstY " + dstY);
        if (dstY > 0) {
            mBannerDstY = dstY;
        } else {
            mBannerDstY = 0;
        }
    }

    /**
     * Falls back to the base class height until an init has computed an adaptive size.
     */
    @Override
    public int getBannerHeight() {
        if (mBannerHeight > 0) {
            return mBannerHeight;
        } else {
            return super.getBannerHeight();
        }
    }

    /**
     * Stores the main-slot config and listener; they are stored even when null, before the early
     * return. Only configs with playinters 0 get a parsed pid, an adzId and a fresh load callback.
     */
    @Override
    public void initInterstitial(InterstitialConfig config, Context context, InterstitialListener listener) {
        mContext = context;
        mDAUInterstitialConfig = config;
        mDAUInterstitialListener = listener;
        Logger2.LogDByDebug("初始化Interstitial mMobileAdsInit : " + mMobileAdsInit);
        if (mDAUInterstitialConfig == null) {
            return;
        }

        if (mDAUInterstitialListener == null) {
            return;
        }
        Logger2.LogDByDebug("Admob Interstitial Loaded config :" + config);
        if (config.playinters == 0) {
            Logger2.LogDByDebug("初始化Interstitial");
            if (!getAppIdPid(config.adzUnionIdVals)) {
                return;
            }
            mInterPid = admobPid;
            mInterAdzId = config.adzId;
            mInterAdLoadListener = addInterAdLoadListener(listener);
        }
        AdmobRequestFactory.getInstance(mContext).initAdmob(mDAUInterstitialConfig);
    }

    /**
     * Builds the load callback for the main interstitial slot, closing over the listener passed at
     * init. Both outcomes first cancel any queued retry, so a pending InterTimeDownRunnable does
     * not fire on top of this result.
     */
    private InterstitialAdLoadCallback addInterAdLoadListener(final InterstitialListener listener) {
        return new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnable);
                }
                // Handle the error
                Logger2.LogDByDebug("Admob Interstitial FailedToLoad = " + loadAdError.getCode());
                listener.onReceiveAdFailed("Admob Interstitial FailedToLoad = " + loadAdError.getCode());
                // reportRequestAd must come before reportRequestAdError, because it arms
                // canReportRequestError; without it the error report is skipped.
                reportRequestAd(mDAUInterstitialConfig);
                reportRotaRequestAd(mDAUInterstitialConfig);
                reportRotaRequestAdFail(mDAUInterstitialConfig, interStartTime);
                reportRequestAdError(mDAUInterstitialConfig, loadAdError.getCode(), loadAdError.getMessage(), interStartTime);
                // Failure marks the slot as waiting and schedules a retry after DELAY_TIME.
                reloadInters();
                AdReporter.getInstance().reportErrorMsg(new AdReporter.AdErrorInfo(loadAdError.getCode(), loadAdError.getMessage()));
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnable);
                }
                Logger2.LogDByDebug("Admob Interstitial Loaded");
                mInterstitialAd = interstitialAd;
                // The load name is reset first, so a fill without response info counts as a
                // non-Admob adapter.
                mIntersLoadName = "";
                if (mInterstitialAd.getResponseInfo() != null) {
                    mIntersLoadName = mInterstitialAd.getResponseInfo().getMediationAdapterClassName();
                }
                Logger2.LogDByDebug("Admob Interstitial Loaded name : " + mIntersLoadName);
                mInterload = true;
                listener.onReceiveAdSuccess();
                // Rota success and rota request are sent for every fill. The per-platform request
                // and success reports are sent only when the Admob adapter served, and that
                // success report arms canReportShowError.
                reportRotaRequestAdSuccess(mDAUInterstitialConfig, interStartTime);

                if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                    reportRequestAd(mDAUInterstitialConfig);
                    reportRequestAdScucess(mDAUInterstitialConfig, interStartTime);
                }

                reportRotaRequestAd(mDAUInterstitialConfig);
                AdReporter.getInstance().reportAdSuccess();

                // Same revenue path as the banner, with ReportManager slot 1 for non-Admob
                // adapters.
                mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {

                        Logger2.LogE(" onPaidEvent mInterstitialAd adValue.getValueMicros() : " + adValue.getValueMicros());
                        if (adValue != null && adValue.getValueMicros() > 0) {
                            AdmobHelper.getInstance().reportAdmobAppPurchase(adValue, platformId, mDAUInterstitialConfig, mIntersLoadName);
                            String price = TypeUtil.microsToPrice(adValue.getValueMicros());
                            if (AdmobAdRevenueUtil.needUpRevenue(adValue, mIntersLoadName)) {
                                if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                                    reportPrice(mDAUInterstitialConfig, price, 1);
                                } else {
                                    ReportManager.getInstance().putPriceValues(1, price);
                                }
                            }
                        }
                    }
                });

                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        Logger2.LogDByDebug("Admob Interstitial onAdClicked");
                        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            reportClickAd(mDAUInterstitialConfig);
                        }
                        listener.onClickAd();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Logger2.LogDByDebug("Admob Interstitial Closed");
                        closeInter();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        Logger2.LogDByDebug("Admob Interstitial onAdFailedToShowFullScreenContent");
                        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            reportShowAdAdError(mDAUInterstitialConfig, adError.getCode(), adError.getMessage());
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Logger2.LogDByDebug("Admob Interstitial Opened");
                        listener.onShowAd();
                        // The open time is recorded only for Admob-adapter fills, since closeInter
                        // reports a display duration only for those.
                        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            intersShowTime = System.currentTimeMillis() / 1000;
                            reportShowAd(mDAUInterstitialConfig);
                        }
                        reportPlatformBack(mDAUInterstitialConfig);// 游戏位成功
                    }
                });
            }
        };
    }


    /**
     * Requests the main interstitial. First it asks AdsFacade for the current type-0 interstitial
     * config. If that is an Admob config (adzUnionType 1) and a different object, the slot is
     * re-initialized so the pid and callback match it. The load is then posted to the main looper.
     */
    @Override
    public void loadInterstitial() {
        needLoadInters = true;
        Logger2.LogDByDebug("Admob loadInterstitial");
        if (!mMobileAdsInit) {
            return;
        }
        if (mDAUInterstitialConfig == null) {
            return;
        }

        if (mDAUInterstitialListener == null) {
            return;
        }

        InterstitialConfig interstitialConfig = AdsFacade.getInstance().getIntersConfig(AdsTypeConst.ADS_TYPE_INTERS, 0);


        if (interstitialConfig != null && interstitialConfig.adzUnionType == 1) {//判断配置类型是否是admob这个渠道类型的
            if (mDAUInterstitialConfig != interstitialConfig) {

                mDAUInterstitialConfig = interstitialConfig;

                if (mInterAdLoadListener != null) {

                    // The old callback is dropped so the one initInterstitial builds for the new
                    // config is used.
                    mInterAdLoadListener = null;

                }
                //重新刷新数据
                initInterstitial(interstitialConfig, mContext, mDAUInterstitialListener);
            }
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAd.load(mContext, mInterPid, getInterRequest(mContext, mDAUInterstitialConfig), mInterAdLoadListener);
                interStartTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * Failure retry: marks the slot as waiting and queues InterTimeDownRunnable after 30 s.
     */
    private void reloadInters() {//插屏/视频请求失败
        isInterWaitLoad = true;
        mHandler.postDelayed(InterTimeDownRunnable, DELAY_TIME);
    }

    /**
     * Shared by the failure retry, the post-close reload and the immediate retry from
     * showInterstitial. It clears the waiting flag and loads again only when a pid and a callback
     * exist.
     */
    private Runnable InterTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            //间隔时间到后重新拉取
            Logger2.LogDByDebug("InterTimeDownRunnable run");
            isInterWaitLoad = false;
            if (mInterPid != null) {
                if (mInterAdLoadListener != null) {
                    InterstitialAd.load(mContext, mInterPid, getInterRequest(mContext, mDAUInterstitialConfig), mInterAdLoadListener);
                    interStartTime = System.currentTimeMillis();
                }
            }
        }
    };

    /**
     * After a close, the next ad is loaded after 3 s rather than the 30 s failure delay.
     * isInterWaitLoad is left unchanged.
     */
    private void reloadCloseInters() {
        mHandler.postDelayed(InterTimeDownRunnable, 3000);
    }

    /**
     * Game-play counterpart of InterTimeDownRunnable, using the game-play pid, callback, config
     * and start time.
     */
    private Runnable InterTimeDownRunnableGamePlay = new Runnable() {
        @Override
        public void run() {
            //间隔时间到后重新拉取
            Logger2.LogDByDebug("InterTimeDownRunnableGamePlay run");
            isInterGamePlayWaitLoad = false;
            if (mGamePlayInterPid != null) {
                if (mGamePlayInterAdLoadListener != null) {
                    InterstitialAd.load(mContext, mGamePlayInterPid, getInterRequest(mContext, mDAUInterstitialGamePlayConfig), mGamePlayInterAdLoadListener);
                    interGamePlayStartTime = System.currentTimeMillis();
                }
            }
        }
    };

    /**
     * Game-play counterpart of reloadCloseInters: reload 3 s after a close.
     */
    private void reloadCloseIntersGamePlay() {
        mHandler.postDelayed(InterTimeDownRunnableGamePlay, 3000);
    }

    /**
     * Game-play counterpart of reloadInters: marks the slot as waiting and retries after
     * DELAY_TIME.
     */
    private void reloadIntersGamePlay() {//插屏/视频请求失败
        isInterGamePlayWaitLoad = true;
        mHandler.postDelayed(InterTimeDownRunnableGamePlay, DELAY_TIME);
    }


    /**
     * Like getBannerRequest, but AdmobRequestFactory adds the interstitial parts for the given
     * slot config.
     */
    private AdRequest getInterRequest(Context context, AdConfig3 config) {
        AdRequest.Builder mRequestBuilder = AdmobHelper.getInstance().getRequestBuilder(context, null);
        return AdmobRequestFactory.getInstance(context).createAdmobInterRequest(config, mRequestBuilder);
    }

    /**
     * Shows the main interstitial if one is loaded. The label is ignored.
     */
    @Override
    public void showInterstitial(String label) {


        // Example: a call 1500 ms after the last close of either interstitial slot returns at
        // once; at 2500 ms it continues.
        long sinceClose = System.currentTimeMillis() - mIntersCloseTime;

        if (sinceClose < 2000) {
            return;
        }

        if (mDAUInterstitialConfig == null) {
            return;
        }

        // The platform request (upType 5) is sent before the ready check, so it counts show
        // attempts whether or not an ad is ready.
        reportPlatformRequest(mDAUInterstitialConfig);
        if (mInterload && mInterstitialAd != null) {
            Logger2.LogDByDebug("mInterstitialAd show");
            // The overlay adds a touch-close path into closeInter beside the SDK dismiss callback;
            // closeInter removes it again.
            FullScreenManager.getInstance(mContext).addFullScreenView(new FullScreenManager.TouchCloseListener() {
                @Override
                public void onTouchCloseAd() {
                    closeInter();
                }
            });
            isInterClose = false;
            mInterstitialAd.show((Activity) mContext);
            // Cleared right after show, so isInterstitialReady returns false until the next
            // onAdLoaded.
            mInterload = false;
        } else {
            Logger2.LogDByDebug("admob The interstitial wasn't loaded yet. isInterWaitLoad : " + isInterWaitLoad);
            // When nothing is loaded and a failure retry is pending, the retry is moved up to run
            // at once.
            if (isInterWaitLoad) {
                mHandler.removeCallbacks(InterTimeDownRunnable);
                mHandler.postDelayed(InterTimeDownRunnable, 0);
            }
        }
    }

    /**
     * Runs once per show, guarded by isInterClose. It stamps the close time for the 2 s guard,
     * tells the listener, queues the 3 s reload, reports the display duration for Admob-adapter
     * fills and removes the overlay.
     */
    private void closeInter() {

        if (isInterClose) {
            return;
        }
        isInterClose = true;
        mIntersCloseTime = System.currentTimeMillis();
        mDAUInterstitialListener.onCloseAd();
        reloadCloseInters();

        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
            // Example: opened at 1000 s and closed at 1012 s gives closeTime 12. intersShowTime is
            // then zeroed so no other close path can report the same show.
            int closeTime = (int) (System.currentTimeMillis() / 1000 - intersShowTime);
            Logger2.LogDByDebug("Admob Interstitial Closed closeTime : " + closeTime);
            Logger2.LogDByDebug("Admob Interstitial Closed intersShowTime : " + intersShowTime);
            if (intersShowTime != 0 && closeTime >= 0) {
                intersShowTime = 0;
                reportIntersClose(mDAUInterstitialConfig, closeTime);
            }
        }

        FullScreenManager.getInstance(mContext).removeFullScreenView();
    }

    /**
     * Stores the rewarded config and listener, copies the parsed pid into mVideoIds and marks the
     * slot not loaded. A null config, null listener or null id string returns early, leaving
     * mVideoIds as it was.
     */
    @Override
    public void initVideo(VideoConfig config, Context context, InsertVideoListener listener) {
        mContext = context;
        mDAUVideoConfig = config;
        mDAUVideoListener = listener;
        Logger2.LogDByDebug("initVideo mMobileAdsInit : " + mMobileAdsInit);
        if (mDAUVideoConfig == null) {
            return;
        }

        if (mDAUVideoListener == null) {
            return;
        }

        if (!getAppIdPid(config.adzUnionIdVals)) {
            return;
        }

        mVideoAdzId = config.adzId;
        Logger2.LogDByDebug("initVideo");
        mVideoIds = admobPid;
        mVideoLoaded = false;
    }


    /**
     * Requests a rewarded ad with the same gating and flag replay as the other loads. It refreshes
     * the slot from AdsFacade's type-0 video config when that is a different Admob config. It then
     * posts RewardedAd.load with the plain AdmobHelper request and the shared
     * rewardedVideoLoadCallback.
     */
    @Override
    public void loadVideo() {
        needLoadVideo = true;
        Logger2.LogDByDebug("Admob loadVideo ");
        if (!mMobileAdsInit) {
            return;
        }
        if (mDAUVideoConfig == null) {
            return;
        }

        if (mDAUVideoListener == null) {
            return;
        }


        VideoConfig videosConfig = AdsFacade.getInstance().getVideoConfig(AdsTypeConst.ADS_TYPE_VIDEO, 0);


        if (videosConfig != null && videosConfig.adzUnionType == 1) {//判断配置类型是否是admob这个渠道类型的
            if (mDAUVideoConfig != videosConfig) {

                mDAUVideoConfig = videosConfig;

                //重新刷新数据
                initVideo(videosConfig, mContext, mDAUVideoListener);
            }
        }


        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RewardedAd.load(mContext, mVideoIds, (AdRequest) getRequest(mContext), rewardedVideoLoadCallback);
                videoStartTime = System.currentTimeMillis();
            }
        });
    }


    /**
     * One callback object serves every rewarded load. Its handlers read the current
     * mDAUVideoConfig and mDAUVideoListener, not the ones in force when the load began.
     */
    RewardedAdLoadCallback rewardedVideoLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull RewardedAd ad) {
            mVideoLoaded = true;
            // A fill resets the failure counter, so the next series of failures starts again with
            // fast retries.
            reloadCount = 0;
            Logger2.LogDByDebug("admob onRewardedAdLoaded");
            mVideoAd = ad;
            mVideoLoadName = "";
            if (mVideoAd.getResponseInfo() != null) {
                mVideoLoadName = mVideoAd.getResponseInfo().getMediationAdapterClassName();
            }
            Logger2.LogDByDebug("Admob Video Loaded name : " + mVideoLoadName);
            // Video ad is loaded.
            mDAUVideoListener.onVideoAdLoaded();
            reportRotaRequestAdSuccess(mDAUVideoConfig, videoStartTime);
            // As with interstitials, the per-platform request and success reports go out only for
            // Admob-adapter fills.
            if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                reportRequestAd(mDAUVideoConfig);
                reportRequestAdScucess(mDAUVideoConfig, videoStartTime);
            }
            reportRotaRequestAd(mDAUVideoConfig);
            AdReporter.getInstance().reportAdSuccess();

            mVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {

                    Logger2.LogE(" onPaidEvent mVideoAd adValue.getValueMicros() : " + adValue.getValueMicros());
                    if (adValue != null && adValue.getValueMicros() > 0) {
                        AdmobHelper.getInstance().reportAdmobAppPurchase(adValue, platformId, mDAUVideoConfig, mVideoLoadName);
                        String price = TypeUtil.microsToPrice(adValue.getValueMicros());
                        if (AdmobAdRevenueUtil.needUpRevenue(adValue, mVideoLoadName)) {
                            if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                                reportPrice(mDAUVideoConfig, price, 1);
                            } else {
                                // Non-Admob rewarded revenue goes to ReportManager slot 4, the
                                // same slot the rewarded-interstitial slot uses.
                                ReportManager.getInstance().putPriceValues(4, price);
                            }
                        }
                    }
                }
            });

            // Callbacks mirror the interstitial ones: click, show and show-error reports only for
            // Admob fills, and dismiss routes to closeVideo.
            mVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    Logger2.LogDByDebug("admob onRewardedAd Clicked");
                    if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportClickAd(mDAUVideoConfig);
                    }
                    mDAUVideoListener.onVideoAdClick();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    Logger2.LogDByDebug("admob onRewardedAdClosed");
                    closeVideo();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    Logger2.LogDByDebug("admob onRewardedAdFailedToShow error : " + adError.getCode());
                    if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportShowAdAdError(mDAUVideoConfig, adError.getCode(), adError.getMessage());
                    }
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    Logger2.LogDByDebug("admob onRewardedAd onAdImpression");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Logger2.LogDByDebug("admob onRewardedAdOpened");
                    mDAUVideoListener.onVideoStarted();
                    if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportShowAd(mDAUVideoConfig);
                    }
                }
            });
        }

        // Marks the slot not loaded, tells the listener and schedules a retry through
        // reloadVideoForFailed. It then sends the request, rota and error reports; reportRequestAd
        // arms the error flag just before reportRequestAdError.
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            mVideoLoaded = false;
            Logger2.LogDByDebug("onRewardedAdFailedToLoad = " + loadAdError.getCode());
            mDAUVideoListener.onVideoAdFailedToLoad("onRewardedAdFailedToLoad = " + loadAdError.getCode());

            reloadVideoForFailed();

            reportRequestAd(mDAUVideoConfig);
            reportRotaRequestAd(mDAUVideoConfig);
            reportRotaRequestAdFail(mDAUVideoConfig, videoStartTime);
            reportRequestAdError(mDAUVideoConfig, loadAdError.getCode(), loadAdError.getMessage(), videoStartTime);
            AdReporter.getInstance().reportErrorMsg(new AdReporter.AdErrorInfo(loadAdError.getCode(), loadAdError.getMessage()));
        }
    };

    /**
     * Runs once per show, guarded by isVideoClose. onVideoCompleted is sent on every close,
     * rewarded or not. The completion report also needs a reward (mVideoComplete), an
     * Admob-adapter fill and the flag armed by the show report. The next rewarded load starts at
     * once, then the overlay is removed.
     */
    private void closeVideo() {

        if (isVideoClose) {
            return;
        }
        isVideoClose = true;
        mDAUVideoListener.onVideoCompleted();
        if (mVideoComplete && TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {// 播放完成
            reportVideoCompleted(mDAUVideoConfig);
        }
        mVideoLoaded = false;
        mDAUVideoListener.onVideoAdClosed();
        Logger2.LogDByDebug("admob onRewardedAdClosed  initVideo: ");
        loadVideo();

        FullScreenManager.getInstance(mContext).removeFullScreenView();
    }


    /**
     * Backoff for failed rewarded loads. With network and fewer than five counted retries the
     * delay is 5 s; otherwise it is 60 s and the counter resets. Example: five failures in a row
     * wait 5 s each, the sixth waits 60 s, and the cycle starts over. Without network every retry
     * waits 60 s.
     */
    private void reloadVideoForFailed() {
        long delayTime;

        if (NetworkStateManager.getInstance().isNetworkAvailable(mContext) && reloadCount < 5) {
            delayTime = 5000;
            reloadCount += 1;
        } else {
            reloadCount = 0;
            delayTime = 60000;
        }

        reloadVideoDelay(delayTime);
    }

    /**
     * Counts consecutive 5 s retries; reset by a fill or by a 60 s retry.
     */
    private int reloadCount = 0;

    /**
     * Delayed retries go through loadVideo, so they pick up any config change and still respect
     * the init gate.
     */
    private void reloadVideoDelay(long delayTime) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger2.LogDByDebug("reloadVideoDelay  loadVideo: ");
                loadVideo();
            }
        }, delayTime);
    }

    /**
     * Same backoff as reloadVideoForFailed with its own counter. Only a 60 s retry resets
     * reloadInsertCount; a fill does not.
     */
    private void reloadInsertVideoForFailed() {
        long delayTime;

        if (NetworkStateManager.getInstance().isNetworkAvailable(mContext) && reloadInsertCount < 5) {
            delayTime = 5000;
            reloadInsertCount += 1;
        } else {
            reloadInsertCount = 0;
            delayTime = 60000;
        }

        reloadInsertVideoDelay(delayTime);
    }

    private int reloadInsertCount = 0;

    private void reloadInsertVideoDelay(long delayTime) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Logger2.LogDByDebug("reloadInsertVideoDelay  initInsertVideo: ");
                loadInsertVideo();
            }
        }, delayTime);
    }

    /**
     * Shows the loaded rewarded ad on the UI thread of mContext, which must be an Activity that is
     * not finishing. When no ad is ready, the listener immediately gets onVideoAdFailedToLoad; no
     * load is started.
     */
    @Override
    public void showVideo() {
        if (mVideoAd != null && mVideoLoaded) {
            Context context = mContext;
            // Returns silently when there is no context or the Activity is finishing. The loaded
            // ad stays ready for a later call.
            if (context == null || ((Activity) mContext).isFinishing()) {
                return;
            }
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The reward flag and close guard are reset inside the UI-thread task, right
                    // before show, so a reward from a previous show cannot carry into this close.
                    mVideoComplete = false;
                    FullScreenManager.getInstance(mContext).addFullScreenView(new FullScreenManager.TouchCloseListener() {
                        @Override
                        public void onTouchCloseAd() {
                            closeVideo();
                        }
                    });
                    isVideoClose = false;
                    mVideoAd.show((Activity) mContext, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            Logger2.LogDByDebug("admob onUserEarnedReward");
                            mDAUVideoListener.onVideoRewarded(rewardItem.getType());
                            // closeVideo later reads this flag to decide on the completion report.
                            mVideoComplete = true;
                        }
                    });
                    // Cleared right after show, so isVideoReady reports false until the next fill.
                    mVideoLoaded = false;
                }
            });
        } else {
            if (null != mDAUVideoListener) {
                mDAUVideoListener.onVideoAdFailedToLoad("播放失败");
            }
        }
    }

    /**
     * False until a rewarded ad object exists; after that it follows mVideoLoaded, which show and
     * close clear.
     */
    @Override
    public boolean isVideoReady() {

        if (mVideoAd != null) {
            return mVideoLoaded;
        } else {
            Logger2.LogE("No init Video");
            return false;
        }
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Game-play counterpart of initInterstitial. Only configs with playinters 3 get a pid, an
     * adzId and a load callback.
     */
    @Override
    public void initGamePlayInterstitial(InterstitialConfig config, Context context, InterstitialListener listener) {
        mContext = context;
        mDAUInterstitialGamePlayConfig = config;
        mDAUInterstitialGamePlayListener = listener;
        if (mDAUInterstitialGamePlayConfig == null) {
            return;
        }

        if (mDAUInterstitialGamePlayListener == null) {
            return;
        }
        if (config.playinters == 3) {
            if (!getAppIdPid(mDAUInterstitialGamePlayConfig.adzUnionIdVals)) {
                return;
            }
            mGamePlayInterPid = admobPid;
            mInterGamePlayAdzId = config.adzId;
            mGamePlayInterAdLoadListener = addGamePlayInterAdLoadListener(listener);
        }

        AdmobRequestFactory.getInstance(mContext).initAdmob(mDAUInterstitialGamePlayConfig);
    }

    /**
     * Same flow as loadInterstitial for the game-play slot, refreshed from AdsFacade's type-3
     * interstitial config.
     */
    @Override
    public void loadGamePlayInterstitial() {
        needLoadGameInters = true;
        Logger2.LogDByDebug("admob loadGamePlayInterstitial");
        if (!mMobileAdsInit) {
            return;
        }
        if (mDAUInterstitialGamePlayConfig == null) {
            return;
        }

        if (mDAUInterstitialGamePlayListener == null) {
            return;
        }

        InterstitialConfig interstitialConfig = AdsFacade.getInstance().getIntersConfig(AdsTypeConst.ADS_TYPE_INTERS, 3);

        if (interstitialConfig != null && interstitialConfig.adzUnionType == 1) {//判断配置类型是否是admob这个渠道类型的
            if (mDAUInterstitialGamePlayConfig != interstitialConfig) {

                mDAUInterstitialGamePlayConfig = interstitialConfig;

                if (mGamePlayInterAdLoadListener != null) {

                    mGamePlayInterAdLoadListener = null;

                }
                //重新刷新数据
                initGamePlayInterstitial(interstitialConfig, mContext, mDAUInterstitialGamePlayListener);
            }
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                InterstitialAd.load(mContext, mGamePlayInterPid, getInterRequest(mContext, mDAUInterstitialGamePlayConfig), mGamePlayInterAdLoadListener);
                interGamePlayStartTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * Game-play counterpart of addInterAdLoadListener, using the game-play state, start time and
     * retry runnable. Non-Admob revenue also goes to ReportManager slot 1.
     */
    private InterstitialAdLoadCallback addGamePlayInterAdLoadListener(final InterstitialListener listener) {
        return new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
                }
                Logger2.LogDByDebug("Admob GamePlayInterstitial FailedToLoad = " + loadAdError.getCode());
                listener.onReceiveAdFailed("Admob GamePlayInterstitial FailedToLoad = " + loadAdError.getCode());
                reportRequestAd(mDAUInterstitialGamePlayConfig);
                reportRotaRequestAd(mDAUInterstitialGamePlayConfig);
                reportRotaRequestAdFail(mDAUInterstitialGamePlayConfig, interGamePlayStartTime);
                reportRequestAdError(mDAUInterstitialGamePlayConfig, loadAdError.getCode(), loadAdError.getMessage(), interGamePlayStartTime);
                reloadIntersGamePlay();
                AdReporter.getInstance().reportErrorMsg(new AdReporter.AdErrorInfo(loadAdError.getCode(), loadAdError.getMessage()));
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
                }
                Logger2.LogDByDebug("Admob GamePlayInterstitial Loaded");
                mInterstitialAdGamePlay = interstitialAd;
                mGamePlayIntersLoadName = "";
                if (mInterstitialAdGamePlay.getResponseInfo() != null) {
                    mGamePlayIntersLoadName = mInterstitialAdGamePlay.getResponseInfo().getMediationAdapterClassName();
                }
                Logger2.LogDByDebug("Admob GamePlayInterstitial Loaded name : " + mGamePlayIntersLoadName);

                mInterGamePlayload = true;

                listener.onReceiveAdSuccess();
                reportRotaRequestAdSuccess(mDAUInterstitialGamePlayConfig, interGamePlayStartTime);
                if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                    reportRequestAd(mDAUInterstitialGamePlayConfig);
                    reportRequestAdScucess(mDAUInterstitialGamePlayConfig, interGamePlayStartTime);
                }
                reportRotaRequestAd(mDAUInterstitialGamePlayConfig);
                AdReporter.getInstance().reportAdSuccess();

                mInterstitialAdGamePlay.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {

                        Logger2.LogE(" onPaidEvent mGamePlayInterstitialAd adValue.getValueMicros() : " + adValue.getValueMicros());
                        if (adValue != null && adValue.getValueMicros() > 0) {
                            AdmobHelper.getInstance().reportAdmobAppPurchase(adValue, platformId, mDAUInterstitialGamePlayConfig, mGamePlayIntersLoadName);
                            String price = TypeUtil.microsToPrice(adValue.getValueMicros());
                            if (AdmobAdRevenueUtil.needUpRevenue(adValue, mGamePlayIntersLoadName)) {
                                if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                                    reportPrice(mDAUInterstitialGamePlayConfig, price, 1);
                                } else {
                                    ReportManager.getInstance().putPriceValues(1, price);
                                }
                            }
                        }
                    }
                });

                mInterstitialAdGamePlay.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        Logger2.LogDByDebug("Admob GamePlayInterstitial onAdClicked");
                        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            reportClickAd(mDAUInterstitialGamePlayConfig);
                        }
                        listener.onClickAd();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        Logger2.LogDByDebug("Admob GamePlayInterstitial Closed");
                        closeGamePlayInter();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        Logger2.LogDByDebug("Admob GamePlayInterstitial onAdFailedToShowFullScreenContent");
                        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            reportShowAdAdError(mDAUInterstitialGamePlayConfig, adError.getCode(), adError.getMessage());
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        Logger2.LogDByDebug("Admob GamePlayInterstitial onAdImpression");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        Logger2.LogDByDebug("Admob GamePlayInterstitial Opened");
                        listener.onShowAd();
                        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            gamePlayIntersShowTime = System.currentTimeMillis() / 1000;
                            reportShowAd(mDAUInterstitialGamePlayConfig);
                        }
                        reportPlatformBack(mDAUInterstitialGamePlayConfig);
                    }
                });
            }
        };
    }

    /**
     * Same as showInterstitial for the game-play slot. The 2 s guard reads the shared
     * mIntersCloseTime, so a recent close of the main slot also blocks this one.
     */
    @Override
    public void showGamePlayInterstitial(String label) {
        long sinceClose = System.currentTimeMillis() - mIntersCloseTime;

        if (sinceClose < 2000) {
            return;
        }

        if (mDAUInterstitialGamePlayConfig == null) {
            return;
        }
        reportPlatformRequest(mDAUInterstitialGamePlayConfig);
        if (mInterGamePlayload && mInterstitialAdGamePlay != null) {
            Logger2.LogDByDebug("mGamePlayInterstitialAd show");
            FullScreenManager.getInstance(mContext).addFullScreenView(new FullScreenManager.TouchCloseListener() {
                @Override
                public void onTouchCloseAd() {
                    closeGamePlayInter();
                }
            });
            isGamePlayInterClose = false;
            mInterstitialAdGamePlay.show((Activity) mContext);
            mInterGamePlayload = false;
        } else {
            Logger2.LogDByDebug("admob The Game Play interstitial wasn't loaded yet. isInterWaitLoad : " + isInterGamePlayWaitLoad);
            if (isInterGamePlayWaitLoad) {
                mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
                mHandler.postDelayed(InterTimeDownRunnableGamePlay, 0);
            }
        }
    }

    /**
     * Game-play counterpart of closeInter. It writes the same mIntersCloseTime and takes its
     * display duration from gamePlayIntersShowTime.
     */
    private void closeGamePlayInter() {
        if (isGamePlayInterClose) {
            return;
        }
        isGamePlayInterClose = true;
        mIntersCloseTime = System.currentTimeMillis();
        mDAUInterstitialGamePlayListener.onCloseAd();
        reloadCloseIntersGamePlay();

        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
            int closeTime = (int) (System.currentTimeMillis() / 1000 - gamePlayIntersShowTime);
            Logger2.LogDByDebug("Admob GamePlayInterstitial Closed closeTime : " + closeTime);
            Logger2.LogDByDebug("Admob GamePlayInterstitial Closed intersShowTime : " + gamePlayIntersShowTime);
            if (gamePlayIntersShowTime != 0 && closeTime >= 0) {
                gamePlayIntersShowTime = 0;

                reportIntersClose(mDAUInterstitialGamePlayConfig, closeTime);
            }
        }

        FullScreenManager.getInstance(mContext).removeFullScreenView();
    }

    /**
     * Rewarded-interstitial counterpart of initVideo, keeping its pid in mInsertVideoIds.
     */
    @Override
    public void initInsertVideo(VideoConfig config, Context context, InsertVideoListener listener) {
        mContext = context;
        mDAUInsertVideoConfig = config;
        mDAUInsertVideoListener = listener;
        Logger2.LogDByDebug("initInsertVideo mMobileAdsInit : " + mMobileAdsInit);
        if (mDAUInsertVideoConfig == null) {
            return;
        }

        if (mDAUInsertVideoListener == null) {
            return;
        }

        if (!getAppIdPid(config.adzUnionIdVals)) {
            return;
        }

        mInsertVideoAdzId = config.adzId;
        Logger2.LogDByDebug("initInsertVideo");
        mInsertVideoIds = admobPid;
        mInsertVideoLoaded = false;
    }

    /**
     * Same flow as loadVideo for the rewarded-interstitial slot, refreshed from AdsFacade's type-1
     * video config and loaded as a RewardedInterstitialAd.
     */
    @Override
    public void loadInsertVideo() {
        needLoadInterVideo = true;
        Logger2.LogDByDebug("Admob loadInsertVideo ");
        if (!mMobileAdsInit) {
            return;
        }
        if (mDAUInsertVideoConfig == null) {
            return;
        }

        if (mDAUInsertVideoListener == null) {
            return;
        }

        VideoConfig videosConfig = AdsFacade.getInstance().getVideoConfig(AdsTypeConst.ADS_TYPE_VIDEO, 1);


        if (videosConfig != null && videosConfig.adzUnionType == 1) {//判断配置类型是否是admob这个渠道类型的
            if (mDAUInsertVideoConfig != videosConfig) {

                mDAUInsertVideoConfig = videosConfig;

                //重新刷新数据
                initInsertVideo(videosConfig, mContext, mDAUInsertVideoListener);
            }
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                RewardedInterstitialAd.load(mContext, mInsertVideoIds, (AdRequest) getRequest(mContext), rewardedInterLoadCallback);
                videoInterStartTime = System.currentTimeMillis();
            }
        });
    }


    /**
     * Shared callback for every rewarded-interstitial load, mirroring rewardedVideoLoadCallback.
     * It reads the slot's current config and listener when it fires.
     */
    RewardedInterstitialAdLoadCallback rewardedInterLoadCallback = new RewardedInterstitialAdLoadCallback() {
        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            mInsertVideoLoaded = false;
            Logger2.LogDByDebug("InsertVideo AdFailedToLoad = " + loadAdError.getCode());
            mDAUInsertVideoListener.onVideoAdFailedToLoad("InsertVideo AdFailedToLoad = " + loadAdError.getCode());

            // Retries use the rewarded-interstitial backoff and its own counter.
            reloadInsertVideoForFailed();

            reportRequestAd(mDAUInsertVideoConfig);
            reportRotaRequestAd(mDAUInsertVideoConfig);
            reportRotaRequestAdFail(mDAUInsertVideoConfig, videoInterStartTime);
            reportRequestAdError(mDAUInsertVideoConfig, loadAdError.getCode(), loadAdError.getMessage(), videoInterStartTime);
            AdReporter.getInstance().reportErrorMsg(new AdReporter.AdErrorInfo(loadAdError.getCode(), loadAdError.getMessage()));
        }

        @Override
        public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedAd) {
            mInsertVideoLoaded = true;
            Logger2.LogDByDebug("admob onInsertVideoAdLoaded");
            mInsertVideoAd = rewardedAd;
            mInsertVideoLoadName = "";
            if (mInsertVideoAd.getResponseInfo() != null) {
                mInsertVideoLoadName = mInsertVideoAd.getResponseInfo().getMediationAdapterClassName();
            }
            Logger2.LogDByDebug("Admob Insert Video Loaded name : " + mInsertVideoLoadName);
            // Video ad is loaded.
            mDAUInsertVideoListener.onVideoAdLoaded();
            reportRotaRequestAdSuccess(mDAUInsertVideoConfig, videoInterStartTime);
            if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                reportRequestAd(mDAUInsertVideoConfig);
                reportRequestAdScucess(mDAUInsertVideoConfig, videoInterStartTime);
            }
            reportRotaRequestAd(mDAUInsertVideoConfig);
            AdReporter.getInstance().reportAdSuccess();

            mInsertVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {

                    Logger2.LogE(" onPaidEvent mInsertVideoAd adValue.getValueMicros() : " + adValue.getValueMicros());
                    if (adValue != null && adValue.getValueMicros() > 0) {
                        AdmobHelper.getInstance().reportAdmobAppPurchase(adValue, platformId, mDAUInsertVideoConfig, mInsertVideoLoadName);
                        String price = TypeUtil.microsToPrice(adValue.getValueMicros());
                        if (AdmobAdRevenueUtil.needUpRevenue(adValue, mInsertVideoLoadName)) {
                            if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                                reportPrice(mDAUInsertVideoConfig, price, 1);
                            } else {
                                ReportManager.getInstance().putPriceValues(4, price);
                            }
                        }
                    }
                }
            });

            mInsertVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    Logger2.LogDByDebug("admob InsertVideo Clicked");
                    if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportClickAd(mDAUInsertVideoConfig);
                    }
                    mDAUInsertVideoListener.onVideoAdClick();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    Logger2.LogDByDebug("admob InsertVideo AdClosed");
                    closeInsertVideo();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    Logger2.LogDByDebug("admob InsertVideo FailedToShow error : " + adError.getCode());
                    if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportShowAdAdError(mDAUInsertVideoConfig, adError.getCode(), adError.getMessage());
                    }
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    Logger2.LogDByDebug("admob InsertVideo onAdImpression");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    Logger2.LogDByDebug("admob InsertVideo AdOpened");
                    mDAUInsertVideoListener.onVideoStarted();
                    if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportShowAd(mDAUInsertVideoConfig);
                    }
                }
            });
        }

    };

    /**
     * Rewarded-interstitial counterpart of closeVideo, guarded by isInsertVideoClose, with the
     * completion report gated by mInsertVideoComplete.
     */
    private void closeInsertVideo() {
        if (isInsertVideoClose) {
            return;
        }
        isInsertVideoClose = true;
        mDAUInsertVideoListener.onVideoCompleted();
        if (mInsertVideoComplete && TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {// 插播播放完成
            reportVideoCompleted(mDAUInsertVideoConfig);
        }
        mInsertVideoLoaded = false;
        mDAUInsertVideoListener.onVideoAdClosed();
        Logger2.LogDByDebug("admob InsertVideo AdClosed  initVideo: ");
        loadInsertVideo();

        FullScreenManager.getInstance(mContext).removeFullScreenView();
    }

    /**
     * Rewarded-interstitial counterpart of showVideo, with the same Activity checks and
     * reset-before-show order.
     */
    @Override
    public void showInsertVideo() {
        if (mInsertVideoAd != null && mInsertVideoLoaded) {
            Context context = mContext;
            if (context == null || ((Activity) mContext).isFinishing()) {
                return;
            }
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInsertVideoComplete = false;
                    FullScreenManager.getInstance(mContext).addFullScreenView(new FullScreenManager.TouchCloseListener() {
                        @Override
                        public void onTouchCloseAd() {
                            closeInsertVideo();
                        }
                    });
                    isInsertVideoClose = false;
                    mInsertVideoAd.show((Activity) mContext, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            Logger2.LogDByDebug("admob InsertVideo onUserEarnedReward");
                            mDAUInsertVideoListener.onVideoRewarded(rewardItem.getType());
                            mInsertVideoComplete = true;
                        }
                    });
                    mInsertVideoLoaded = false;
                }
            });
        } else {
            if (null != mDAUInsertVideoListener) {
                mDAUInsertVideoListener.onVideoAdFailedToLoad("播放失败");
            }
        }
    }

    /**
     * False until a rewarded-interstitial object exists; after that it follows mInsertVideoLoaded.
     */
    @Override
    public boolean isInsertVideoReady() {
        if (mInsertVideoAd != null) {
            return mInsertVideoLoaded;
        } else {
            Logger2.LogE("No init InsertVideo");
            return false;
        }
    }


    /**
     * Ignores the label. True from onAdLoaded until the next show.
     */
    @Override
    public boolean isInterstitialReady(String label) {
        return mInterload;
    }

    /**
     * Game-play counterpart, also ignoring the label.
     */
    @Override
    public boolean isGamePlayInterstitialReady(String label) {
        return mInterGamePlayload;
    }

    /**
     * Acts only while the game wants a banner shown, with mAdPos choosing which AdView. Both null
     * checks matter because a banner kind may never have been initialized.
     */
    @Override
    public void pause(Context context) {

        if (!mGameShowBanner) {
            return;
        }

        if (mAdPos < 100) {
            Logger2.LogDByDebug("admob banner pause");
            if (mBanner != null) {
                mBanner.pause();
            }
        } else {
            Logger2.LogDByDebug("admob collasp banner pause");
            if (mCollaspBanner != null) {
                mCollaspBanner.pause();
            }
        }
    }

    /**
     * Mirror of pause, under the same mGameShowBanner and mAdPos rules.
     */
    @Override
    public void resume(Context context) {

        if (!mGameShowBanner) {
            return;
        }

        if (mAdPos < 100) {
            Logger2.LogDByDebug("admob banner resume");
            if (mBanner != null) {
                mBanner.resume();
            }
        } else {
            Logger2.LogDByDebug("admob collasp banner resume");
            if (mCollaspBanner != null) {
                mCollaspBanner.resume();
            }
        }
    }

    @Override
    public void stop(Context context) {
    }

    /**
     * Sends a new-style analytics event for show (2), click (3) and video completion (6). Every
     * other type, including the request (0) and success (1) calls from the report methods, does
     * nothing. Banner shows (adzType 0) are dropped while NewEventManager reporting is off.
     * reClick is attached only to clicks, with 1 marking a repeat click.
     */
    public void adsOnNewEvent(int type, AdConfig3 config, int reClick) {

        if (type == 2 && config.adzType == 0 && !NewEventManager.getInstance().isReportEnabled()) {
            return;
        }

        if (type == 2 || type == 3 || type == 6) {

            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("jhsdk", "admob");
            paramMap.put("appId", AdsFacade.getInstance().appId);

            paramMap.put("platId", platformId);
            paramMap.put("adzId", config.adzId);
            if (type == 3) {
                paramMap.put("reClick", reClick);
            }

            paramMap.put("setId", config.setId);
            paramMap.put("flowGroupId", config.flowGroupId);
            paramMap.put("rotaId", config.rotaId);

            // adzType indexes dbt_ad_adzCode, so an adzType above 4 would throw here.
            paramMap.put("adzCode", dbt_ad_adzCode[config.adzType]);

            paramMap.putAll(NewEventManager.getInstance().getCommonParams());

            // The event name is dbt_ad_event[type]; for example, type 3 sends dbt_ad_click.
            BaseActivityHelper.onNewEvent(dbt_ad_event[type], paramMap, new int[]{1, 4});
        }
    }

    public void adsOnNewEvent(int type, AdConfig3 config) {
        adsOnNewEvent(type, config, 0);
    }

    /**
     * Show report (upType 3). It resets the click state for the adzId and arms the completion
     * report. It sends the query-string report with game params and a real-time map report, bumps
     * the interstitial show level for adzType 1, raises the show new event and counts the show for
     * limits.
     */
    protected void reportShowAd(AdConfig3 sspConfig) {
        clickMap.put(sspConfig.adzId, false);

        canReportVideoCompleted = true;

        // getReportMap returns a new map on each call, so the entries added to paramMap below do
        // not change this query string.
        String reportParams = AdReportManager.getInstance().getParam(getReportMap(sspConfig)) + AdReportManager.getInstance().getGameParam() + "&upType=3";
        Logger2.LogDByDebug("DAUAdsManagerAdmob admob平台 展示上报 3 adzType : " + sspConfig.adzType);
        AdReportManager.getInstance().reportSever(reportParams);

        HashMap<String, Object> paramMap = getReportMap(sspConfig);
        paramMap.putAll(AdEventReporter.getInstance().getGameParam());
        paramMap.put("upType", 3);
        AdEventReporter.getInstance().reportEventSeverRealTime(paramMap);

        if (sspConfig.adzType == 1) {
            UserApp curApp = UserApp.curApp();
            handleAdsLevel(curApp, "inters_show_level");
        }

        adsOnNewEvent(2, sspConfig);

        setAdmobNumCount(sspConfig.adzId, 3);
    }

    /**
     * Finds the stored config whose adzId matches. It checks banner, collapsible banner, both
     * interstitials, cold and hot splash, video and rewarded interstitial in that order, so the
     * first match wins when ids repeat. If that config has a limit other than 0,0,0,0, it bumps
     * AdCountManager's counter keyed by adzType, adzId and upType minus one.
     */
    private void setAdmobNumCount(String adzId, int upType) {
        AdConfig3 config = null;
        if (mDAUBannerConfig != null && TextUtils.equals(mDAUBannerConfig.adzId, adzId)) {
            config = mDAUBannerConfig;
        } else if (mDAUCollaspBannerConfig != null && TextUtils.equals(mDAUCollaspBannerConfig.adzId, adzId)) {
            config = mDAUCollaspBannerConfig;
        } else if (mDAUInterstitialConfig != null && TextUtils.equals(mDAUInterstitialConfig.adzId, adzId)) {
            config = mDAUInterstitialConfig;
        } else if (mDAUInterstitialGamePlayConfig != null && TextUtils.equals(mDAUInterstitialGamePlayConfig.adzId, adzId)) {
            config = mDAUInterstitialGamePlayConfig;
        } else if (AdmobAppOpenAdManager.getInstance().mSplashConfig != null && TextUtils.equals(AdmobAppOpenAdManager.getInstance().mSplashConfig.adzId, adzId)) {
            config = AdmobAppOpenAdManager.getInstance().mSplashConfig;
        } else if (AdmobAppOpenAdManager.getInstance().mHotSplashConfig != null && TextUtils.equals(AdmobAppOpenAdManager.getInstance().mHotSplashConfig.adzId, adzId)) {
            config = AdmobAppOpenAdManager.getInstance().mHotSplashConfig;
        } else if (mDAUVideoConfig != null && TextUtils.equals(mDAUVideoConfig.adzId, adzId)) {
            config = mDAUVideoConfig;
        } else if (mDAUInsertVideoConfig != null && TextUtils.equals(mDAUInsertVideoConfig.adzId, adzId)) {
            config = mDAUInsertVideoConfig;
        }

        if (config != null && config.timesLimit != null && !TextUtils.equals(config.timesLimit, "0,0,0,0")) {
            // Example: adzType 1, adzId abc and upType 3 give the key 1_abc_all_2.
            int real_upType = upType - 1;
            AdCountManager.getInstance().setNumCount(config.adzType + "_" + config.adzId + "_all_" + real_upType);
        }

    }


    /**
     * Request report (upType 1). It arms the request-error flag, sends the query-string and map
     * reports and counts the request for limits; the type-0 new-event call does nothing.
     */
    protected void reportRequestAd(AdConfig3 sspConfig) {
        canReportRequestError = true;
        String reportParams = AdReportManager.getInstance().getParam(getReportMap(sspConfig)) + "&upType=1";
        Logger2.LogDByDebug("DAUAdsManagerAdmob admob平台 请求上报 1 adzType : " + sspConfig.adzType);
        AdReportManager.getInstance().reportSever(reportParams);

        adsOnNewEvent(0, sspConfig);

        setAdmobNumCount(sspConfig.adzId, 1);

        HashMap<String, Object> paramMap = getReportMap(sspConfig);
        paramMap.put("upType", 1);
        AdEventReporter.getInstance().reportEventSever(paramMap);
    }

    /**
     * Success report (upType 2) with fill time. It arms the show-error flag and counts the success
     * for limits; the type-1 new-event call does nothing.
     */
    protected void reportRequestAdScucess(AdConfig3 sspConfig, double startTime) {
        canReportShowError = true;
        double fillTime = System.currentTimeMillis() - startTime;

        String reportParams = AdReportManager.getInstance().getParam(getReportMap(sspConfig)) + "&upType=2";
        HashMap<String, Object> paramMap = getReportMap(sspConfig);
        // The ms difference is checked before conversion, so an exact 0 leaves fillTime out.
        // Otherwise it becomes seconds, negatives become -1 and anything over 300 becomes 300.
        // Example: a load started 2340 ms ago sends fillTime=2.3.
        if (fillTime != 0) {
            fillTime = fillTime / 1000;
            if (fillTime < 0) {
                fillTime = -1;
            }
            if (fillTime > limitTime) {
                fillTime = limitTime;
            }
            String fillTimeStr = String.format(Locale.US, "%.1f", fillTime);
            reportParams += "&fillTime=" + fillTimeStr;
            Logger2.LogD("DAUAdsManagerAdmob admob平台 成功上报 fillTime : " + fillTimeStr + " param : " + reportParams);
            paramMap.put("fillTime", fillTime);
        }

        Logger2.LogDByDebug("DAUAdsManagerAdmob admob平台 成功上报 2 adzType : " + sspConfig.adzType);
        AdReportManager.getInstance().reportSever(reportParams);


        paramMap.put("upType", 2);
        AdEventReporter.getInstance().reportEventSever(paramMap);
        adsOnNewEvent(1, sspConfig);
        setAdmobNumCount(sspConfig.adzId, 2);
    }

    /**
     * Single-platform timeout report (upType 10), sent here only by the splash callback for the
     * timeout error.
     */
    public void reportReqOutAdFail(AdConfig3 sspConfig) {
        String reportParams = AdReportManager.getInstance().getParam(getReportMap(sspConfig)) + "&upType=10";
        Logger2.LogDByDebug("DAUAdsManagerAdmob 单平台超时 10 adzType : " + sspConfig.adzType);
        AdReportManager.getInstance().reportSever(reportParams);

        HashMap<String, Object> paramMap = getReportMap(sspConfig);
        paramMap.put("upType", 10);
        AdEventReporter.getInstance().reportEventSever(paramMap);
    }


    /**
     * Completion report (upType 16), sent at most once per show report because of
     * canReportVideoCompleted. Configs with adzType 4 also bump the persisted video_click_level
     * counter.
     */
    protected void reportVideoCompleted(AdConfig3 sspConfig) {


        if (!canReportVideoCompleted) {
            return;
        }

        canReportVideoCompleted = false;


        String reportParams = AdReportManager.getInstance().getParam(getReportMap(sspConfig)) + AdReportManager.getInstance().getGameParam() + "&upType=16";
        Logger2.LogDByDebug("DAUAdsManagerAdmob admob平台 视频播放完成上报 16 adzType : " + sspConfig.adzType);
        AdReportManager.getInstance().reportSever(reportParams);

        HashMap<String, Object> paramMap = getReportMap(sspConfig);
        paramMap.putAll(AdEventReporter.getInstance().getGameParam());
        paramMap.put("upType", 16);
        AdEventReporter.getInstance().reportEventSever(paramMap);

        if (sspConfig.adzType == 4) {
            UserApp curApp = UserApp.curApp();
            handleAdsLevel(curApp, "video_click_level");
        }
        adsOnNewEvent(6, sspConfig);
    }


    /**
     * Sends the interstitial display duration in seconds as itstCloseTime with upType 13.
     */
    public void reportIntersClose(AdConfig3 sspConfig, int closeTime) {
        String reportParams = AdReportManager.getInstance().getParam(getReportMap(sspConfig)) + "&upType=13&itstCloseTime=" + closeTime;
        Logger2.LogDByDebug("DAUAdsManagerAdmob admob平台 插屏展示时间 13 adzType : " + sspConfig.adzType);
        AdReportManager.getInstance().reportSever(reportParams);

        HashMap<String, Object> paramMap = getReportMap(sspConfig);
        paramMap.put("itstCloseTime", closeTime);
        paramMap.put("upType", 13);
        AdEventReporter.getInstance().reportEventSever(paramMap);
    }

    /**
     * Platform click report (upType 12), reached here through reportVideoClick and
     * reportInsertVideoClick.
     */
    public void reportPlatformClick(AdConfig3 sspConfig) {
        String reportParams = AdReportManager.getInstance().getParam(getReportMap(sspConfig)) + "&upType=12";
        Logger2.LogDByDebug("DAUAdsManagerAdmob 游戏位点击 12 adzType : " + sspConfig.adzType + "  adzId " + sspConfig.adzId);
        AdReportManager.getInstance().reportSever(reportParams);

        HashMap<String, Object> paramMap = getReportMap(sspConfig);
        paramMap.put("upType", 12);
        AdEventReporter.getInstance().reportEventSever(paramMap);
    }

    /**
     * Platform request report (upType 5), sent from showHotSplash, from each interstitial show
     * attempt and from the rewarded request hooks.
     */
    public void reportPlatformRequest(AdConfig3 sspConfig) {
        String reportParams = AdReportManager.getInstance().getParam(getReportMap(sspConfig)) + "&upType=5";
        Logger2.LogDByDebug("DAUAdsManagerAdmob 游戏位请求 5 adzType : " + sspConfig.adzType + "  adzId " + sspConfig.adzId);
        AdReportManager.getInstance().reportSever(reportParams);

        HashMap<String, Object> paramMap = getReportMap(sspConfig);
        paramMap.put("upType", 5);
        AdEventReporter.getInstance().reportEventSever(paramMap);


    }

    /**
     * Platform back report (upType 6), sent when an interstitial opens, when a hot splash shows
     * and from the rewarded back hooks.
     */
    public void reportPlatformBack(AdConfig3 sspConfig) {
        String reportParams = AdReportManager.getInstance().getParam(getReportMap(sspConfig)) + "&upType=6";
        Logger2.LogDByDebug("DAUAdsManagerAdmob 游戏位成功 6 adzType : " + sspConfig.adzType + "  adzId " + sspConfig.adzId);
        AdReportManager.getInstance().reportSever(reportParams);

        HashMap<String, Object> paramMap = getReportMap(sspConfig);
        paramMap.put("upType", 6);
        AdEventReporter.getInstance().reportEventSever(paramMap);

    }

    /**
     * Click report (upType 4). A click counts only after a show report has created the adzId
     * entry. The first click per show is reported in full, and repeats only send a repeat-click
     * new event. A full report also calls UserApp.setAllowShowInter(false), bumps the interstitial
     * click level for adzType 1 and counts the click for limits.
     */
    protected void reportClickAd(AdConfig3 sspConfig) {
        if (!clickMap.containsKey(sspConfig.adzId)) {
            return;
        }
        // True here means this show was already clicked once.
        if (clickMap.get(sspConfig.adzId)) {
            Logger2.LogDByDebug(" 新事件上报重复点击 ");
            adsOnNewEvent(3, sspConfig, 1);
            return;
        }
        clickMap.put(sspConfig.adzId, true);

        String pos = "";
        HashMap<String, Object> paramMap = getReportMap(sspConfig);
        // Click position is attached only for banners (adzType 0) and is read from
        // mBannerContainer.
        if (sspConfig.adzType == 0) {
            pos = "&pos=" + getBannerClickPos();
            paramMap.put("pos", getBannerClickPos());
        }
        Logger2.LogD("reportClickAd clickPos : " + pos);
        // The query string comes from a fresh getReportMap, so the banner position reaches it only
        // through the separately appended pos text, not the paramMap entry.
        String reportParams = AdReportManager.getInstance().getParam(getReportMap(sspConfig)) + AdReportManager.getInstance().getGameParam() + "&upType=4" + pos;

        Logger2.LogDByDebug("DAUAdsManagerAdmob admob平台 点击上报 4 adzType : " + sspConfig.adzType);
        AdReportManager.getInstance().reportSever(reportParams);
        UserApp.setAllowShowInter(false);

        paramMap.putAll(AdEventReporter.getInstance().getGameParam());
        paramMap.put("upType", 4);
        AdEventReporter.getInstance().reportEventSever(paramMap);

        if (sspConfig.adzType == 1) {
            UserApp curApp = UserApp.curApp();
            handleAdsLevel(curApp, "inters_click_level");
        }
        adsOnNewEvent(3, sspConfig);

        setAdmobNumCount(sspConfig.adzId, 4);
    }

    /**
     * Show-error new event (type 8), sent at most once per armed success report.
     */
    public void reportShowAdAdError(AdConfig3 sspConfig, int error, String msg) {
        if (!canReportShowError) {
            return;
        }
        canReportShowError = false;
        adsOnNewEventError(8, sspConfig, error, msg);
    }

    /**
     * Request-error handling, run at most once per armed request report. When the online parameter
     * REPORT_REQUEST_AD_FAIL parses true, it sends a upType 23 report with backTime in seconds.
     * The request-error new event (type 7) follows only while NewEventManager reporting is on.
     */
    public void reportRequestAdError(AdConfig3 sspConfig, int error, String msg, double startTime) {
        if (!canReportRequestError) {
            return;
        }
        canReportRequestError = false;

        boolean onlineReport = TypeUtil.parseBoolean(BaseActivityHelper.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL"), false);
        if (onlineReport) {
            String reportParams = AdReportManager.getInstance().getParam(getReportMap(sspConfig)) + "&upType=23";

            // Example: a failure 4500 ms after the start gives backTime 4.5; negatives become -1
            // and values over 300 become 300.
            double fastTime = (System.currentTimeMillis() - startTime) / 1000;

            if (fastTime < 0) {
                fastTime = -1;
            }

            if (fastTime > limitTime) {
                fastTime = limitTime;
            }

            String backTime = String.format(Locale.US, "%.1f", fastTime);
            reportParams += "&backTime=" + backTime;
            Logger2.LogE("DAUAdsManagerAdmob admob平台 失败上报 backTime : " + backTime + " param : " + reportParams);
            AdReportManager.getInstance().reportSever(reportParams);

            HashMap<String, Object> paramMap = getReportMap(sspConfig);
            paramMap.put("backTime", fastTime);
            paramMap.put("upType", 23);
            AdEventReporter.getInstance().reportEventSever(paramMap);
        }

        if (!NewEventManager.getInstance().isReportEnabled()) {
            return;
        }

        adsOnNewEventError(7, sspConfig, error, msg);
    }

    /**
     * Builds the error new event with its code and message. Unlike adsOnNewEvent, it sends for
     * whatever type it is given, and adzType must be 0 to 4 for the code lookup.
     */
    public void adsOnNewEventError(int type, AdConfig3 config, int code, String msg) {//打点（adsRequestError(请求错误) adsShowError(展示错误)）

        HashMap<String, Object> paramMap = new HashMap<>();
        paramMap.put("jhsdk", "admob");
        paramMap.put("appId", AdsFacade.getInstance().appId);

        paramMap.put("adzId", config.adzId);
        paramMap.put("setId", config.setId);
        paramMap.put("flowGroupId", config.flowGroupId);
        paramMap.put("rotaId", config.rotaId);

        paramMap.put("platId", platformId);
        paramMap.put("adzCode", dbt_ad_adzCode[config.adzType]);

        paramMap.put("adzErrorCode", code);
        paramMap.put("adzErrorMsg", msg);

        paramMap.putAll(NewEventManager.getInstance().getCommonParams());

        BaseActivityHelper.onNewEvent(dbt_ad_event[type], paramMap, new int[]{1, 4});
    }

    /**
     * Rota request report (upType 7), sent for every load result whichever adapter served it.
     */
    public void reportRotaRequestAd(AdConfig3 sspConfig) {
        String reportParams = AdReportManager.getInstance().getParam(getReportMap(sspConfig)) + "&upType=7";
        Logger2.LogDByDebug("DAUAdsManagerAdmob 广告位 总请求 7 adzType : " + sspConfig.adzType);
        AdReportManager.getInstance().reportSever(reportParams);
        HashMap<String, Object> paramMap = getReportMap(sspConfig);
        paramMap.put("upType", 7);
        AdEventReporter.getInstance().reportEventSever(paramMap);


    }

    /**
     * Rota success report (upType 21) with fillTime in seconds: -1 for negative values and capped
     * at 300. Example: a fill 12.34 s after the start sends fillTime=12.3; one at 400 s sends
     * 300.0.
     */
    public void reportRotaRequestAdSuccess(AdConfig3 sspConfig, double startTime) {

        double fastTime = (System.currentTimeMillis() - startTime) / 1000;

        if (fastTime < 0) {
            fastTime = -1;
        }

        if (fastTime > limitTime) {
            fastTime = limitTime;
        }

        String fillTime = String.format(Locale.US, "%.1f", fastTime);

        String reportParams = AdReportManager.getInstance().getParam(getReportMap(sspConfig)) + "&upType=21&fillTime=" + fillTime;
        Logger2.LogE("DAUAdsManagerAdmob 广告位 总请求 fillTime : " + fillTime);
        Logger2.LogE("DAUAdsManagerAdmob 广告位 总请求耗时 21 adzType : " + sspConfig.adzType + " param : " + reportParams);
        AdReportManager.getInstance().reportSever(reportParams);
        HashMap<String, Object> paramMap = getReportMap(sspConfig);
        paramMap.put("fillTime", fastTime);
        paramMap.put("upType", 21);
        AdEventReporter.getInstance().reportEventSever(paramMap);


    }

    /**
     * Rota failure report (upType 9) with backTime in seconds capped at 300. Negative values are
     * kept as computed.
     */
    public void reportRotaRequestAdFail(AdConfig3 sspConfig, double startTime) {

        double fastTime = (System.currentTimeMillis() - startTime) / 1000;

        if (fastTime > limitTime) {
            fastTime = limitTime;
        }

        String backTime = String.format(Locale.US, "%.1f", fastTime);

        String reportParams = AdReportManager.getInstance().getParam(getReportMap(sspConfig)) + "&upType=9&backTime=" + backTime;
        Logger2.LogDByDebug("DAUAdsManagerAdmob 广告位 总失败 9 adzType : " + sspConfig.adzType);
        Logger2.LogE("广告位总请求失败111222 backTime : " + backTime);
        Logger2.LogE("广告位总请求失败111222 param : " + reportParams);
        AdReportManager.getInstance().reportSever(reportParams);
        HashMap<String, Object> paramMap = getReportMap(sspConfig);
        paramMap.put("backTime", fastTime);
        paramMap.put("upType", 9);
        AdEventReporter.getInstance().reportEventSever(paramMap);


    }

    /**
     * Price report (upType 22). The query string carries the price text as given; the map carries
     * it parsed by TypeUtil.parsePrice.
     */
    public void reportPrice(AdConfig3 adzConfig, String price, int priceType) {
        String reportParams = AdReportManager.getInstance().getParam(getReportMap(adzConfig)) + "&showPrice=" + price + "&priceType=" + priceType + "&upType=22";
        Logger2.LogE("DAUAdsManagerAdmob bidding 价格上报 22 adzType : " + adzConfig.adzType + " param : " + reportParams);
        AdReportManager.getInstance().reportSever(reportParams);

        HashMap<String, Object> paramMap = getReportMap(adzConfig);
        paramMap.put("showPrice", TypeUtil.parsePrice(price));
        paramMap.put("priceType", priceType);
        paramMap.put("upType", 22);
        AdEventReporter.getInstance().reportEventSever(paramMap);
    }

    /**
     * Common report fields from a config plus platformId. A new map is built on each call, so
     * callers can add upType and timings freely.
     */
    private HashMap<String, Object> getReportMap(AdConfig3 config) {
        HashMap<String, Object> upParams = new HashMap<String, Object>();
        upParams.put("adzType", config.adzType);
        upParams.put("platformId", platformId);//admob

        upParams.put("adzId", config.adzId);
        upParams.put("setId", config.setId);
        upParams.put("flowGroupId", config.flowGroupId);
        upParams.put("rotaId", config.rotaId);

        upParams.put("adzReserved", config.adzReserved);
        upParams.put("setReserved", config.setReserved);
        upParams.put("flowGroupReserved", config.flowGroupReserved);
        upParams.put("rotaReserved", config.rotaReserved);
        return upParams;
    }


    /**
     * Click position inside mBannerContainer, given as getBanner_X and getBanner_Y divided by the
     * container's width and height, each with three decimals. Example: 540 and 30 in a 1080 by 120
     * container give 0.500,0.250.
     */
    private String getBannerClickPos() {
        int bannerWidth = mBannerContainer.getWidth();
        int bannerHeight = mBannerContainer.getHeight();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        float density = dm.density;

        Logger2.LogD("getBannerClickPos width : " + bannerWidth);
        Logger2.LogD("getBannerClickPos height : " + bannerHeight);
        Logger2.LogD("getBannerClickPos scale : " + density);

        float width_x = (float) mBannerContainer.getBanner_X() / (float) mBannerContainer.getWidth();
        float height_y = (float) mBannerContainer.getBanner_Y() / (float) mBannerContainer.getHeight();

        Logger2.LogD("getBannerClickPos width_x : " + width_x);
        Logger2.LogD("getBannerClickPos height_y : " + height_y);

        // The separator is forced to a dot so locales with a decimal comma cannot break the
        // comma-joined pair.
        DecimalFormat decimalFormat = new DecimalFormat("0.000");
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        String clickPos = decimalFormat.format(width_x) + "," + decimalFormat.format(height_y);
        return clickPos;
    }

    /**
     * Rewarded hooks: each forwards the current slot config to the matching platform report and
     * does nothing if the slot was never initialized.
     */
    @Override
    public void reportVideoRequest() {
        VideoConfig videoConfig = mDAUVideoConfig;
        if (videoConfig == null) {
            return;
        }
        reportPlatformRequest(videoConfig);
    }

    @Override
    public void reportVideoBack() {
        VideoConfig videoConfig = mDAUVideoConfig;
        if (videoConfig == null) {
            return;
        }
        reportPlatformBack(videoConfig);
    }

    @Override
    public void reportVideoClick() {
        VideoConfig videoConfig = mDAUVideoConfig;
        if (videoConfig == null) {
            return;
        }
        reportPlatformClick(videoConfig);
    }

    /**
     * Rewarded-interstitial hooks, with the same behavior for mDAUInsertVideoConfig.
     */
    @Override
    public void reportInsertVideoRequest() {
        VideoConfig videoConfig = mDAUInsertVideoConfig;
        if (videoConfig == null) {
            return;
        }
        reportPlatformRequest(videoConfig);
    }

    @Override
    public void reportInsertVideoBack() {
        VideoConfig videoConfig = mDAUInsertVideoConfig;
        if (videoConfig == null) {
            return;
        }
        reportPlatformBack(videoConfig);
    }

    @Override
    public void reportInsertVideoClick() {
        VideoConfig videoConfig = mDAUInsertVideoConfig;
        if (videoConfig == null) {
            return;
        }
        reportPlatformClick(videoConfig);
    }

    /**
     * Mediation adapter class name of the Admob network itself. Load names equal to it are treated
     * as Admob fills for reporting and pricing.
     */
    static String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";

    /**
     * After the base class applies the new config map, both banner kinds are rebuilt from
     * AdsFacade's current configs.
     */
    @Override
    public void reSetConfig(Map<String, AdConfig3> map) {
        super.reSetConfig(map);
        reSetBannerConfig();
        reSetCollaspBannerConfig();
    }

    /**
     * Acts only once the SDK is initialized and a banner was set up before, and only for an Admob
     * config (adzUnionType 1). It removes and destroys the old AdView, builds and loads a new one,
     * and the next showBanner attaches it because it has no parent yet.
     */
    private void reSetBannerConfig() {
        Logger2.LogDByDebug("admob reSetBannerConfig");
        if (mMobileAdsInit && mDAUBannerConfig != null && mDAUBannerListener != null) {
            BannerConfig bannerConfig = AdsFacade.getInstance().getBannerConfig(AdsTypeConst.ADS_TYPE_BANNER, 0);
            if (bannerConfig != null && bannerConfig.adzUnionType == 1) {
                mDAUBannerConfig = bannerConfig;
                if (mBanner != null) {
                    ViewGroup parent = (ViewGroup) mBanner.getParent();
                    if (parent != null) {
                        parent.removeView(mBanner);
                    }
                    mBanner.destroy();
                    mBanner = null;
                }
                initBanner(mDAUBannerConfig, mContext, mDAUBannerListener);
                loadBanner();
            }
        }
    }

    /**
     * Collapsible counterpart of reSetBannerConfig, using AdsFacade's type-1 banner config.
     */
    private void reSetCollaspBannerConfig() {
        Logger2.LogDByDebug("admob reSetCollaspBannerConfig");
        if (mMobileAdsInit && mDAUCollaspBannerConfig != null && mDAUCollaspBannerListener != null) {
            BannerConfig bannerConfig = AdsFacade.getInstance().getBannerConfig(AdsTypeConst.ADS_TYPE_BANNER, 1);
            if (bannerConfig != null && bannerConfig.adzUnionType == 1) {
                mDAUCollaspBannerConfig = bannerConfig;
                if (mCollaspBanner != null) {
                    ViewGroup parent = (ViewGroup) mCollaspBanner.getParent();
                    if (parent != null) {
                        parent.removeView(mCollaspBanner);
                    }
                    mCollaspBanner.destroy();
                    mCollaspBanner = null;
                }
                initCollaspBanner(mDAUCollaspBannerConfig, mContext, mDAUCollaspBannerListener);
                loadCollaspBanner();
            }
        }
    }

    /**
     * Increments a counter persisted under the event name in UserApp's shared preferences and
     * emits a level when it hits a threshold. Example: the 10th count matches ads_click_nums[3]
     * and emits level 4. Counts past 1000 never match again.
     */
    private void handleAdsLevel(Context context, String event) {
        int clickNum = UserApp.curApp().getSharePrefParamIntValue(event, 0);
        clickNum++;
        UserApp.curApp().setSharePrefParamIntValue(event, clickNum);

        for (int i = 0; i < ads_click_nums.length; i++) {
            if (clickNum == ads_click_nums[i]) {
                onEventByAdsClickNum(context, event, ads_click_levels[i]);
                return;
            }
        }
    }

    /**
     * Sends the level to StatisticManager as a map, and to CountStatistic and PlatformAnalytics as
     * a name such as inters_show_level_4.
     */
    private static void onEventByAdsClickNum(Context context, String event, int level) {

        Logger2.LogD("onEventByAdsClickNum统计SDK-触发广告行为累计，事件名：" + event + "，等级：" + level);
        HashMap<String, Object> map = new HashMap<>();
        map.put("level", level);//广告行为的累计等级
        StatisticManager.onEvent(event, map, 1);

        String name = event + "_" + level;
        CountStatistic.onEvent(name);
        PlatformAnalytics.onEvent(name);

    }

    /**
     * Only logs; banner sizes are not recomputed on rotation.
     */
    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        Logger2.LogDByDebug("admob 横竖屏切换了，广告切换 ，" + newConfig.orientation);
    }

    /**
     * Never consumes the back press.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

}
