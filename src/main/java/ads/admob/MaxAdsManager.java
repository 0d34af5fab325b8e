/*
 * Connects the shared ads layer to the AppLovin MAX SDK for banner, interstitial, rewarded video
 * and app-open splash ads, and reports every load, show, click, completion and revenue event to
 * the reporting servers. One lazily created instance keeps one MAX ad object per format, together
 * with the config and listener it was initialized with. SDK callbacks forward each outcome to that
 * listener and to the report helpers at the end of the class. onEnterGame must run initSdk before
 * a load failure can schedule a retry, because mHandler is created there. Each report helper sends
 * the same config fields twice, once as a query string and once as a map, tagged with a platform
 * id chosen from the network name recorded at load time.
 */
package ads.admob;

import ads.sdk.config.AdConfig3;
import ads.sdk.config.BannerConfig;
import ads.sdk.config.InterstitialConfig;
import ads.sdk.config.SplashAdConfig;
import ads.sdk.config.VideoConfig;
import ads.sdk.listener.BannerListener;
import ads.sdk.listener.InsertVideoListener;
import ads.sdk.listener.InterstitialListener;
import ads.sdk.listener.SplashListener;
import ads.sdk.util.AdCountManager;
import ads.sdk.util.Logger2;

import ads.core.AdEventReporter;
import ads.core.AdReportManager;
import ads.core.AdsFacade;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.ads.MaxAdRevenueUtil;
import com.google.ads.MaxReportManager;
import com.ads.adapters.AmazonInitManager;
import com.ads.adapters.AppLovinSdkManager;
import com.ads.adapters.AppOpenSplashManager;
import com.ads.adapters.PurchaseReporter;
import com.jh.configmanager.AdTypeConstants;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.ConfigValueUtil;
import com.weltaria.common.utils.UserIdUtil;
import com.safedk.android.internal.special.SpecialsBridge;
import com.tallara.common.statistic.AdEventConfig;
import com.tallara.common.statistic.EventLogger;
import com.tallara.common.statistic.EventTracker;
import com.tallara.common.statistic.StatisticEventReporter;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Overrides the ad and lifecycle hooks of BaseAdsManager. Several lifecycle hooks are left empty,
 * so only pause and resume act on the banner.
 */
public class MaxAdsManager extends BaseAdsManager {


    /**
     * Shared instance, created by the first getInstance call and never replaced after that.
     */
    static MaxAdsManager instance;

