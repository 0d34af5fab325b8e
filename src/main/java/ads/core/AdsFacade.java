/*
 * Routes an app's ad calls through one shared instance to per-network ad managers, keeping the
 * current slot configs in adzConfigs. loadLocalConfig fills adzConfigs first, and each network
 * config change replaces it and pushes it to every registered manager. Each ad kind looks up its
 * config by adzType plus a subtype, maps the config's adzUnionType to a manager key and stores
 * that manager in a field. Later load, show, ready and report calls go only to that stored
 * manager. Lifecycle calls go to every manager in mManagerMap, so initManagerClass must run before
 * initApplication, and each init method must run before its load or show calls do anything.
 */
package ads.core;

import ads.config.AdmobChildConfig;
import ads.config.BannerConfig;
import ads.config.BaseAdzConfig;
import ads.config.InterstitialConfig;
import ads.config.SplashAdConfig;
import ads.config.VideoConfig;
import ads.listener.BannerListener;
import ads.listener.InsertVideoListener;
import ads.listener.InterstitialListener;
import ads.listener.SplashListener;
import ads.common.AdCountManager;
import ads.common.AdsStateManager;
import ads.common.AdsLog;

import ads.admob.BaseAdsManager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.jh.configmanager.DAUConfigManager;
import com.jh.configmanager.DAUNetConfig;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.ConvertUtil;