    /**
     * Double-checked creation: the class lock is taken only while instance is still null, so later
     * calls return the existing object without locking.
     */
    public static BaseAdsManager getInstance() {
        if (instance == null) {
            synchronized (MaxAdsManager.class) {
                if (instance == null) {
                    instance = new MaxAdsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Nothing is released here. The banner view is destroyed only in reSetBannerConfig, just
     * before a replacement is built.
     */
    @Override
    public void onDestroy() {

    }

    /**
     * The base class applies the new config map first, so the banner lookup in reSetBannerConfig
     * sees the updated configs.
     */
    @Override
    public void reSetConfig(Map<String, AdConfig3> map) {
        super.reSetConfig(map);

        reSetBannerConfig();
    }

    /**
     * Acts only when a banner was initialized earlier, meaning both its config and its listener
     * are stored. It re-reads the slot-0 banner config and rebuilds the view only if that config
     * still belongs to this manager's union type, then starts a fresh load.
     */
    private void reSetBannerConfig() {
        Logger2.LogDByDebug("max reSetBannerConfig");
        if (mDAUBannerConfig != null && mDAUBannerListener != null) {
            //重置Banner配置
            BannerConfig config = AdsFacade.getInstance().getBannerConfig(AdTypeConstants.ADS_TYPE_BANNER, 0);
            // When the new banner config belongs to another union type, the current view and
            // config are left untouched.
            if (config != null && config.adzUnionType == UNION_TYPE_MAX) {
                mDAUBannerConfig = config;

                // The old view is detached from its container before it is destroyed, so the
                // container never keeps a destroyed view. It is then nulled so that nothing else
                // touches it before initBanner assigns the replacement.
                if (bannerAdView != null) {
                    ViewGroup viewParent = (ViewGroup) bannerAdView.getParent();
                    if (viewParent != null) {
                        viewParent.removeView(bannerAdView);
                    }
                    SpecialsBridge.maxAdViewDestroy(bannerAdView);
                    bannerAdView = null;
                }

                //加载新的banner
                initBanner(mDAUBannerConfig, mContext, mDAUBannerListener);
                loadBanner();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Hides the banner and stops auto-refresh. setBannerVisibility ignores the call while the game
     * has not asked for a banner.
     */
    @Override
    public void pause(Context context) {
        log(" pause ");
        setBannerVisibility(false);
    }

    /**
     * Shows the banner again and restarts auto-refresh, but only if the game had requested it
     * through showBanner.
     */
    @Override
    public void resume(Context context) {
        log(" resume ");
        setBannerVisibility(true);
    }

    @Override
    public void stop(Context context) {

    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {

    }

    /**
     * Current MAX banner view. initBanner replaces it, and reSetBannerConfig nulls it just before
     * a rebuild.
     */
    private MaxAdView bannerAdView;
    private BannerConfig mDAUBannerConfig;
    private BannerListener mDAUBannerListener;
    private MaxInterstitialAd interstitialAd;
    private InterstitialConfig mDAUInterstitialConfig;
    private InterstitialListener mDAUInterstitialListener;

    private MaxRewardedAd rewardedAd;
    private VideoConfig mDAUVideoConfig;
    private InsertVideoListener mDAUVideoListener;
    private SplashAdConfig mDAUSplashConfig;
    private SplashListener mDAUSplashListener;
    /**
     * Set by startRquestAds, by each init method, or by the onEnterGame fallback. It is cast to
     * Activity when the MAX ads and the banner container are created, so it must hold an Activity
     * at those points.
     */
    private Context mContext;
    /**
     * Full-screen overlay added once to the activity's content view. The banner view is placed
     * inside it by showBannerView.
     */
    private RelativeLayout mBannerContainer;
    /**
     * Banner placement given to showBanner: 1 aligns to the bottom, 2 to the top, and any other
     * value falls back to the bottom.
     */
    private int mBannerPosition;
    /**
     * Pixel height computed in initBanner. It stays 0 until then, and in that case getBannerHeight
     * defers to the base class.
     */
    private int mBannerHeight;


    /**
     * Set by reportShowAd and cleared by the first reportClickAd after it, so at most one click is
     * reported per show. The flag is shared by all formats, so a show of one format arms the click
     * report of another.
     */
    private boolean canReportClick = false;
    /**
     * Works the same way as canReportClick, but for completion reports. It is also armed by every
     * reportShowAd.
     */
    private boolean canReportVideoCompleted = false;
    /**
     * Ids sent as platformId. PLATFORM is used for AppLovin-served ads and for all rota and
     * platform reports; PLATFORM_EXCHANGE is used when the loaded network name equals
     * NETWORKNAME_EXCHANGE.
     */
    private static int PLATFORM = 760;
    private static int PLATFORM_EXCHANGE = 805;
    /**
     * Compared exactly against MaxAd.getNetworkName(). An ad served by any other network matches
     * neither name and gets only the rota reports.
     */
    private static String NETWORKNAME = "AppLovin";
    private static String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";


    private static long ONE_HOUR_TIME = 60 * 60;

    private static String TAG = "DAUAdsManagerMax ";
    /**
     * True after showBanner and false after hiddenBanner. It decides whether a freshly loaded
     * banner is displayed or kept hidden, and whether pause and resume touch the view.
     */
    private boolean mGameShowBanner;
    /**
     * Fixed retry delay in milliseconds (30000 ms = 30 s), used when reloadAdType is 1.
     */
    private int DELAY_TIME = 30000;

    /**
     * Starts at 1 but initSdk overwrites it from the online config, with 2 as the fallback. Any
     * value other than 1 or 2 schedules no retry after a load failure.
     */
    private int reloadAdType = 1;   //0 无策略， 1 固定时间策略  2  指数退避策略

    /**
     * Created in initSdk on the caller's Looper. The load-failure retry paths post to it, so they
     * need initSdk to have run first.
     */
    private Handler mHandler;

    /**
     * Epoch milliseconds stored as doubles and set when the object is built. Each is reset
     * whenever a load of that format is issued, so fill and back times measure a single request.
     */
    private double bannerStartTime = System.currentTimeMillis();
    private double interStartTime = System.currentTimeMillis();
    private double videoStartTime = System.currentTimeMillis();
    private double splashStartTime = System.currentTimeMillis();
    /**
     * Upper bound in seconds for reported durations. For example, a 412.7 s wait is reported as
     * 300.0.
     */
    private final double limitTime = 300;

    /**
     * Counts consecutive load failures for the exponential backoff. onAdLoaded resets it to 0, so
     * the next failure starts again at a 2 s delay.
     */
    private int reloadInterCount = 0;
    private int reloadVideoCount = 0;
    /**
     * Network name of the last loaded ad of each format. The later display, click, completion and
     * revenue callbacks read it to choose between the bidding and exchange platform ids.
     */
    private String mBannerLoadName;
    private String mIntersLoadName;
    private String mVideoLoadName;
    private String mSplashLoadName;

    /**
     * Union type value that marks a config as served by this manager. reSetBannerConfig,
     * loadInterstitial and loadVideo check it.
     */
    private static final int UNION_TYPE_MAX = 3;

    @Override
    public void initApplication(Application application) {

    }

    /**
     * Only records the context. Loads begin through the load methods, after the matching init
     * call.
     */
    @Override
    public void startRquestAds(Context context) {
        log("startRquestAds");
        mContext = context;
    }


    /**
     * Must be given an Activity context. It builds a new MaxAdView for the config's ad unit id,
     * wires the load and revenue listeners, computes the adaptive height and asks for Amazon bid
     * parameters. It does not start a load; loadBanner or reSetBannerConfig does that.
     */
    @Override
    public void initBanner(BannerConfig config, Context context, BannerListener listener) {
        log(" initBanner config : " + config);

        this.mContext = context;
        this.mDAUBannerConfig = config;
        this.mDAUBannerListener = listener;

        // The container is created and added to the activity only once, even if initBanner runs
        // again after a config reset.
        if (mBannerContainer == null) {
            mBannerContainer = new RelativeLayout(context);
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ((Activity) mContext).addContentView(mBannerContainer, params);
        }
        log(" loadBanner ");
        // adzUnionIdVals is used as the MAX ad unit id.
        bannerAdView = new MaxAdView(mDAUBannerConfig.adzUnionIdVals, (Activity)mContext);
        bannerAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {

                log(" Banner onAdExpanded : ");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                log(" Banner onAdCollapsed : ");
            }

            // Banners are shown as soon as they load. If the game has not asked for one, the view
            // is kept hidden and refresh is paused; otherwise showBanner attaches it and makes it
            // visible.
            @Override
            public void onAdLoaded(MaxAd ad) {
                log(" Banner toString : " + ad.toString());
                if (!mGameShowBanner) {
                    bannerAdView.setVisibility(View.GONE);
                    // This extra parameter is set before stopAutoRefresh so that refresh pauses at
                    // once rather than after the current refresh cycle.
                    bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                    bannerAdView.stopAutoRefresh();
                } else {
                    Logger2.LogDByDebug("max loaded显示Banner");
                    showBanner(mBannerPosition);
                }

                mBannerLoadName = ad.getNetworkName();
                log(" Banner onAdLoaded networkName: " + mBannerLoadName);
                // Request, success and show are all reported at load time, because a loaded banner
                // is displayed right away. The exchange network is tagged with PLATFORM_EXCHANGE;
                // ads from other networks skip these three reports.
                if (TextUtils.equals(mBannerLoadName, NETWORKNAME)) {
                    log(" Banner onAdLoaded Applovin Bidding");
                    reportRequestAd(mDAUBannerConfig, false);
                    reportRequestAdScucess(mDAUBannerConfig, false, bannerStartTime);
                    reportShowAd(mDAUBannerConfig, false);
                } else if (TextUtils.equals(mBannerLoadName, NETWORKNAME_EXCHANGE)) {
                    log(" Banner onAdLoaded Applovin Exchange");
                    reportRequestAd(mDAUBannerConfig, true);
                    reportRequestAdScucess(mDAUBannerConfig, true, bannerStartTime);
                    reportShowAd(mDAUBannerConfig, true);
                }
                // Rota request and success reports are sent for every network, always under
                // PLATFORM.
                reportRotaRequestAd(mDAUBannerConfig);
                reportRotaRequestAdSuccess(mDAUBannerConfig, bannerStartTime);
                // The reset lets the next auto-refresh load measure its own fill time. For
                // example, a banner requested at 0 ms that loads at 2500 ms reports 2.5, and the
                // next refresh is timed from 2500 ms.
                bannerStartTime = System.currentTimeMillis();
                mDAUBannerListener.onReceiveAdSuccess();
                mDAUBannerListener.onShowAd();
            }

            // Failures are always reported under the bidding platform, because no network name is
            // known yet. No reload is scheduled here, unlike the interstitial and video paths.
            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                log(" Banner onAdLoadFailed : ");
                reportRequestAd(mDAUBannerConfig, false);
                reportRequestAdError(config, false, error.getCode(), error.getMessage(), bannerStartTime);
                reportRotaRequestAd(mDAUBannerConfig);
                reportRotaRequestAdFail(mDAUBannerConfig, bannerStartTime);
                mDAUBannerListener.onReceiveAdFailed(" Banner FailedToLoad = " + error.getCode());

            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log(" Banner onAdDisplayFailed : ");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" Banner onAdDisplayed : ");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(" Banner onAdHidden : ");
            }

            // The listener is notified for every click. The server click report goes out only if a
            // show has armed canReportClick since the last reported click.
            @Override
            public void onAdClicked(MaxAd ad) {
                log(" Banner onAdClicked : ");
                mDAUBannerListener.onClickAd();
                if (TextUtils.equals(mBannerLoadName, NETWORKNAME)) {
                    reportClickAd(mDAUBannerConfig, false);
                } else if (TextUtils.equals(mBannerLoadName, NETWORKNAME_EXCHANGE)) {
                    reportClickAd(mDAUBannerConfig, true);
                }
            }
        });

        // Revenue callbacks with no ad or no positive revenue are ignored. Otherwise the purchase
        // is reported, and the value is scaled by one million before formatting, so 0.0025 becomes
        // 2500.0.
        bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                if (maxAd == null || maxAd.getRevenue() <= 0) {
                    return;
                }
                PurchaseReporter.getInstance().reportMaxAppPurchase(maxAd, PLATFORM, mDAUBannerConfig, mBannerLoadName);
                double revenue = maxAd.getRevenue() * 1000000;
                String price = ConfigValueUtil.formatRevenue(revenue);
                // Price is sent only when needUpRevenue allows it. AppLovin and exchange ads go
                // through reportPrice with priceType 1; other networks go to MaxReportManager
                // under a pid built from the ad and the format index 0.
                if (MaxAdRevenueUtil.needUpRevenue(maxAd)) {
                    if (TextUtils.equals(mBannerLoadName, NETWORKNAME)) {
                        reportPrice(mDAUBannerConfig, price, 1, false);
                    } else if (TextUtils.equals(mBannerLoadName, NETWORKNAME_EXCHANGE)) {
                        reportPrice(mDAUBannerConfig, price, 1, true);
                    } else {
                        String pid = MaxAdRevenueUtil.getReportPid(maxAd, 0);
                        MaxReportManager.getInstance().reportPrice(pid, price);
                    }
                }
            }
        });

        // In portrait the adaptive height is taken for the activity's full width. In landscape it
        // is taken for a 360 dp width, which matches the 360 dp view width set in showBannerView.
        int heightDp = 0;
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            MaxAdFormat maxAdFormat = MaxAdFormat.BANNER;
            heightDp = maxAdFormat.getAdaptiveSize((Activity)mContext).getHeight();
        } else {
            heightDp = MaxAdFormat.BANNER.getAdaptiveSize(360, mContext).getHeight();
        }

        // Converts the dp height to pixels; for example, 50 dp at a density of 2.0 gives 100 px.
        // This pixel value becomes the view's layout height and the value returned by
        // getBannerHeight.
        int heightPx = AppLovinSdkUtils.dpToPx(this.mContext, heightDp);

        log("Adaptive Banner heightDp: " + heightDp + " heightPx: " + heightPx);
        mBannerHeight = heightPx;

        // Asks MAX for an adaptive banner, matching the adaptive height computed above.
        bannerAdView.setExtraParameter("adaptive_banner", "true");

        // The Amazon result may arrive after the view has been replaced or nulled, so the callback
        // checks the current field. Error, response and slot id are stored as local extras on the
        // view, each only when present.
        AmazonInitManager.getInstance(mContext).initMax(config, new AmazonInitManager.InitListener() {
            @Override
            public void onInitFail(String slotId) {

            }

            @Override
            public void onInitComplete(String slotId, DTBAdResponse adResponse, AdError adError) {
                if (bannerAdView == null) {
                    return;
                }
                if (adError != null) {
                    bannerAdView.setLocalExtraParameter("amazon_ad_error", adError);
                }
                if (adResponse != null) {
                    bannerAdView.setLocalExtraParameter("amazon_ad_response", adResponse);
                }
                if (!TextUtils.isEmpty(slotId)) {
                    bannerAdView.setLocalExtraParameter("amazon_ad_banner_slotid", slotId);
                }
            }
        });
    }