import gson.config.bean.local.AdzTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdsFacade {
    /**
     * Keys into mManagerMap. getAdsManager picks one of these from a config's adzUnionType, and
     * StarActPause/StarActResume use DBT_MANAGER directly.
     */
    static final String IRONSOURCE_MANAGER = "DAUAdsManagerIronsource";
    static final String ADMOB_MANAGER = "DAUAdsManagerAdmob";
    static final String DBT_MANAGER = "DAUAdsManagerDBT";
    static final String GDT_MANAGER = "DAUAdsManagerGDT";
    static final String MAX_MANAGER = "DAUAdsManagerMAX";
    static final String TRADPLUS_MANAGER = "DAUAdsManagerTradplus";
    /**
     * Compared against the type string in isInterstitialReady to route the check to
     * gamePlayIntersManager instead of interstitialManager.
     */
    private static final String GAME_TIME_INTERS_TYPE = "1";

    /**
     * Each of these manager fields stays null until its init method finds a config and a
     * registered manager. Until then the matching load, show and report calls do nothing, and the
     * ready checks return false.
     */
    BaseAdsManager bannerManager = null;
    BaseAdsManager interstitialManager = null;
    BaseAdsManager splashManager = null;
    BaseAdsManager videoManager = null;
    public BaseAdsManager gamePlayIntersManager = null;
    BaseAdsManager insertVideoManager = null;
    BaseAdsManager collapseBannerManager = null;
    public String appId = "";
    public String adsUpMoreDtl="0";
    public String cfgVer = "";
    public String chanl_TestAB = "";
    public String storeUrl = "";
    public String category = "";
    public List<AdzTag> adzTag = null;
    public HashMap<Integer, AdzTag> adzMap = new HashMap<>();
    /**
     * Replaced as a whole by loadLocalConfig and by every network config change, never merged. The
     * lookups below scan its values for an adzType instead of using the string keys.
     */
    public Map<String, BaseAdzConfig> adzConfigs = new HashMap<>();
    public Map<String, AdmobChildConfig> admobChildConfigs = new HashMap<>();
    public boolean isGameFirstSceneLoad=false;
    public boolean fbBannerRota=true;

    private HashMap<String, BaseAdsManager> mManagerMap = new HashMap<>();// 广告管理者类名 BaseAdsManager

    private HashMap<String, List<Class<?>>> mAdapterMap = new HashMap<>(); // 广告管理者类名 云配置的adapter类

    /**
     * Reset to null by onDestroy, so the next getInstance builds a fresh facade whose manager and
     * adapter maps are empty again.
     */
    static  AdsFacade instance ;

    /**
     * Created by initNetConfig, and torn down and nulled by onDestroy. resetSpaceTime and
     * getDAUNetConfig therefore see null before init and after destroy.
     */
    DAUNetConfig configManager;
    /**
     * setBannerDstY keeps this at zero or above.
     */
    public int mBannerDstY;//banner目标y值
    private  RelativeLayout hotSplashRootView ;//热启动开屏容器

    /**
     * Puts the hot splash container on top of the activity content. The existing view is reused if
     * there is one. The context must be an Activity, because the cast below throws for any other
     * context.
     */
    private void addHotSplashContainer(Context context){
        if (hotSplashRootView == null){
            hotSplashRootView = new RelativeLayout(context);
        }
        // Returning true consumes every touch that reaches the full-screen container, so taps do
        // not fall through to the game while the hot splash shows.
        hotSplashRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // An Android view that already has a parent cannot be added again, so the container is
        // detached from any earlier parent before it is re-added.
        ViewGroup layout = (ViewGroup) hotSplashRootView.getParent();
        if (layout != null) {
            layout.removeView(hotSplashRootView);
        }
        ((Activity)context).addContentView(hotSplashRootView, params);
    }

    /**
     * Maps a config's adzUnionType to a registered manager. Only 0, 1, 2, 3, 5 and 6 have keys.
     * Any other value, such as 4, returns null, and so does a key that was never registered
     * through initManagerClass. Callers treat null as "skip this ad kind".
     */
    private BaseAdsManager getAdsManager(int unionType){
        BaseAdsManager manager = null;
        switch (unionType){
            case 0: // DBT
                manager = getAdsManagerAdapter(DBT_MANAGER);
                break;
            case 1: // admob
                manager = getAdsManagerAdapter(ADMOB_MANAGER);
                break;
            case 2: // GDT
                manager = getAdsManagerAdapter(GDT_MANAGER);
                break;
            case 3: // MAX
                manager = getAdsManagerAdapter(MAX_MANAGER);
                break;
            case 5: // Ironsource
                manager = getAdsManagerAdapter(IRONSOURCE_MANAGER);
                break;
            case 6: // Tradplus
                manager = getAdsManagerAdapter(TRADPLUS_MANAGER);
                break;
        }
        return manager;
    }

    /**
     * Lazily creates the shared instance with a double null check around a class lock, so
     * concurrent first calls build a single facade.
     */
    public static AdsFacade getInstance(){
        if (instance == null ){
            synchronized (AdsFacade.class){
                if (instance == null ){
                    instance = new AdsFacade();
                }
            }
        }

        return instance;
    }

    /**
     * Reaches only the manager registered under DBT_MANAGER. If that key is absent, the call does
     * nothing.
     */
    public void StarActPause() {
        BaseAdsManager dbtManager = getAdsManagerAdapter(DBT_MANAGER);
        if (dbtManager != null) {
            dbtManager.StarActPause();
        }
    }

    public void StarActResume() {
        BaseAdsManager dbtManager = getAdsManagerAdapter(DBT_MANAGER);
        if (dbtManager != null) {
            dbtManager.StarActResume();
        }
    }

    /**
     * No-op until initNetConfig has created configManager.
     */
    private void resetSpaceTime(){
        if (configManager != null) {
            configManager.resetSpaceTime();
        }
    }

    // 配置网络请求提供的服务类
    void initNetConfig(final Context context) {
        // The application context is used for both the request queue and DAUNetConfig, so neither
        // holds on to an Activity.
        RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        configManager = new DAUNetConfig(context.getApplicationContext(), requestQueue);
        // The rotation config request is sent before the change listener is attached.
        configManager.ReqRotaConfig();
        configManager.setConfigChangeListener(new DAUNetConfig.ConfigChangeListener() {
            // 把新配置下发给所有广告管理者
            private void reSetConfig() {
                // Pushes the freshly loaded adzConfigs to every registered manager, whichever ad
                // kinds it serves.
                Iterator<BaseAdsManager> iterator = mManagerMap.values().iterator();
                while (iterator.hasNext()) {
                    BaseAdsManager manager = iterator.next();
                    manager.reSetConfig(adzConfigs);
                }
            }

            @Override
            public void onConfigChange() {
                // The whole map is swapped for the newly loaded one. The report parameters, the
                // manager configs and the space timers are refreshed before video and
                // interstitials are reloaded.
                adzConfigs =
                        DAUConfigManager.getInstance().loadConfig(context);
                AdReportManager.getInstance().setReportParams(context);
                AdsLog.LogDForConfig("onConfigChange adzConfigs : " + adzConfigs);
                reSetConfig();
                resetSpaceTime();
                // These reloads go to the managers chosen at init time. A change of adzUnionType
                // in the new config does not re-pick the manager until the matching init method
                // runs again.
                loadVideo();
                loadInterstitial();
            }
        });
    }

    /**
     * This and the other canShow methods only forward to AdsStateManager, which keeps the pacing
     * and close state that the setXxxClose methods update.
     */
    public  boolean canShowBanner(int adzType) {
        return AdsStateManager.getInstance().canShowBanner(adzType);
    }

    public boolean canShowInsertVideo(Context context) {
        return AdsStateManager.getInstance().canShowInsertVideo(context);
    }

    public boolean canShowIntertitial(Context context, String location, String type) {
        return AdsStateManager.getInstance().canShowIntertitial(context, location, type);
    }

    public boolean canShowSplash(String location) {
        return AdsStateManager.getInstance().canShowSplash(location);
    }

    public boolean canShowVideo(Context context) {
        return AdsStateManager.getInstance().canShowVideo(context);
    }

    public HashMap<String, List<Class<?>>> getAdapterClass() {
        return mAdapterMap;
    }

    /**
     * Returns null when the map is null or has no entry for the name. A key that is present but
     * mapped to null also returns null.
     */
    public BaseAdsManager getAdsManagerAdapter(String name) {
        if (mManagerMap != null && mManagerMap.containsKey(name)) {
            return mManagerMap.get(name);
        }

        return null;
    }

    /**
     * Returns the first config found whose adzType matches, that is a BannerConfig and whose
     * bannerType matches. The scan follows HashMap iteration order, so if several configs match,
     * which one comes back is not defined. initBanner uses bannerType 0 for the normal banner and
     * 1 for the collapsible one.
     */
    public BannerConfig getBannerConfig(int adzType,int bannerType) {
        Iterator<BaseAdzConfig> iterator = AdsFacade.getInstance().adzConfigs.values().iterator();
        while (iterator.hasNext()) {
            BaseAdzConfig currConfig = iterator.next();
            if (adzType == currConfig.adzType && (currConfig instanceof BannerConfig)){
                BannerConfig bannerConfig = (BannerConfig) currConfig;
                if(bannerConfig.bannerType == bannerType){
                    return bannerConfig;
                }
            }
        }

        return null;
    }

    /**
     * Falls back to 50 dp converted to pixels on the main activity while no banner manager has
     * been chosen.
     */
    public int getBannerHeight() {
        if (bannerManager != null) {
            return bannerManager.getBannerHeight();
        }
        return CommonUtil.dip2px(UserAppHelper.getInstance().getMainAct(), 50);
    }

    // 获取重置的天数
    public int getCalculationDays(int adzType) {
        // resetPeriod goes through ConvertUtil.toInt. With no config for the type, the result is
        // 0.
        BaseAdzConfig mConfig = AdsFacade.getInstance().getConfig(adzType);
        if (mConfig != null) {
            return ConvertUtil.toInt(mConfig.resetPeriod);
        }
        return 0;
    }

    // 获取重置的次数
    public int getCalculationTimes(int adzType) {
        BaseAdzConfig mConfig = AdsFacade.getInstance().getConfig(adzType);
        // Returns the config's show count, or 0 when no config exists for the type.
        if (mConfig != null) {
            return mConfig.timesShow;
        }
        return 0;
    }

    /**
     * Returns the first config whose adzType matches, ignoring subtypes. With several configs of
     * one adzType, such as normal and collapsible banners, which one it returns depends on map
     * order.
     */
    public BaseAdzConfig getConfig(int adzType) {
        Iterator<BaseAdzConfig> iterator = AdsFacade.getInstance().adzConfigs.values().iterator();
        while (iterator.hasNext()) {
            BaseAdzConfig currConfig = iterator.next();

            if (adzType == currConfig.adzType) {
                return currConfig;
            }
        }

        return null;
    }

    /**
     * Returns a pacing interval in seconds, built from the interstitial and video timeLimit
     * values, which are taken as minutes.
     */
    public int getConfigRateSpaceTime() {
        if (adzConfigs == null) {
            return 1200;
        }
        int mInterSpaceTime = 0;
        BaseAdzConfig interAdzConfig = AdsFacade.getInstance().getConfig(DAUConfigManager.ADS_TYPE_INTERS);
        // Only limits above 4 count. A timeLimit of 3 is ignored and leaves this at 0, while a
        // timeLimit of 10 gives 600.
        if (interAdzConfig != null && interAdzConfig.timeLimit > 4) {
            mInterSpaceTime = ConvertUtil.toInt(interAdzConfig.timeLimit) * 60;
        }

        int mVideoSpaceTime = 0;
        BaseAdzConfig videoAdzConfig = AdsFacade.getInstance().getConfig(DAUConfigManager.ADS_TYPE_VIDEO);
        if (videoAdzConfig != null && videoAdzConfig.timeLimit > 4) {
            mVideoSpaceTime = ConvertUtil.toInt(videoAdzConfig.timeLimit) * 60;
        }

        // If neither limit counts, the default is 1200. If both count, the smaller wins: limits of
        // 10 and 6 give min(600, 360) = 360. If only one counts, max picks that one: 10 and 0 give
        // 600.
        if (mInterSpaceTime == 0 && mVideoSpaceTime == 0) {
            return 1200;
        } else if (mInterSpaceTime != 0 && mVideoSpaceTime != 0) {
            return Math.min(mInterSpaceTime, mVideoSpaceTime);
        } else {
            return Math.max(mInterSpaceTime, mVideoSpaceTime);
        }
    }

    public DAUNetConfig getDAUNetConfig() {
        return configManager;
    }

    /**
     * Returns a new empty list when the type has no config, so callers can iterate without a null
     * check on that path.
     */
    public List<String> getEcpmLevels(int adzType) {
        BaseAdzConfig mConfig = AdsFacade.getInstance().getConfig(adzType);
        if(null!=mConfig){
            return mConfig.ecpmLevels;
        }
        return new ArrayList<>();
    }

    /**
     * Same first-match scan as getBannerConfig, keyed on playinters. initInterstitial uses 0 for
     * regular interstitials and 3 for game-play ones.
     */
    public InterstitialConfig getIntersConfig(int adzType, int playType) {
        Iterator<BaseAdzConfig> iterator = AdsFacade.getInstance().adzConfigs.values().iterator();
        while (iterator.hasNext()) {
            BaseAdzConfig currConfig = iterator.next();
            if (adzType == currConfig.adzType && (currConfig instanceof InterstitialConfig)) {
                InterstitialConfig interstitialConfig = (InterstitialConfig) currConfig;
                if (interstitialConfig.playinters == playType){
                    return interstitialConfig;
                }
            }
        }

        return null;
    }

    /**
     * Same first-match scan, keyed on hotsplash. 0 is the cold-start splash and 1 is the hot
     * splash.
     */
    public SplashAdConfig getSplashConfig(int adzType,int hotType) {
        Iterator<BaseAdzConfig> iterator = AdsFacade.getInstance().adzConfigs.values().iterator();
        while (iterator.hasNext()) {
            BaseAdzConfig currConfig = iterator.next();

            if (adzType == currConfig.adzType && (currConfig instanceof SplashAdConfig)) {
                SplashAdConfig splashConfig = (SplashAdConfig) currConfig;
                if (splashConfig.hotsplash == hotType){
                    return splashConfig;
                }
            }
        }

        return null;
    }

    /**
     * Same first-match scan, keyed on videotype. initVideo uses 0 and initInsertVideo uses 1.
     */
    public VideoConfig getVideoConfig(int adzType,int videoType) {
        Iterator<BaseAdzConfig> iterator = AdsFacade.getInstance().adzConfigs.values().iterator();
        while (iterator.hasNext()) {
            BaseAdzConfig currConfig = iterator.next();
            if (adzType == currConfig.adzType && (currConfig instanceof VideoConfig)) {
                VideoConfig videoConfig = (VideoConfig) currConfig;
                if(videoConfig.videotype == videoType){
                    return videoConfig;
                }
            }
        }

        return null;
    }

    /**
     * Only checks that a hot splash config exists. It can return true for a config that
     * initAndShowHotSplash still rejects, such as union type 0 with an empty distribution list.
     */
    public boolean hasHotSplash() {
        SplashAdConfig mSplashConfig = getSplashConfig(DAUConfigManager.ADS_TYPE_SPLASH,1);
        AdsLog.LogDByDebug("hasHotSplash splashConfig : " + mSplashConfig);
        if(null == mSplashConfig){
            return false;
        }
        return true;
    }

    /**
     * Hides both the normal and the collapsible banner, whichever of them have been set up.
     */
    public void hiddenBanner() {
        if (bannerManager != null) {
            bannerManager.hiddenBanner();
        }
        if (collapseBannerManager != null) {
            collapseBannerManager.hiddenBanner();
        }
    }

    /**
     * Stores the given map itself as mAdapterMap, so later changes the caller makes to that map
     * are visible through getAdapterClass.
     */
    public void initAdapterClass(HashMap<String, List<Class<?>>> mapClass) {
        this.mAdapterMap = mapClass;
    }

    /**
     * Calls initAds on every registered manager. The map starts empty, so this does nothing before
     * initManagerClass.
     */
    public void initAds(Context context) {
        Iterator<BaseAdsManager> iterator = mManagerMap.values().iterator();
        while (iterator.hasNext()) {
            BaseAdsManager manager = iterator.next();
            manager.initAds(context);
        }
    }

    /**
     * Builds or reuses the hot splash container, hands it to the chosen manager and asks that
     * manager to show the ad right away.
     */
    public void initAndShowHotSplash(Context context, SplashListener splashListener) {
        AdsLog.LogDByDebug("showHotSplash ");
        SplashAdConfig mSplashConfig = getSplashConfig(DAUConfigManager.ADS_TYPE_SPLASH,1);
        AdsLog.LogDByDebug("showHotSplash splashConfig : " + mSplashConfig);
        // && binds tighter than ||, so a config is rejected when it is absent, or when it has
        // union type 0 and an empty or null distribution list. Any non-zero union type passes the
        // check.
        if (mSplashConfig == null || (mSplashConfig.adzUnionType == 0) && (mSplashConfig.adPlatDistribConfigs == null || mSplashConfig.adPlatDistribConfigs.size() <= 0)){
            AdsLog.LogDByDebug("服务器没有配置 HotSplash");
            if (splashListener != null) {
                splashListener.onReceiveAdFailed("服务器没有配置 HotSplash");
            }
            return;
        }
        AdsLog.LogDByDebug("splashConfig jhtype: " + mSplashConfig.adzUnionType);
        splashManager = getAdsManager(mSplashConfig.adzUnionType); // 获取显示该热启动开屏广告的对象
        // When adzUnionType maps to no registered manager, nothing is shown and the listener gets
        // no callback.
        if (splashManager != null){
            addHotSplashContainer(context);
            splashManager.initHotSplash(hotSplashRootView,mSplashConfig,context,splashListener);
            // A false result means the manager had nothing ready. The listener is told it failed,
            // and the container that was added stays in place until removeHotSplash runs.
            boolean isShow = splashManager.showHotSplash();
            if(!isShow){
                if (splashListener != null) {
                    splashListener.onReceiveAdFailed("未加载到HotSpot");
                }
                return;
            }
        }
    }

    /**
     * The local config comes first so adzConfigs is non-null before anything reads it. Then the
     * network config, the count sync and the report parameters are set up, and finally each
     * manager's initApplication runs. Managers must already be registered through
     * initManagerClass, or the last loop does nothing.
     */
    public void initApplication(Application application) {
        loadLocalConfig(application); // 初始化设置本地默认的配置
        initNetConfig(application); // 在线更新的配置
        startSynNumUtil(application); // 次数控制器设置
        AdReportManager.getInstance().setReportParams(application.getBaseContext());
        Iterator<BaseAdsManager> iterator = mManagerMap.values().iterator();
        while (iterator.hasNext()) {
            BaseAdsManager manager = iterator.next();
            manager.initApplication(application);
        }
    }

    /**
     * Sets up the normal banner (bannerType 0) and the collapsible banner (bannerType 1)
     * separately. Either, both or neither may be configured, and both share the same listener.
     */
    public void initBanner(Context context,BannerListener listener) {
        BannerConfig adzConfig = getBannerConfig(DAUConfigManager.ADS_TYPE_BANNER,0);
        AdsLog.LogDByDebug("initBanner adzConfig : " + adzConfig);
        if (adzConfig != null ) {
                bannerManager = getAdsManager(adzConfig.adzUnionType);
                AdsLog.LogDByDebug(" bannerManger ： " + bannerManager);
                if (bannerManager != null) {
                    AdsLog.LogDByDebug("服务器配置了 banner");
                    bannerManager.initBanner(adzConfig, context, listener);
                }
        }

        BannerConfig collaspBannerConfig = getBannerConfig(DAUConfigManager.ADS_TYPE_BANNER,1);
        AdsLog.LogDByDebug("initBanner collaspBannerConfig : " + collaspBannerConfig);
        if (collaspBannerConfig != null) {
                collapseBannerManager = getAdsManager(collaspBannerConfig.adzUnionType);
                AdsLog.LogDByDebug(" collaspBannerManger ： " + collapseBannerManager);
                if (collapseBannerManager != null) {
                    AdsLog.LogDByDebug("服务器配置了 折叠banner");
                    collapseBannerManager.initCollaspBanner(collaspBannerConfig, context, listener);
                }
        }

    }

    /**
     * Picks the insert video manager from the videoType 1 config, but only when AdCountManager
     * still allows requests under that config.
     */
    public void initInsertVideo(Context context,InsertVideoListener listener) {
        VideoConfig adzConfig = getVideoConfig(DAUConfigManager.ADS_TYPE_VIDEO,1);
        AdsLog.LogDByDebug("initInsertVideo adzConfig : " + adzConfig);
        if (adzConfig != null && AdCountManager.getInstance().canBaseConfigReqMaxNum(adzConfig)) {
            insertVideoManager = getAdsManager(adzConfig.adzUnionType);
            AdsLog.LogDByDebug("insertVideoManger ： " + insertVideoManager);
            if (insertVideoManager != null) {
                insertVideoManager.initInsertVideo(adzConfig, context, listener);
            }
        } else {
            // Reached both when there is no config and when the request count check fails.
            AdsLog.LogDByDebug("服务器没有配置 insertVideo");
        }
    }

    /**
     * The regular slot (playinters 0) and the game-play slot (playinters 3) are resolved
     * independently. Each needs its own config to pass the count check, and both report through
     * the same listener.
     */
    public void initInterstitial(Context context, InterstitialListener interListener) {
        InterstitialConfig interResAdzConfig = getIntersConfig(DAUConfigManager.ADS_TYPE_INTERS,0);
        AdsLog.LogDByDebug("initInterstitial adzConfig : " + interResAdzConfig);
        if (interResAdzConfig != null && AdCountManager.getInstance().canBaseConfigReqMaxNum(interResAdzConfig)) {
            interstitialManager = getAdsManager(interResAdzConfig.adzUnionType); // 通过对应的id找到广告平台
            if (interstitialManager != null) {
                AdsLog.LogDByDebug("服务器配置了 inters");
                interstitialManager.initInterstitial(interResAdzConfig, context, interListener);
            }
        }

        InterstitialConfig gameInterAdzConfig = getIntersConfig(DAUConfigManager.ADS_TYPE_INTERS,3);
        AdsLog.LogDByDebug("initInterstitial gameInterAdzConfig : " + gameInterAdzConfig);
        if (gameInterAdzConfig != null && AdCountManager.getInstance().canBaseConfigReqMaxNum(gameInterAdzConfig)) {
            gamePlayIntersManager = getAdsManager(gameInterAdzConfig.adzUnionType); // 从对应ID找到广告平台
            if (gamePlayIntersManager != null) {
                AdsLog.LogDByDebug("服务器配置了 游戏插屏");
                gamePlayIntersManager.initGamePlayInterstitial(gameInterAdzConfig, context, interListener);
            }
        }
    }

    /**
     * Replaces the registry of managers as a whole. Every lifecycle fan-out and every
     * getAdsManager lookup reads this map.
     */
    public void initManagerClass(HashMap<String, BaseAdsManager> managerMap) {
        this.mManagerMap = managerMap;
    }

    /**
     * Same flow as initInsertVideo, but for the videoType 0 config and the videoManager field.
     */
    public void initVideo(Context context,InsertVideoListener listener) {
        VideoConfig adzConfig = getVideoConfig(DAUConfigManager.ADS_TYPE_VIDEO,0);
        AdsLog.LogDByDebug("initVideo adzConfig : " + adzConfig);
        if (adzConfig != null && AdCountManager.getInstance().canBaseConfigReqMaxNum(adzConfig)) {
            videoManager = getAdsManager(adzConfig.adzUnionType);
            AdsLog.LogDByDebug("videoManger ： " + videoManager);
            if (videoManager != null) {
                videoManager.initVideo(adzConfig, context, listener);
            }
        } else {
            AdsLog.LogDByDebug("服务器没有配置 video");
        }
    }


    /**
     * False until initInsertVideo has chosen a manager. After that, the manager decides.
     */
    public boolean isInsertVideoReady() {
        if (insertVideoManager != null) {
            return insertVideoManager.isInsertVideoReady();
        } else {
            return false;
        }
    }

    /**
     * Type "1" asks the game-play manager. Any other type, including null, asks the regular
     * interstitial manager. Either way the result is false while that manager is null.
     */
    public boolean isInterstitialReady(String location, String type) {
        AdsLog.LogDByDebug("isInterstitialReady location ： " + location +" type :"+type);
        BaseAdsManager interManager;
        if(GAME_TIME_INTERS_TYPE.equals(type)){ // 游戏插屏
            interManager = gamePlayIntersManager;
            if (interManager != null) {
                return interManager.isGamePlayInterstitialReady(location);
            } else {
                return false;
            }
        }
        interManager = interstitialManager;
        if (interManager != null) {
            return interManager.isInterstitialReady(location);
        } else {
            return false;
        }
    }

    public boolean isVideoReady() {
        if (videoManager != null) {
            return videoManager.isVideoReady();
        } else {
            return false;
        }
    }

    /**
     * Uses the same rejection test as the hot splash, on the hotsplash 0 config. The chosen
     * manager is set up with the caller's parent view and shown at once, and no result of the show
     * call is checked here.
     */
    public void loadAndShowSplash(ViewGroup parentVG,Context context,SplashListener splashListener) {
        SplashAdConfig adzConfig = getSplashConfig(DAUConfigManager.ADS_TYPE_SPLASH,0);
        AdsLog.LogDByDebug("showSplashDelay adzConfig : " + adzConfig);
        if (adzConfig == null || (adzConfig.adzUnionType == 0) && (adzConfig.adPlatDistribConfigs == null || adzConfig.adPlatDistribConfigs.size() <= 0)){
            AdsLog.LogDByDebug("服务器没有配置 splash");
            if (splashListener != null) {
                splashListener.onReceiveAdFailed("服务器没有配置 splash");
            }
            return;
        }
        splashManager = getAdsManager(adzConfig.adzUnionType);
        if (splashManager != null){
            splashManager.initSplash(parentVG,adzConfig,context,splashListener);
            splashManager.showSplash();
        }
    }

    /**
     * Loads whichever of the two banners has a manager. The collapsible one goes through its own
     * load call.
     */
    public void loadBanner() {
        if (bannerManager != null) {
            bannerManager.loadBanner();
        }
        if (collapseBannerManager != null) {
            collapseBannerManager.loadCollaspBanner();
        }
    }

    /**
     * Passes the current hot splash container. It is null until addHotSplashContainer has run, and
     * again after removeHotSplash.
     */
    public void loadHotSplash(Context context, SplashListener splashListener) {
        AdsLog.LogDByDebug("loadHotSplash ");
        SplashAdConfig mSplashConfig = getSplashConfig(DAUConfigManager.ADS_TYPE_SPLASH,1);
        AdsLog.LogDByDebug("loadHotSplash splashConfig : " + mSplashConfig);
        if (mSplashConfig == null || (mSplashConfig.adzUnionType == 0) && (mSplashConfig.adPlatDistribConfigs == null || mSplashConfig.adPlatDistribConfigs.size() <= 0)){
            AdsLog.LogDByDebug("服务器没有配置 HotSplash");
            if (splashListener != null) {
                splashListener.onReceiveAdFailed("服务器没有配置 HotSplash");
            }
            return;
        }
        splashManager = getAdsManager(mSplashConfig.adzUnionType);
        if (splashManager != null){
            splashManager.loadHotSplash(hotSplashRootView,mSplashConfig,context,splashListener);
        }
    }

    /**
     * No-op until initInsertVideo has chosen a manager.
     */
    public void loadInsertVideo() {
        if (insertVideoManager != null) {
            insertVideoManager.loadInsertVideo();
        }
    }

    /**
     * Reloads both interstitial slots. This is also called after every network config change.
     */
    public void loadInterstitial() {
        if (interstitialManager != null) {
            interstitialManager.loadInterstitial();
        }
        if (gamePlayIntersManager != null) {
            gamePlayIntersManager.loadGamePlayInterstitial();
        }
    }

    public void loadVideo() {
        if (videoManager != null) {
            videoManager.loadVideo();
        }
    }

    /**
     * Passes the activity result to every registered manager without filtering by request code.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Iterator<BaseAdsManager> iterator = mManagerMap.values().iterator();
        while (iterator.hasNext()) {
            BaseAdsManager manager = iterator.next();
            manager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Every manager is notified, but the facade returns false whatever the managers do.
     */
    public boolean onBackPressed() {
        Iterator<BaseAdsManager> iterator = mManagerMap.values().iterator();
        while (iterator.hasNext()) {
            BaseAdsManager manager = iterator.next();
            manager.onBackPressed();
        }
        return false;
    }

    /**
     * Passes configuration changes to every registered manager.
     */
    public void onConfigurationChanged(Context context, Configuration newConfig) {
        Iterator<BaseAdsManager> iterator = mManagerMap.values().iterator();
        while (iterator.hasNext()) {
            BaseAdsManager manager = iterator.next();
            manager.onConfigurationChanged(context,newConfig);
        }
    }

    /**
     * Managers are destroyed first, then the counters and configs are cleared and the net config
     * is released. Nulling the instance makes the next getInstance start from an empty facade that
     * needs initManagerClass and initApplication again.
     */
    public void onDestroy() {
        Iterator<BaseAdsManager> iterator = mManagerMap.values().iterator();
        while (iterator.hasNext()) {
            BaseAdsManager manager = iterator.next();
            manager.onDestroy();
        }
        AdCountManager.getInstance().clear();
        if (adzConfigs != null) {
            adzConfigs.clear();
        }
        if (configManager != null) {
            configManager.onDestroy();
            configManager = null;
        }
        instance = null;
    }

    /**
     * Removes every decor view child after the first. Any exception, including a context that is
     * not an Activity, is logged and swallowed.
     */
    public void onDestroySplash(Context context) {
        try {
            ViewGroup wgContainer = (ViewGroup) (((Activity)context).getWindow().getDecorView());
            if (wgContainer != null && wgContainer.getChildCount() > 1) {
                AdsLog.LogDByDebug("onDestroySplash  ");
                // With three children under the decor view, removeViews(1, 2) leaves only the
                // child at index 0.
                wgContainer.removeViews(1, wgContainer.getChildCount() - 1);
            }
        } catch (Exception e) {
            AdsLog.LogDByDebug("onDestroySplash e.getMessage() : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Notifies each distinct network once, however many slot configs use it.
     */
    public void onEnterGame() {
        List<Integer> initAdzTypes = new ArrayList<>();
        Iterator<BaseAdzConfig> iterator = AdsFacade.getInstance().adzConfigs.values().iterator();
        while (iterator.hasNext()) {
            BaseAdzConfig currConfig = iterator.next();
            // Union types are boxed into the list and compared with equals, so configs using union
            // types 1, 1 and 3 call onEnterGame on the managers for 1 and 3 once each.
            if (!initAdzTypes.contains(currConfig.adzUnionType)) {
                initAdzTypes.add(currConfig.adzUnionType);
                BaseAdsManager mAdsManager = getAdsManager(currConfig.adzUnionType);
                if (mAdsManager != null) {
                    mAdsManager.onEnterGame();
                }
            }
        }
    }

    /**
     * Managers are paused first, then the count and state managers stop their timers. resume
     * follows the same order.
     */
    public void pause(Context context) {
        Iterator<BaseAdsManager> iterator = mManagerMap.values().iterator();
        while (iterator.hasNext()) {
            BaseAdsManager manager = iterator.next();
            manager.pause(context);
        }
        AdCountManager.getInstance().pause();
        AdsStateManager.getInstance().pause();
    }

    /**
     * Loads the bundled config into adzConfigs, replacing whatever map was there before.
     */
    void loadLocalConfig(Context context) {
        adzConfigs =
                DAUConfigManager.getInstance().loadConfig(context);
        AdsLog.LogDForConfig("loadLocalConfig adzConfigs : " + adzConfigs);
        // A null load is replaced by an empty map, so later scans over adzConfigs.values() do not
        // need null checks.
        if (adzConfigs == null) {

            AdsLog.LogDForConfig("没有配置本地配置文件");
            adzConfigs = new HashMap<String, BaseAdzConfig>();
        }
    }

    /**
     * The container is cleared, detached and nulled, so the next addHotSplashContainer builds a
     * new one. The decor view is then trimmed as well.
     */
    public void removeHotSplash(Context context) {
        AdsLog.LogDByDebug("removeHotSplash  ");
        if (hotSplashRootView != null){
            hotSplashRootView.removeAllViews();
            ViewGroup layout = (ViewGroup) hotSplashRootView.getParent();
            if (layout != null) {
                layout.removeView(hotSplashRootView);
            }
            hotSplashRootView = null;
        }

        onDestroySplash(context);
    }

    /**
     * The manager removes its own splash first. Then the hot splash container is dropped and the
     * decor view is trimmed, even when no splash manager was ever chosen.
     */
    public void removeSplash(Context context) {
        if (splashManager != null) {
            splashManager.removeSplash(context);
        }
        removeHotSplash(context);
    }

    /**
     * Resumes the managers, then the count and state managers.
     */
    public void resume(Context context) {
        Iterator<BaseAdsManager> iterator = mManagerMap.values().iterator();
        while (iterator.hasNext()) {
            BaseAdsManager manager = iterator.next();
            manager.resume(context);
        }
        AdCountManager.getInstance().resume();
        AdsStateManager.getInstance().resume();
    }

    /**
     * Negative values are clamped: -20 is stored as 0, and 300 is stored as is.
     */
    public void setBannerDstY(int y) {
        AdsLog.LogDByDebug("setBannerDstY " + y);
        if (y > 0) {
            this.mBannerDstY = y;
        }else{
            this.mBannerDstY = 0;
        }
    }

    /**
     * Close events go to AdsStateManager, which feeds the canShow checks. Request, click and back
     * events go to the chosen manager instead.
     */
    public void setCollaspBannerClose() {
        AdsStateManager.getInstance().setCollaspBannerClose();
    }

    /**
     * Reported only to the insert video manager chosen at init. Without one, the event is dropped.
     */
    public void setInsertVideoBack() {
        if (insertVideoManager != null) {
            insertVideoManager.reportInsertVideoBack();
        }
    }

    public void setInsertVideoClick() {
        if (insertVideoManager != null) {
            insertVideoManager.reportInsertVideoClick();
        }
    }

    public void setInsertVideoClose() {
        AdsStateManager.getInstance().setInsertVideoClose();
    }

    public void setInsertVideoRequest() {
        if (insertVideoManager != null) {
            insertVideoManager.reportInsertVideoRequest();
        }
    }

    /**
     * Records the close for the given location and type, which canShowIntertitial later consults.
     */
    public void setIntersClose(String location, String type) {
        AdsStateManager.getInstance().setIntersClose(location, type);
    }

    public void setVideoBack() {
        if (videoManager != null) {
            videoManager.reportVideoBack();
        }
    }

    public void setVideoClick() {
        if (videoManager != null) {
            videoManager.reportVideoClick();
        }
    }

    public void setVideoClose() {
        AdsStateManager.getInstance().setVideoClose();
    }

    public void setVideoRequest() {
        if (videoManager != null) {
            videoManager.reportVideoRequest();
        }
    }

    /**
     * Positions below 100 address the normal banner and positions of 100 or more the collapsible
     * one: 1 goes to bannerManager and 101 to collapseBannerManager.
     */
    public void showBanner(int bannerPos) {
                AdsLog.LogDByDebug("showBanner adPos : " + bannerPos);
        if (bannerPos < 100) {
            if (bannerManager != null) {
                bannerManager.showBanner(bannerPos);
            }
        } else if (collapseBannerManager != null) {
            collapseBannerManager.showBanner(bannerPos);
        }
    }

    /**
     * Shows only through the game-play manager. showInterstitial never falls back to it.
     */
    public void showGamePlayInterstitial(String location){
        if (gamePlayIntersManager != null) {
            gamePlayIntersManager.showGamePlayInterstitial(location);
        }
    }

    public void showInsertVideo() {
        if (insertVideoManager != null) {
            insertVideoManager.showInsertVideo();
        }
    }

    /**
     * Uses only the regular interstitial manager, whatever the location.
     */
    public void showInterstitial(String location) {
        AdsLog.LogDByDebug("showInterstitial location ： " + location);
        if (interstitialManager != null) {
            interstitialManager.showInterstitial(location);
        }
    }

    public void showVideo() {
        if (videoManager != null) {
            videoManager.showVideo();
        }
    }

    /**
     * Same one-call-per-network dedupe as onEnterGame, but starts ad requests with the given
     * context.
     */
    public void startRquestAds(Context context) {
        List<Integer> initAdzTypes = new ArrayList<>();
        Iterator<BaseAdzConfig> iterator = AdsFacade.getInstance().adzConfigs.values().iterator();
        while (iterator.hasNext()) {
            BaseAdzConfig currConfig = iterator.next();

            if (!initAdzTypes.contains(currConfig.adzUnionType)) {
                initAdzTypes.add(currConfig.adzUnionType);
                BaseAdsManager mAdsManager = getAdsManager(currConfig.adzUnionType);
                if (mAdsManager != null) {
                    mAdsManager.startRquestAds(context);
                }
            }
        }
    }

    /**
     * Hands the application to AdCountManager, whose counts the init methods check through
     * canBaseConfigReqMaxNum.
     */
    private void startSynNumUtil(Application application) {
        AdCountManager.getInstance().initUtil(application);
    }

    /**
     * stopSynNetConfig runs first, then every manager is stopped.
     */
    public void stop(Context context) {
        stopSynNetConfig();
        Iterator<BaseAdsManager> iterator = mManagerMap.values().iterator();
        while (iterator.hasNext()) {
            BaseAdsManager manager = iterator.next();
            manager.stop(context);
        }
    }

    public void stopSynNetConfig() {
    }

    /**
     * These location overloads match the plain report and show calls, but pass the location on to
     * the chosen manager.
     */
    public void setInsertVideoBack(String location) {
        if (insertVideoManager != null) {
            insertVideoManager.reportInsertVideoBack(location);
        }
    }

    public void setInsertVideoClick(String location) {
        if (insertVideoManager != null) {
            insertVideoManager.reportInsertVideoClick(location);
        }
    }

    public void setInsertVideoRequest(String location) {
        if (insertVideoManager != null) {
            insertVideoManager.reportInsertVideoRequest(location);
        }
    }

    public void setVideoBack(String location) {
        if (videoManager != null) {
            videoManager.reportVideoBack(location);
        }
    }

    public void setVideoClick(String location) {
        if (videoManager != null) {
            videoManager.reportVideoClick(location);
        }
    }

    public void setVideoRequest(String location) {
        if (videoManager != null) {
            videoManager.reportVideoRequest(location);
        }
    }

    public void showInsertVideo(String location) {
        if (insertVideoManager != null) {
            insertVideoManager.showInsertVideo(location);
        }
    }

    public void showVideo(String location) {
        if (videoManager != null) {
            videoManager.showVideo(location);
        }
    }

    /**
     * Same 100 cut-off as the single-argument overload, with the memory flag passed through to the
     * chosen manager.
     */
    public void showBanner(int bannerPos,boolean isHighMemorySDK) {
        AdsLog.LogDByDebug("showBanner adPos : " + bannerPos + " isHighMemorySDK : " + isHighMemorySDK);
        if (bannerPos < 100) {
            if (bannerManager != null) {
                bannerManager.showBanner(bannerPos, isHighMemorySDK);
            }
        } else if (collapseBannerManager != null) {
            collapseBannerManager.showBanner(bannerPos, isHighMemorySDK);
        }
    }
    /**
     * Uses the same routing as the other showBanner overloads. bannerTopY is passed through and
     * is separate from the mBannerDstY field.
     */
    public void showBanner(int bannerPos,boolean isHighMemorySDK,int bannerTopY) {
            AdsLog.LogDByDebug("showBanner adPos : " + bannerPos + " isHighMemorySDK : " + isHighMemorySDK + " mBannerTopY: " + bannerTopY);
        if (bannerPos < 100) {
            if (bannerManager != null) {
                bannerManager.showBanner(bannerPos, isHighMemorySDK, bannerTopY);
            }
        } else if (collapseBannerManager != null) {
            collapseBannerManager.showBanner(bannerPos, isHighMemorySDK, bannerTopY);
        }
    }

}