    /**
     * Builds a new MaxInterstitialAd on every call. The callbacks use the listener argument
     * captured here, while reports read the mDAUInterstitialConfig field. Loading starts from
     * loadInterstitial.
     */
    @Override
    public void initInterstitial(InterstitialConfig config, final Context context,
                                 final InterstitialListener listener) {
        this.mContext = context;
        this.mDAUInterstitialConfig = config;
        this.mDAUInterstitialListener = listener;

        log(" initInterstitial id : " + config.adzUnionIdVals);
        interstitialAd = new MaxInterstitialAd(config.adzUnionIdVals, (Activity)mContext);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                log(" Inters toString : " + ad.toString());
                // A successful load resets the backoff counter.
                reloadInterCount = 0;
                mIntersLoadName = ad.getNetworkName();
                log(" Inters onAdLoaded networkName: " + mIntersLoadName);

                // The listener is told about the load before the reports are sent. Show reports
                // wait until onAdDisplayed.
                listener.onReceiveAdSuccess();
                if (TextUtils.equals(mIntersLoadName, NETWORKNAME)) {
                    log(" Inters onAdLoaded Applovin Bidding");
                    reportRequestAd(mDAUInterstitialConfig, false);
                    reportRequestAdScucess(mDAUInterstitialConfig, false, interStartTime);
                } else if (TextUtils.equals(mIntersLoadName, NETWORKNAME_EXCHANGE)) {
                    log(" Inters onAdLoaded Applovin Exchange");
                    reportRequestAd(mDAUInterstitialConfig, true);
                    reportRequestAdScucess(mDAUInterstitialConfig, true, interStartTime);
                }
                reportRotaRequestAd(mDAUInterstitialConfig);
                reportRotaRequestAdSuccess(mDAUInterstitialConfig, interStartTime);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                log(" Inters onAdLoadFailed : ");
                reportRequestAd(mDAUInterstitialConfig, false);
                reportRequestAdError(mDAUInterstitialConfig, false, error.getCode(), error.getMessage(), interStartTime);
                reportRotaRequestAd(mDAUInterstitialConfig);
                reportRotaRequestAdFail(mDAUInterstitialConfig, interStartTime);
                listener.onReceiveAdFailed(" Inters onAdLoadFailed :"
                        + "   s : " + adUnitId
                        + " getCode : " + error.getCode() + " getMessage : " + error.getMessage());

                // With reloadAdType 1 the retry runs 30 s later. With 2 the delay doubles on each
                // consecutive failure. Both need mHandler from initSdk.
                if (reloadAdType == 1) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            log(" Inters failed reloadAd ");
                            interstitialAd.loadAd();
                            interStartTime = System.currentTimeMillis();
                        }
                    }, DELAY_TIME);
                } else if (reloadAdType == 2) {
                    reloadInterForFailed();
                }
            }

            // A failed display triggers an immediate reload so another ad can be ready. The
            // listener receives no callback in this case.
            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log(" Inters onAdDisplayFailed : ");
                log(" Inters displayFailed reloadAd ");
                interstitialAd.loadAd();
                interStartTime = System.currentTimeMillis();
            }

            // The show report follows the recorded network name. reportPlatformBack is sent for
            // every displayed interstitial, always under PLATFORM.
            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" Inters onAdDisplayed : ");
                listener.onShowAd();
                if (TextUtils.equals(mIntersLoadName, NETWORKNAME)) {
                    reportShowAd(mDAUInterstitialConfig, false);
                } else if (TextUtils.equals(mIntersLoadName, NETWORKNAME_EXCHANGE)) {
                    reportShowAd(mDAUInterstitialConfig, true);
                }
                reportPlatformBack(mDAUInterstitialConfig);
            }

            // The next ad is requested before onCloseAd, so loading is already under way when the
            // game resumes.
            @Override
            public void onAdHidden(MaxAd ad) {
                log(" Inters onAdHidden : ");
                interstitialAd.loadAd();
                interStartTime = System.currentTimeMillis();
                log(" Inters close reloadAd ");
                listener.onCloseAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log(" Inters onAdClicked : ");
                if (TextUtils.equals(mIntersLoadName, NETWORKNAME)) {
                    reportClickAd(mDAUInterstitialConfig, false);
                } else if (TextUtils.equals(mIntersLoadName, NETWORKNAME_EXCHANGE)) {
                    reportClickAd(mDAUInterstitialConfig, true);
                }
                listener.onClickAd();
            }
        });

        // Same revenue path as the banner, using format index 1 for networks other than AppLovin.
        interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                if (maxAd == null || maxAd.getRevenue() <= 0) {
                    return;
                }
                PurchaseReporter.getInstance().reportMaxAppPurchase(maxAd, PLATFORM, mDAUInterstitialConfig, mIntersLoadName);

                double revenue = maxAd.getRevenue() * 1000000;
                String price = ConfigValueUtil.formatRevenue(revenue);
                if (MaxAdRevenueUtil.needUpRevenue(maxAd)) {
                    if (TextUtils.equals(mIntersLoadName, NETWORKNAME)) {
                        reportPrice(mDAUInterstitialConfig, price, 1, false);
                    } else if (TextUtils.equals(mIntersLoadName, NETWORKNAME_EXCHANGE)) {
                        reportPrice(mDAUInterstitialConfig, price, 1, true);
                    } else {
                        String pid = MaxAdRevenueUtil.getReportPid(maxAd, 1);
                        MaxReportManager.getInstance().reportPrice(pid, price);
                    }
                }
            }
        });

        // Stores Amazon parameters on the current interstitial if it still exists. The slot id
        // uses its own interstitial key.
        AmazonInitManager.getInstance(mContext).initMax(config, new AmazonInitManager.InitListener() {
            @Override
            public void onInitFail(String slotId) {

            }

            @Override
            public void onInitComplete(String slotId, DTBAdResponse adResponse, AdError adError) {
                if (interstitialAd == null) {
                    return;
                }
                if (adError != null) {
                    interstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                }
                if (adResponse != null) {
                    interstitialAd.setLocalExtraParameter("amazon_ad_response", adResponse);
                }
                if (!TextUtils.isEmpty(slotId)) {
                    interstitialAd.setLocalExtraParameter("amazon_ad_inter_slotid", slotId);
                }
            }
        });
    }


    /**
     * MaxRewardedAd.getInstance returns the SDK's shared object for this ad unit id, so calling
     * initVideo again swaps its listeners instead of creating a second ad. The callbacks use the
     * listener argument captured here.
     */
    @Override
    public void initVideo(final VideoConfig config, final Context context,
                          final InsertVideoListener listener) {
        this.mContext = context;
        this.mDAUVideoConfig = config;
        this.mDAUVideoListener = listener;

        log(" initVideo id : " + config.adzUnionIdVals);
        rewardedAd = MaxRewardedAd.getInstance(config.adzUnionIdVals, (Activity)mContext);
        rewardedAd.setListener(new MaxRewardedAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                log(" Video toString : " + ad.toString());
                // A successful load resets the video backoff counter.
                reloadVideoCount = 0;
                mVideoLoadName = ad.getNetworkName();
                log(" Video onAdLoaded networkName: " + mVideoLoadName);
                listener.onVideoAdLoaded();
                if (TextUtils.equals(mVideoLoadName, NETWORKNAME)) {
                    log(" Video onAdLoaded Applovin Bidding");
                    reportRequestAd(mDAUVideoConfig, false);
                    reportRequestAdScucess(mDAUVideoConfig, false, videoStartTime);
                } else if (TextUtils.equals(mVideoLoadName, NETWORKNAME_EXCHANGE)) {
                    log(" Video onAdLoaded Applovin Exchange");
                    reportRequestAd(mDAUVideoConfig, true);
                    reportRequestAdScucess(mDAUVideoConfig, true, videoStartTime);
                }
                reportRotaRequestAd(mDAUVideoConfig);
                reportRotaRequestAdSuccess(mDAUVideoConfig, videoStartTime);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                reportRequestAd(mDAUVideoConfig, false);
                reportRequestAdError(mDAUVideoConfig, false, error.getCode(), error.getMessage(), videoStartTime);
                reportRotaRequestAd(mDAUVideoConfig);
                reportRotaRequestAdFail(mDAUVideoConfig, videoStartTime);
                log(" video onAdLoadFailed "
                        + " s : " + adUnitId
                        + " getCode : " + error.getCode() + " getMessage : " + error.getMessage());
                listener.onVideoAdFailedToLoad(" code : " + error.getCode());
                // Uses the same retry choices as interstitials: 30 s fixed, or exponential through
                // reloadVideoForFailed.
                if (reloadAdType == 1) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            log(" video failed reloadAd");
                            rewardedAd.loadAd();
                            videoStartTime = System.currentTimeMillis();
                        }
                    }, DELAY_TIME);
                } else if (reloadAdType == 2) {
                    reloadVideoForFailed();
                }
            }

            // A display failure triggers an immediate reload. The game listener is not told about
            // it.
            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log(" video onAdDisplayFailed : ");
                log(" video displayFailed reloadAd");
                rewardedAd.loadAd();
                videoStartTime = System.currentTimeMillis();
            }

            // Nothing is reported here. The video show report is sent from onRewardedVideoStarted
            // instead.
            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" video onAdDisplayed : ");
            }

            // The close is forwarded before the reload, and the start time is reset so the new
            // load's fill time is measured from here.
            @Override
            public void onAdHidden(MaxAd ad) {
                log(" video onAdHidden : ");
                listener.onVideoAdClosed();
                log(" video close reloadAd");
                rewardedAd.loadAd();
                videoStartTime = System.currentTimeMillis();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log(" video onAdClicked : ");
                if (TextUtils.equals(mVideoLoadName, NETWORKNAME)) {
                    reportClickAd(mDAUVideoConfig, false);
                } else if (TextUtils.equals(mVideoLoadName, NETWORKNAME_EXCHANGE)) {
                    reportClickAd(mDAUVideoConfig, true);
                }
                listener.onVideoAdClick();
            }

            // The show report arms canReportClick and canReportVideoCompleted for this playback.
            @Override
            public void onRewardedVideoStarted(MaxAd ad) {
                log(" video onRewardedVideoStarted : ");
                listener.onVideoStarted();
                if (TextUtils.equals(mVideoLoadName, NETWORKNAME)) {
                    reportShowAd(mDAUVideoConfig, false);
                } else if (TextUtils.equals(mVideoLoadName, NETWORKNAME_EXCHANGE)) {
                    reportShowAd(mDAUVideoConfig, true);
                }
            }

            // The listener always hears about completion. The server report goes out only once per
            // show, guarded by canReportVideoCompleted.
            @Override
            public void onRewardedVideoCompleted(MaxAd ad) {
                log(" video onRewardedVideoCompleted : ");
                listener.onVideoCompleted();
                if (TextUtils.equals(mVideoLoadName, NETWORKNAME)) {
                    reportVideoCompleted(mDAUVideoConfig, false);
                } else if (TextUtils.equals(mVideoLoadName, NETWORKNAME_EXCHANGE)) {
                    reportVideoCompleted(mDAUVideoConfig, true);
                }
            }

            // The reward contents are not passed on; the listener receives an empty string.
            @Override
            public void onUserRewarded(MaxAd ad, MaxReward reward) {
                log(" video onUserRewarded : ");
                listener.onVideoRewarded("");
            }
        });

        // Same revenue path as the banner, using format index 4 for networks other than AppLovin.
        rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                if (maxAd == null || maxAd.getRevenue() <= 0) {
                    return;
                }
                PurchaseReporter.getInstance().reportMaxAppPurchase(maxAd, PLATFORM, mDAUVideoConfig, mVideoLoadName);

                double revenue = maxAd.getRevenue() * 1000000;
                String price = ConfigValueUtil.formatRevenue(revenue);
                if (MaxAdRevenueUtil.needUpRevenue(maxAd)) {
                    if (TextUtils.equals(mVideoLoadName, NETWORKNAME)) {
                        reportPrice(mDAUVideoConfig, price, 1, false);
                    } else if (TextUtils.equals(mVideoLoadName, NETWORKNAME_EXCHANGE)) {
                        reportPrice(mDAUVideoConfig, price, 1, true);
                    } else {
                        String pid = MaxAdRevenueUtil.getReportPid(maxAd, 4);
                        MaxReportManager.getInstance().reportPrice(pid, price);
                    }
                }
            }
        });

        // Stores Amazon parameters on the current rewarded ad if it exists, under the video
        // slot-id key.
        AmazonInitManager.getInstance(mContext).initMax(config, new AmazonInitManager.InitListener() {
            @Override
            public void onInitFail(String slotId) {

            }

            @Override
            public void onInitComplete(String slotId, DTBAdResponse adResponse, AdError adError) {
                if (rewardedAd == null) {
                    return;
                }
                if (adError != null) {
                    rewardedAd.setLocalExtraParameter("amazon_ad_error", adError);
                }
                if (adResponse != null) {
                    rewardedAd.setLocalExtraParameter("amazon_ad_response", adResponse);
                }
                if (!TextUtils.isEmpty(slotId)) {
                    rewardedAd.setLocalExtraParameter("amazon_ad_video_slotid", slotId);
                }
            }
        });
    }

    /**
     * Delegates loading and display to AppOpenSplashManager and registers new callbacks on each
     * call. The callbacks use the listener argument, while mDAUSplashListener holds the listener
     * from the latest call.
     */
    @Override
    public void initSplash(final ViewGroup container, SplashAdConfig config, final Context context, final SplashListener listener) {
        Logger2.LogDByDebug("MAX initSplash");
        this.mDAUSplashConfig = config;
        this.mDAUSplashListener = listener;
        log(" initSplash id : " + config.adzUnionIdVals);
        AppOpenSplashManager.getInstance().setAdListener(new AppOpenSplashManager.SplashAdListener() {
            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" splash onAdDisplayed: " + mSplashLoadName);
                listener.onShowAd();
                if (TextUtils.equals(mSplashLoadName, NETWORKNAME)) {
                    log(" splash onAdDisplayed Applovin Bidding");
                    reportShowAd(mDAUSplashConfig, false);
                } else if (TextUtils.equals(mSplashLoadName, NETWORKNAME_EXCHANGE)) {
                    log(" splash onAdDisplayed Applovin Exchange");
                    reportShowAd(mDAUSplashConfig, true);
                }
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, int errorCode, String errorMsg) {
                log(" splash onAdDisplayFailed: " + mSplashLoadName);
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                // A null ad leaves the previously recorded network name in place.
                if (ad != null) {
                    mSplashLoadName = ad.getNetworkName();
                }
                log(" splash onAdLoaded: " + mSplashLoadName);
                listener.onReceiveAdSuccess();
                if (TextUtils.equals(mSplashLoadName, NETWORKNAME)) {
                    log(" splash onAdLoaded Applovin Bidding");
                    reportRequestAd(mDAUSplashConfig, false);
                    reportRequestAdScucess(mDAUSplashConfig, false, splashStartTime);
                } else if (TextUtils.equals(mSplashLoadName, NETWORKNAME_EXCHANGE)) {
                    log(" splash onAdLoaded Applovin Exchange");
                    reportRequestAd(mDAUSplashConfig, true);
                    reportRequestAdScucess(mDAUSplashConfig, true, splashStartTime);
                }
                reportRotaRequestAd(mDAUSplashConfig);
                reportRotaRequestAdSuccess(mDAUSplashConfig, splashStartTime);

                // If a later initSplash call stored a different listener while these callbacks are
                // still registered, that listener is also told about the load.
                if (mDAUSplashListener != null && mDAUSplashListener != listener) {
                    mDAUSplashListener.onReceiveAdSuccess();
                }
            }

            // Per-network failure reports depend on the name from an earlier successful load.
            // Before any splash has loaded, the name is null and only the listener and rota
            // reports run.
            @Override
            public void onAdLoadFailed(String adUnitId, int errorCode, String errorMsg) {
                log(" splash onAdLoadFailed errorCode: " + errorCode + " errorMsg: " + errorMsg);
                listener.onReceiveAdFailed(errorMsg);
                if (TextUtils.equals(mSplashLoadName, NETWORKNAME)) {
                    log(" splash onAdLoadFailed Applovin Bidding");
                    reportRequestAd(mDAUSplashConfig, false);
                    reportRequestAdError(mDAUSplashConfig, false, errorCode, errorMsg, splashStartTime);
                } else if (TextUtils.equals(mSplashLoadName, NETWORKNAME_EXCHANGE)) {
                    log(" splash onAdLoadFailed Applovin Exchange");
                    reportRequestAd(mDAUSplashConfig, true);
                    reportRequestAdError(mDAUSplashConfig, true, errorCode, errorMsg, splashStartTime);
                }
                reportRotaRequestAd(mDAUSplashConfig);
                reportRotaRequestAdFail(mDAUSplashConfig, splashStartTime);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log(" splash onAdClicked: " + mSplashLoadName);
                listener.onClickAd();
                if (TextUtils.equals(mSplashLoadName, NETWORKNAME)) {
                    log(" splash onAdClicked Applovin Bidding");
                    reportClickAd(mDAUSplashConfig, false);
                } else if (TextUtils.equals(mSplashLoadName, NETWORKNAME_EXCHANGE)) {
                    log(" splash onAdClicked Applovin Exchange");
                    reportClickAd(mDAUSplashConfig, true);
                }
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(" splash onAdHidden: " + mSplashLoadName);
                listener.onCloseAd();
            }
        });

        AppOpenSplashManager.getInstance().setRevenueListener(new AppOpenSplashManager.RevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd maxAd) {
                if (maxAd == null || maxAd.getRevenue() <= 0) {
                    return;
                }
                PurchaseReporter.getInstance().reportMaxAppPurchase(maxAd, PLATFORM, mDAUSplashConfig, mSplashLoadName);

                double revenue = maxAd.getRevenue() * 1000000;
                String price = ConfigValueUtil.formatRevenue(revenue);
                if (MaxAdRevenueUtil.needUpRevenue(maxAd)) {
                    if (TextUtils.equals(mSplashLoadName, NETWORKNAME)) {
                        reportPrice(mDAUSplashConfig, price, 1, false);
                    } else if (TextUtils.equals(mSplashLoadName, NETWORKNAME_EXCHANGE)) {
                        reportPrice(mDAUSplashConfig, price, 1, true);
                    } else {
                        String pid = MaxAdRevenueUtil.getReportPid(maxAd, 3);
                        MaxReportManager.getInstance().reportPrice(pid, price);
                    }
                }
            }
        });
        // The request timeout comes from the config's reqOutTime, converted by convertTimeout.
        AppOpenSplashManager.getInstance().setRequestOutTime(ConfigValueUtil.convertTimeout(mDAUSplashConfig.reqOutTime));

        // The timer is reset just before initSplash so that the fill and back times cover this
        // request.
        splashStartTime = System.currentTimeMillis();
        boolean result = AppOpenSplashManager.getInstance().initSplash(context, mDAUSplashConfig.adzUnionIdVals, mDAUSplashConfig);
        // A false result from the splash manager is passed to the listener as an "init error"
        // failure.
        if (!result) {
            listener.onReceiveAdFailed("init error");
        }
    }

    @Override
    public void removeSplash(Context context) {
        Logger2.LogDByDebug("MAX removeSplash");

    }

    /**
     * Sends a platform request report only when hotsplash is 1. This method makes no display call
     * itself.
     */
    @Override
    public void showSplash() {
        Logger2.LogDByDebug("MAX showSplash");
        if (mDAUSplashConfig.hotsplash == 1) {
            reportPlatformRequest(mDAUSplashConfig);
        }

    }

    /**
     * A hot splash reuses the normal splash path with the new config and listener.
     */
    @Override
    public void initHotSplash(final ViewGroup container, SplashAdConfig config, final Context context, final SplashListener listener) {
        initSplash(container, config, context, listener);
    }

    /**
     * Always returns true, whatever the splash state.
     */
    @Override
    public boolean showHotSplash() {
        showSplash();
        return true;
    }

    /**
     * Requires an earlier initInterstitial, since it needs a stored config and listener. It
     * re-reads the slot-0 interstitial config and rebuilds the ad if that config is still a MAX
     * one and is a different object. It then loads whichever ad exists.
     */
    @Override
    public void loadInterstitial() {
        Logger2.LogDByDebug("max loadInterstitial");
        if (mDAUInterstitialConfig != null && mDAUInterstitialListener != null) {
            InterstitialConfig config = AdsFacade.getInstance().getIntersConfig(AdTypeConstants.ADS_TYPE_INTERS, 0);
            if (config != null && config.adzUnionType == UNION_TYPE_MAX) {
                // The comparison is by reference, so a new config object with identical values
                // still triggers a rebuild.
                if (mDAUInterstitialConfig != config) {
                    mDAUInterstitialConfig = config;
                    initInterstitial(mDAUInterstitialConfig, mContext, mDAUInterstitialListener);
                }
            }

            if (interstitialAd != null) {
                log(" interstitialAd.loadAd(); ");
                interstitialAd.loadAd();
                interStartTime = System.currentTimeMillis();
            } else {
                Logger2.LogDByDebug("interstitialAd is null");
            }
        }
    }

    /**
     * Follows the same flow as loadInterstitial, for the rewarded video config and ad.
     */
    @Override
    public void loadVideo() {
        Logger2.LogDByDebug("max loadVideo");
        if (mDAUVideoConfig != null && mDAUVideoListener != null) {
            VideoConfig config = AdsFacade.getInstance().getVideoConfig(AdTypeConstants.ADS_TYPE_VIDEO, 0);
            if (config != null && config.adzUnionType == UNION_TYPE_MAX) {
                if (mDAUVideoConfig != config) {
                    mDAUVideoConfig = config;
                    initVideo(mDAUVideoConfig, mContext, mDAUVideoListener);
                }
            }

            if (rewardedAd != null) {
                rewardedAd.loadAd();
                videoStartTime = System.currentTimeMillis();
            } else {
                Logger2.LogDByDebug("rewardedAd is null");
            }
        }
    }

    /**
     * Requires initBanner to have stored a config and listener. It only starts the load;
     * displaying happens in onAdLoaded.
     */
    @Override
    public void loadBanner() {
        if (mDAUBannerConfig != null && mDAUBannerListener != null) {
            if (bannerAdView != null) {
                bannerAdView.loadAd();
                bannerStartTime = System.currentTimeMillis();
            } else {
                Logger2.LogE("No init Banner");
            }
        }
    }

    /**
     * The location argument is ignored. Readiness depends only on whether the MAX interstitial
     * exists and has an ad cached.
     */
    @Override
    public boolean isInterstitialReady(String location) {
        if (interstitialAd != null && interstitialAd.isReady()) {
            log(" isInterstitialReady true : ");
            return true;
        }
        log(" isInterstitialReady false : ");
        return false;
    }

    @Override
    public boolean isVideoReady() {
        if (rewardedAd != null && rewardedAd.isReady()) {
            log(" isVideoReady  true ");
            return true;
        }
        log(" isVideoReady  false ");
        return false;
    }

    /**
     * The platform request is reported even when no ad is ready, as long as a config exists. The
     * ad is shown only if it is ready.
     */
    @Override
    public void showInterstitial(String location) {
        log(" showInterstitial location : " + location);
        if (mDAUInterstitialConfig == null) {
            return;
        }
        reportPlatformRequest(mDAUInterstitialConfig);

        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.showAd();
        }
    }

    /**
     * No platform request is reported here. Callers use reportVideoRequest for that.
     */
    @Override
    public void showVideo() {
        log(" showVideo isReady: " + (rewardedAd != null && rewardedAd.isReady()));
        if (rewardedAd != null && rewardedAd.isReady()) {
            rewardedAd.showAd();
        }
    }

    /**
     * The view stays attached to its container and is only hidden with refresh paused. Clearing
     * the flag also keeps later loads hidden.
     */
    @Override
    public void hiddenBanner() {
        log(" hiddenBanner ");
        mGameShowBanner = false;
        if (bannerAdView != null) {
            bannerAdView.setVisibility(View.GONE);
            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            bannerAdView.stopAutoRefresh();
        }
    }

    @Override
    public void showBanner(int adPos) {
        showBanner(adPos, false);
    }

    /**
     * isHighMemorySDK is ignored. The flag and position are stored first, because onAdLoaded and
     * setBannerVisibility read them.
     */
    @Override
    public void showBanner(int adPos, boolean isHighMemorySDK) {
        log(" showBanner adPos : " + adPos);
        mGameShowBanner = true;
        mBannerPosition = adPos;
        showBannerView();
    }

    @Override
    public void showBanner(int adPos, boolean isHighMemorySDK, int bannerTopY) {
        // bannerTopY is ignored and isHighMemorySDK is always passed as false.
        log("showBanner  isHighMemorySDK  mBannerTopY");
        showBanner(adPos, false);
    }

    /**
     * Returns the adaptive pixel height once initBanner has computed it, and the base class value
     * before that.
     */
    @Override
    public int getBannerHeight() {
        if (mBannerHeight > 0) {
            return mBannerHeight;
        }

        return super.getBannerHeight();
    }

    /**
     * When no init call has supplied a context, the main activity from UserAppHelper is used
     * before the SDK is initialized.
     */
    @Override
    public void onEnterGame() {
        log("onEnterGame");
        if (mContext == null) {
            mContext = UserAppHelper.getInstance().getMainAct();
        }
        initSdk();
    }

    /**
     * The mediation provider and user identifier are set on the SDK instance before initialization
     * starts. The init callback only logs the consent dialog state.
     */
    private void initSdk() {
        AppLovinSdk.getInstance(mContext).setMediationProvider("max");
        AppLovinSdk.getInstance(mContext).setUserIdentifier(UserIdUtil.getUserId(false));
        AppLovinSdkManager.getInstance().initSDK(mContext, new AppLovinSdkManager.InitListener() {
            @Override
            public void onInitSucceed(AppLovinSdkConfiguration sdkConfiguration) {
                log(" onSdkInitialized. " + sdkConfiguration);
                if (sdkConfiguration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                    log("Show user consent dialog hasUserConsent " + AppLovinPrivacySettings.hasUserConsent(mContext));
                    log("Show user consent dialog isUserConsentSet " + AppLovinPrivacySettings.isUserConsentSet(mContext));
                    if (AppLovinPrivacySettings.isUserConsentSet(mContext)) {
                        return;
                    }
                } else if (sdkConfiguration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY) {
                    log("No need to show consent dialog");
                } else {
                    log("Consent dialog state is unknown");
                }

            }

            @Override
            public void onInitFail() {

            }
        });

        // Handler() binds to the Looper of the calling thread, so onEnterGame must run on a thread
        // that has one, usually the main thread. Every retry runnable then runs on that thread.
        mHandler = new Handler();

        // The online value picks the retry strategy, with 2 (exponential backoff) as the fallback.
        String reloadStr = BaseActivityHelper.getOnlineConfigParams("max_fail_reload_type");
        reloadAdType = ConfigValueUtil.getIntConfig(reloadStr, 2);
        log(" 插屏、视频 loadFail重请求方式 : " + reloadAdType);
    }

    /**
     * Builds a new map holding the nine config fields shared by every report. Callers build two
     * separate maps, one for the query string and one for the event map, then add platformId and
     * upType to each.
     */
    private HashMap<String, Object> getReportMap(AdConfig3 config) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("adzType", config.adzType);
        map.put("adzId", config.adzId);
        map.put("setId", config.setId);
        map.put("flowGroupId", config.flowGroupId);
        map.put("rotaId", config.rotaId);
        map.put("adzReserved", config.adzReserved);
        map.put("setReserved", config.setReserved);
        map.put("flowGroupReserved", config.flowGroupReserved);
        map.put("rotaReserved", config.rotaReserved);
        return map;
    }

    /**
     * Increments a counter kept in shared preferences under key. When the new count equals an
     * entry in ads_click_nums, it fires the event with the matching level. For example, the 5th
     * increment fires level 3, the 4th fires nothing, and counts above 1000 fire nothing.
     */
    private void handleAdsLevel(Context context, String key) {
        UserApp app = UserApp.curApp();
        int clickNum = app.getSharePrefParamIntValue(key, 0);
        clickNum++;

        UserApp.curApp().setSharePrefParamIntValue(key, clickNum);
        for (int i = 0; i < ads_click_nums.length; i++) {
            if (clickNum == ads_click_nums[i]) {
                onEventByAdsClickNum(context, key, ads_click_levels[i]);
                break;
            }
        }
    }

    /**
     * Parallel arrays of the same length: the count at index i maps to the level at index i.
     */
    private final static int[] ads_click_nums = new int[]{1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};
    private final static int[] ads_click_levels = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10};

    /**
     * Sends the level event to the statistics reporter, then sends the name eventId_level to the
     * tracker and the logger. For example, key inters_click_level at level 3 becomes
     * "inters_click_level_3".
     */
    private static void onEventByAdsClickNum(Context context, String eventId, int level) {
        Logger2.LogD("onEventByAdsClickNum统计SDK-触发广告行为累计，事件名：" + eventId + "，等级：" + level);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("level", level);
        StatisticEventReporter.onEvent(eventId, map, 1);

        String report_key = eventId + "_" + level;
        EventTracker.trackEvent(report_key);
        EventLogger.logEvent(report_key);
    }

    private void log(String msg) {
        Logger2.LogDByDebug(TAG + "---" + msg);
    }

    /**
     * Sends upType 1 as a query-string suffix and as a map field. adsOnNewEvent(0) reports
     * nothing, because only event types 2, 3 and 6 are sent. setNumCount(adzId, 1) bumps counter
     * index 0.
     */
    protected void reportRequestAd(AdConfig3 config, boolean isExchange) {
        HashMap<String, Object> reportMap = getReportMap(config);
        HashMap<String, Object> mapJson = getReportMap(config);
        if (isExchange) {
            reportMap.put("platformId", PLATFORM_EXCHANGE);
            mapJson.put("platformId", PLATFORM_EXCHANGE);
        } else {
            reportMap.put("platformId", PLATFORM);
            mapJson.put("platformId", PLATFORM);
        }
        String params = AdReportManager.getInstance().getParam(reportMap)
                + "&upType=1";
        AdReportManager.getInstance().reportSever(params);
        adsOnNewEvent(0, config);
        setNumCount(config.adzId, 1);

        mapJson.put("upType", 1);
        AdEventReporter.getInstance().reportEventSever(mapJson);
    }

    /**
     * The fill time is (now - startTime) / 1000 seconds, formatted to one decimal place. For
     * example, a start at 10000 ms and a report at 12345 ms give "2.3". Negative values become -1
     * and values above 300 become 300. A difference of exactly 0 ms adds no fillTime field.
     */
    protected void reportRequestAdScucess(AdConfig3 config, boolean isExchange, double startTime) {
        HashMap<String, Object> reportMap = getReportMap(config);
        HashMap<String, Object> mapJson = getReportMap(config);
        if (isExchange) {
            reportMap.put("platformId", PLATFORM_EXCHANGE);
            mapJson.put("platformId", PLATFORM_EXCHANGE);
        } else {
            reportMap.put("platformId", PLATFORM);
            mapJson.put("platformId", PLATFORM);
        }
        double requestTime = System.currentTimeMillis();
        double fillTimeD = requestTime - startTime;
        String params = AdReportManager.getInstance().getParam(reportMap)
                + "&upType=2";
        if (fillTimeD != 0) {
            fillTimeD /= 1000;
            if (fillTimeD < 0) {
                fillTimeD = -1;
            }
            if (fillTimeD > limitTime) {
                fillTimeD = limitTime;
            }

            String fillTime = String.format(Locale.US, "%.1f", fillTimeD);
            params += "&fillTime=" + fillTime;
            Logger2.LogE(TAG + "max平台 成功上报 fillTime : " + fillTime + " param : " + params);

            mapJson.put("fillTime", fillTimeD);
        }
        AdReportManager.getInstance().reportSever(params);
        // Event type 1 is not among the types adsOnNewEvent sends. setNumCount with 2 bumps
        // counter index 1.
        adsOnNewEvent(1, config);
        setNumCount(config.adzId, 2);
        mapJson.put("upType", 2);
        AdEventReporter.getInstance().reportEventSever(mapJson);
    }

    /**
     * Nothing is sent unless the online flag REPORT_REQUEST_AD_FAIL is true; it defaults to false.
     * When it is true, backTime is computed and clamped like fillTime, and it is always included.
     * No counter or new-event call is made for failures.
     */
    public void reportRequestAdError(AdConfig3 config, boolean isExchange, int errorCode, String msg, double startTime) {
        HashMap<String, Object> reportMap = getReportMap(config);
        HashMap<String, Object> mapJson = getReportMap(config);
        if (isExchange) {
            reportMap.put("platformId", PLATFORM_EXCHANGE);
            mapJson.put("platformId", PLATFORM_EXCHANGE);
        } else {
            reportMap.put("platformId", PLATFORM);
            mapJson.put("platformId", PLATFORM);
        }
        double requestTime = System.currentTimeMillis();
        double fillTimeD = requestTime - startTime;
        String params = AdReportManager.getInstance().getParam(reportMap)
                + "&upType=23";
        boolean isReportReq = ConfigValueUtil.getBooleanConfig(BaseActivityHelper.getOnlineConfigParams("REPORT_REQUEST_AD_FAIL"), false);
        if (isReportReq) {
            fillTimeD /= 1000;
            if (fillTimeD < 0) {
                fillTimeD = -1;
            }
            if (fillTimeD > limitTime) {
                fillTimeD = limitTime;
            }
            Locale locale = Locale.US;
            String fillTime = String.format(locale, "%.1f", fillTimeD);
            params += "&backTime=" + fillTime;
            Logger2.LogE(TAG + "max平台 失败上报 backTime : " + fillTime + " param : " + params);

            AdReportManager.getInstance().reportSever(params);

            mapJson.put("backTime", fillTimeD);
            mapJson.put("upType", 23);
            AdEventReporter.getInstance().reportEventSever(mapJson);
        }
    }

    /**
     * Only the first click after a show is reported; later clicks return at once. Interstitial
     * clicks (adzType 1) also advance the inters_click_level milestones and set
     * UserApp.setAllowShowInter(false). setNumCount with 4 bumps counter index 3.
     */
    protected void reportClickAd(AdConfig3 config, boolean isExchange) {
        if (!canReportClick) {
            return;
        }
        canReportClick = false;

        HashMap<String, Object> reportMap = getReportMap(config);
        HashMap<String, Object> mapJson = getReportMap(config);
        if (isExchange) {
            reportMap.put("platformId", PLATFORM_EXCHANGE);
            log(" max平台Exchange 点击上报 4 adzType : " + config.adzType);
            mapJson.put("platformId", PLATFORM_EXCHANGE);
        } else {
            reportMap.put("platformId", PLATFORM);
            log(" max平台Bidding 点击上报 4 adzType : " + config.adzType);
            mapJson.put("platformId", PLATFORM);
        }
        String params = AdReportManager.getInstance().getParam(reportMap)
                + "&upType=4";
        AdReportManager.getInstance().reportSever(params);

        // The game parameters are merged only into the event map, not into the query string.
        mapJson.putAll(AdEventReporter.getInstance().getGameParam());
        mapJson.put("upType", 4);
        AdEventReporter.getInstance().reportEventSever(mapJson);

        if (config.adzType == 1) {
            handleAdsLevel(UserApp.curApp(), "inters_click_level");
        }
        adsOnNewEvent(3, config);
        UserApp.setAllowShowInter(false);
        setNumCount(config.adzId, 4);
    }

    /**
     * Arms the click and completion reports for this show. The event map is sent through the
     * real-time channel and gets the game parameters. Interstitial shows advance
     * inters_show_level. adsOnNewEvent(2) sends dbt_ad_show, which is gated for banners.
     */
    protected void reportShowAd(AdConfig3 config, boolean isExchange) {
        canReportClick = true;
        canReportVideoCompleted = true;

        HashMap<String, Object> reportMap = getReportMap(config);
        HashMap<String, Object> mapJson = getReportMap(config);
        if (isExchange) {
            reportMap.put("platformId", PLATFORM_EXCHANGE);
            mapJson.put("platformId", PLATFORM_EXCHANGE);
        } else {
            reportMap.put("platformId", PLATFORM);
            mapJson.put("platformId", PLATFORM);
        }
        String params = AdReportManager.getInstance().getParam(reportMap)
                + "&upType=3";
        AdReportManager.getInstance().reportSever(params);

        mapJson.put("upType", 3);
        mapJson.putAll(AdEventReporter.getInstance().getGameParam());
        AdEventReporter.getInstance().reportEventSeverRealTime(mapJson);

        if (config.adzType == 1) {
            handleAdsLevel(UserApp.curApp(), "inters_show_level");
        }
        adsOnNewEvent(2, config);
        setNumCount(config.adzId, 3);
    }

    /**
     * Reports at most once per show. Rewarded completions (adzType 4) advance the milestones
     * stored under video_click_level. adsOnNewEvent(6) sends dbt_ad_videoComplete. No setNumCount
     * call is made here.
     */
    protected void reportVideoCompleted(AdConfig3 config, boolean isExchange) {
        if (!canReportVideoCompleted) {
            return;
        }
        canReportVideoCompleted = false;

        HashMap<String, Object> reportMap = getReportMap(config);
        HashMap<String, Object> mapJson = getReportMap(config);
        if (isExchange) {
            reportMap.put("platformId", PLATFORM_EXCHANGE);
            log(" max平台Exchange 视频播放完成上报 16 adzType : " + config.adzType);
            mapJson.put("platformId", PLATFORM_EXCHANGE);
        } else {
            reportMap.put("platformId", PLATFORM);
            log(" max平台Bidding 视频播放完成上报 16 adzType : " + config.adzType);
            mapJson.put("platformId", PLATFORM);
        }
        String params = AdReportManager.getInstance().getParam(reportMap)
                + "&upType=16";
        AdReportManager.getInstance().reportSever(params);

        mapJson.putAll(AdEventReporter.getInstance().getGameParam());
        mapJson.put("upType", 16);
        AdEventReporter.getInstance().reportEventSever(mapJson);

        if (config.adzType == 4) {
            handleAdsLevel(UserApp.curApp(), "video_click_level");
        }
        adsOnNewEvent(6, config);
    }

    /**
     * Always uses PLATFORM, whatever network was tried. The elapsed seconds are capped at 300
     * before formatting; for example, 1500 ms gives "1.5".
     */
    public void reportRotaRequestAdFail(AdConfig3 config, double startTime) {
        double now = System.currentTimeMillis();
        double time = (double) (now - startTime);
        time /= 1000;
        if (time > limitTime) {
            time = limitTime;
        }
        Locale locale = Locale.US;
        String requestTime = String.format(locale, "%.1f", time);
        HashMap<String, Object> reportMap = getReportMap(config);
        reportMap.put("platformId", PLATFORM);
        String params = AdReportManager.getInstance().getParam(reportMap)
                + "&upType=9" + "&backTime=" + requestTime;
        log(" 广告位 总失败 9 adzType : " + config.adzType);
        Logger2.LogE("广告位总请求失败1121 backTime : " + requestTime);
        Logger2.LogE("广告位总请求失败1121 param : " + params);
        AdReportManager.getInstance().reportSever(params);

        HashMap<String, Object> mapJson = getReportMap(config);
        mapJson.put("platformId", PLATFORM);
        mapJson.put("backTime", time);
        mapJson.put("upType", 9);
        AdEventReporter.getInstance().reportEventSever(mapJson);
    }

    /**
     * Clamps the elapsed time to the range -1 to 300 seconds, like the per-network success report,
     * and sends it as fillTime with upType 21.
     */
    public void reportRotaRequestAdSuccess(AdConfig3 config, double startTime) {
        double now = System.currentTimeMillis();
        double time = (double) (now - startTime);
        time /= 1000;
        if (time < 0) {
            time = -1;
        }
        if (time > limitTime) {
            time = limitTime;
        }
        Locale locale = Locale.US;
        String requestTime = String.format(locale, "%.1f", time);

        HashMap<String, Object> reportMap = getReportMap(config);
        reportMap.put("platformId", PLATFORM);
        String params = AdReportManager.getInstance().getParam(reportMap)
                + "&upType=21" + "&fillTime=" + requestTime;
        Logger2.LogE(TAG + "广告位 总请求 fillTime : " + requestTime);
        Logger2.LogE(TAG + "广告位 总请求耗时 21 adzType : " + config.adzType + " param : " + params);
        AdReportManager.getInstance().reportSever(params);

        HashMap<String, Object> mapJson = getReportMap(config);
        mapJson.put("platformId", PLATFORM);
        mapJson.put("fillTime", time);
        mapJson.put("upType", 21);
        AdEventReporter.getInstance().reportEventSever(mapJson);
    }

    /**
     * Sent on every load outcome, successful or failed, just before the matching rota success or
     * failure report.
     */
    public void reportRotaRequestAd(AdConfig3 config) {
        HashMap<String, Object> reportMap = getReportMap(config);
        reportMap.put("platformId", PLATFORM);
        String params = AdReportManager.getInstance().getParam(reportMap)
                + "&upType=7";
        log(" 广告位 总请求 7 adzType : " + config.adzType);
        AdReportManager.getInstance().reportSever(params);

        HashMap<String, Object> mapJson = getReportMap(config);
        mapJson.put("platformId", PLATFORM);
        mapJson.put("upType", 7);
        AdEventReporter.getInstance().reportEventSever(mapJson);
    }

    /**
     * Sent when the game asks to show an interstitial, a hot splash or a video, using that
     * format's config.
     */
    public void reportPlatformRequest(AdConfig3 config) {
        HashMap<String, Object> reportMap = getReportMap(config);
        reportMap.put("platformId", PLATFORM);
        String params = AdReportManager.getInstance().getParam(reportMap)
                + "&upType=5";
        log(" 游戏位请求 5 adzType : " + config.adzType);
        AdReportManager.getInstance().reportSever(params);

        HashMap<String, Object> mapJson = getReportMap(config);
        mapJson.put("platformId", PLATFORM);
        mapJson.put("upType", 5);
        AdEventReporter.getInstance().reportEventSever(mapJson);
    }

    /**
     * Sent from the interstitial onAdDisplayed callback and from reportVideoBack.
     */
    public void reportPlatformBack(AdConfig3 config) {
        HashMap<String, Object> reportMap = getReportMap(config);
        reportMap.put("platformId", PLATFORM);
        String params = AdReportManager.getInstance().getParam(reportMap)
                + "&upType=6";
        log(" 游戏位成功 6 adzType : " + config.adzType);
        AdReportManager.getInstance().reportSever(params);

        HashMap<String, Object> mapJson = getReportMap(config);
        mapJson.put("platformId", PLATFORM);
        mapJson.put("upType", 6);
        AdEventReporter.getInstance().reportEventSever(mapJson);
    }

    /**
     * Reached through reportVideoClick, always under PLATFORM.
     */
    public void reportPlatformClick(AdConfig3 config) {
        HashMap<String, Object> reportMap = getReportMap(config);
        reportMap.put("platformId", PLATFORM);
        String params = AdReportManager.getInstance().getParam(reportMap)
                + "&upType=12";
        log(" 游戏位点击 12 adzType : " + config.adzType);
        AdReportManager.getInstance().reportSever(params);

        HashMap<String, Object> mapJson = getReportMap(config);
        mapJson.put("platformId", PLATFORM);
        mapJson.put("upType", 12);
        AdEventReporter.getInstance().reportEventSever(mapJson);
    }

    /**
     * The given showTime is sent unchanged as itstCloseTime, both in the query string and in the
     * event map.
     */
    public void reportIntersClose(AdConfig3 config, int showTime) {
        HashMap<String, Object> reportMap = getReportMap(config);
        reportMap.put("platformId", PLATFORM);
        String params = AdReportManager.getInstance().getParam(reportMap)
                + "&upType=13" + "&itstCloseTime=" + showTime;
        log(" 插屏展示时间 13 adzType : " + config.adzType);
        AdReportManager.getInstance().reportSever(params);

        HashMap<String, Object> mapJson = getReportMap(config);
        mapJson.put("platformId", PLATFORM);
        mapJson.put("itstCloseTime", showTime);
        mapJson.put("upType", 13);
        AdEventReporter.getInstance().reportEventSever(mapJson);
    }

    /**
     * The query string carries the formatted price text, while the event map stores it parsed back
     * into a number. Both maps use the exchange id when isExchange is true.
     */
    public void reportPrice(AdConfig3 config, String price, int priceType, boolean isExchange) {
        HashMap<String, Object> reportMap = getReportMap(config);
        if (isExchange) {
            reportMap.put("platformId", PLATFORM_EXCHANGE);
        } else {
            reportMap.put("platformId", PLATFORM);
        }
        String params = AdReportManager.getInstance().getParam(reportMap)
                + "&showPrice=" + price + "&priceType=" + priceType + "&upType="
                + 22;
        Logger2.LogE(TAG + "bidding 价格上报 22 adzType : " + config.adzType + " param : " + params);
        AdReportManager.getInstance().reportSever(params);

        HashMap<String, Object> mapJson = getReportMap(config);
        mapJson.put("platformId", isExchange ? PLATFORM_EXCHANGE : PLATFORM);
        mapJson.put("showPrice", ConfigValueUtil.parseDoubleValue(price));
        mapJson.put("priceType", priceType);
        mapJson.put("upType", 22);
        AdEventReporter.getInstance().reportEventSever(mapJson);
    }


    /**
     * Returns without doing anything when no view exists, when the game has not requested a
     * banner, or when the view is already in the requested state. This way repeated pause or
     * resume calls do not restart refresh.
     */
    private void setBannerVisibility(boolean visibility) {
        log(" setBannerVisibility ");
        if (bannerAdView == null) {
            return;
        }

        if (!mGameShowBanner) {
            return;
        }

        boolean isVisibility = bannerAdView.getVisibility() == View.VISIBLE;
        log(" setBannerVisibility isVisibility : " + isVisibility);
        log(" setBannerVisibility visibility : " + visibility);
        if (visibility == isVisibility) {
            return;
        }

        if (visibility) {
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.startAutoRefresh();
        } else {
            bannerAdView.setVisibility(View.GONE);
            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            bannerAdView.stopAutoRefresh();
        }
    }

    /**
     * The delay is 2^count seconds: the 1st consecutive failure waits 2000 ms, the 2nd 4000 ms,
     * the 5th 32000 ms and the 10th 1024000 ms. Only a successful load resets the count.
     */
    private void reloadInterForFailed() {
        reloadInterCount++;
        log(" reloadInterForFailed reloadInterCount " + reloadInterCount);
        int time = (int) Math.pow(2, reloadInterCount);
        long delaytime = 1000 * time;
        log(" reloadInterForFailed delaytime " + delaytime);
        reloadInterDelay(delaytime);
    }

    /**
     * The runnable checks the field when it runs, because the ad may have been rebuilt or cleared
     * during the delay. The start time is reset so that the retry's fill time is measured from the
     * reload.
     */
    private void reloadInterDelay(long delaytime) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                log(" Inters Runnable reloadInter");
                if (interstitialAd != null) {
                    interstitialAd.loadAd();
                    interStartTime = System.currentTimeMillis();
                }
            }
        }, delaytime);
    }

    /**
     * Same doubling delay as reloadInterForFailed, driven by the separate video counter.
     */
    private void reloadVideoForFailed() {
        reloadVideoCount++;
        log(" reloadVideoForFailed reloadVideoCount " + reloadVideoCount);
        int time = (int) Math.pow(2, reloadVideoCount);
        long delaytime = 1000 * time;
        log(" reloadVideoForFailed delaytime " + delaytime);
        reloadVideoDelay(delaytime);
    }

    private void reloadVideoDelay(long delaytime) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                log(" Video Runnable reloadVideo");
                if (rewardedAd != null) {
                    rewardedAd.loadAd();
                    videoStartTime = System.currentTimeMillis();
                }
            }
        }, delaytime);
    }


    /**
     * These three video report hooks do nothing until initVideo has stored a config.
     */
    @Override
    public void reportVideoRequest() {
        if (mDAUVideoConfig == null) {
            return;
        }
        reportPlatformRequest(mDAUVideoConfig);
    }

    @Override
    public void reportVideoClick() {
        if (mDAUVideoConfig == null) {
            return;
        }
        reportPlatformClick(mDAUVideoConfig);
    }

    @Override
    public void reportVideoBack() {
        if (mDAUVideoConfig == null) {
            return;
        }
        reportPlatformBack(mDAUVideoConfig);
    }

    /**
     * Attaches the view to the container only once, the first time it has no parent. It sets the
     * position rule, horizontal centering and size at that point: full width in portrait, 360 dp
     * in landscape. Every call then makes the view visible and restarts refresh.
     */
    private void showBannerView() {
        log(" showBannerView ");
        if (bannerAdView == null) {
            return;
        }
        final ViewGroup viewParent = (ViewGroup) bannerAdView.getParent();
        Logger2.LogD("showBanner parent : " + viewParent);
        if (viewParent == null) {
            int rule = RelativeLayout.ALIGN_PARENT_BOTTOM;

            switch (mBannerPosition) {
                case 1:
                    rule = RelativeLayout.ALIGN_PARENT_BOTTOM;
                    break;
                case 2:
                    rule = RelativeLayout.ALIGN_PARENT_TOP;
                    break;
            }

            final RelativeLayout.LayoutParams layoutParams;

            if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
            } else {
                layoutParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(mContext, 360.0F), mBannerHeight);
            }
            layoutParams.addRule(rule, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);

            bannerAdView.setLayoutParams(layoutParams);

            // mBannerContainer exists here, because initBanner creates it before it creates
            // bannerAdView.
            mBannerContainer.addView(bannerAdView);
        }
        bannerAdView.setVisibility(View.VISIBLE);
        bannerAdView.startAutoRefresh();
    }
    /**
     * Indexed by config.adzType in adsOnNewEvent, so adzType values 0 to 4 select these codes in
     * order.
     */
    private String[] dbt_ad_adzCode = {"BANNER", "INTERSTITAL", "SPLASH", "NATIVE_BIG","VIDEO"};
    /**
     * 统计SDK代码
     */
    private String[] dbt_ad_event = {
            "dbt_ad_request",
            "dbt_ad_success",
            "dbt_ad_show",
            "dbt_ad_click",
            "dbt_ad_showTimeOut",
            "dbt_ad_cacheTimeOut",
            "dbt_ad_videoComplete",
            "dbt_ad_requestError",
            "dbt_ad_showError"
    };

    /**
     * Only event types 2, 3 and 6 are sent, as the dbt_ad_event names at those indices:
     * dbt_ad_show, dbt_ad_click and dbt_ad_videoComplete. Banner shows (adzType 0) are dropped
     * when canReportBannerShow is false. The platId is 760 even for exchange-served ads.
     */
    public void adsOnNewEvent(int eventType, AdConfig3 config) {
        if (eventType == 2 && config.adzType == 0) {
            if (!AdEventConfig.getInstance().canReportBannerShow()) {
                return;
            }
        }

        if(eventType == 2 || eventType == 3 || eventType == 6){
            HashMap<String, Object> reportMap = new HashMap<>();
            reportMap.put("jhsdk", "max");
            reportMap.put("appId", AdsFacade.getInstance().appId);
            reportMap.put("platId", 760);
            reportMap.put("adzId", config.adzId);
            reportMap.put("setId", config.setId);
            reportMap.put("flowGroupId", config.flowGroupId);
            reportMap.put("rotaId", config.rotaId);
            reportMap.put("adzCode", dbt_ad_adzCode[config.adzType]);

            reportMap.putAll(AdEventConfig.getInstance().getCommonParams());
            BaseActivityHelper.onNewEvent(dbt_ad_event[eventType], reportMap, new int[]{1, 4});
        }
    }

    /**
     * Finds which stored banner, interstitial or video config has this adzId; splash configs are
     * never matched. It then bumps the counter named adzType_adzId_all_(eventType-1). For example,
     * a show (3) of a banner with adzId 123 bumps "0_123_all_2". The counter is skipped when
     * timesLimit is null or "0,0,0,0".
     */
    private void setNumCount(String adzId, int eventType){
        AdConfig3 adConfig = null;
        if(mDAUBannerConfig != null && TextUtils.equals(mDAUBannerConfig.adzId, adzId)){
            adConfig = mDAUBannerConfig;
        }else if(mDAUInterstitialConfig != null && TextUtils.equals(mDAUInterstitialConfig.adzId, adzId)){
            adConfig = mDAUInterstitialConfig;
        }else if(mDAUVideoConfig != null && TextUtils.equals(mDAUVideoConfig.adzId, adzId)){
            adConfig = mDAUVideoConfig;
        }

        if(adConfig != null && adConfig.timesLimit != null && !TextUtils.equals(adConfig.timesLimit, "0,0,0,0")){
            AdCountManager.getInstance().setNumCount(adConfig.adzType + "_" + adConfig.adzId + "_all_" + (eventType - 1));
        }
    }
}
