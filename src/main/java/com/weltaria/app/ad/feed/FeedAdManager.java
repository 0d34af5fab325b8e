/*
 * Keeps one placement's cache of loaded feed ads and hands them out by display position. obtainAd
 * looks for an unshown (UNKNOW) ad at a position and stores it in currentAd, and showAd must
 * follow it to render that ad. removeAd closes the shown ad at a position and drops it from the
 * list. When obtainAd finds nothing, and after every removeAd, checkAdCount counts unshown ads on
 * the UI thread and calls requestAds once they fall to the reserve level. requestAds uses
 * requestState so that one load runs at a time, and it appends the loader's results to adList.
 */
package com.weltaria.app.ad.feed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.app.ad.feed.renderer.AdTimingFeedRenderer;
import com.weltaria.app.ad.feed.renderer.AdmobFeedRenderer;
import com.weltaria.app.ad.feed.render.FeedAdsRenderer;
import com.weltaria.app.ad.feed.render.GameCardFeedRenderer;
import com.weltaria.app.ad.feed.renderer.HuaweiFeedRenderer;
import com.weltaria.app.ad.feed.render.VivoFeedRenderer;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 每个位置的广告管理
 *
 */
@SuppressLint("NewApi")
public class FeedAdManager {

    /** 已请求到的广告 */
    private List<FeedAdsGameInfo> adList = Collections.synchronizedList(new ArrayList<FeedAdsGameInfo>());

    /** 请求广告数 */
    private int adCount = 0;

    /** 广告请求状态，1为请求中，2为请求结束 */
    private int requestState = 0;

    /** 为true时跳过检查 */
    private boolean skipCheck = false;

    /**
     * Every check casts this to Activity, so it must be an Activity; the null test comes first so
     * the cast is skipped for null.
     */
    private Context context;
    /**
     * A null or empty id makes every requestAds call stop early with status 2.
     */
    private String locationId;
    /**
     * Selects the reserve level in checkAdCount and is passed to the loader on each request.
     */
    private GameAdsBtnType btnType;

    /** 当前待展示的广告信息 */
    private FeedAdsGameInfo currentAd;

    /**
     * count is the number of ads asked for per request. No request starts here; the list fills on
     * an explicit requestAds call or when obtainAd first finds nothing.
     */
    public FeedAdManager(String locationId, Context ctx, GameAdsBtnType type, int count){
        this.locationId = locationId;
        this.context = ctx;
        this.btnType = type;
        adCount = count;

        skipCheck = false;
    }

    /**
     * 检查列表，未展示的广告不足时请求广告
     */
    private void checkAdCount(){
        if (skipCheck) {
            UserApp.LogD("DBT-FeedAdsGame", "checkList HW，直接返回");
            return;
        }

        // The null test short-circuits before the Activity cast.
        if(context == null || ((Activity) context).isFinishing()){
            UserApp.LogD("DBT-FeedAdsGame", "checkList ctx为空");
            return;
        }

        if(btnType == null){
            UserApp.LogD("DBT-FeedAdsGame", "checkList type为空");
            return;
        }

        /** 在主线程上检查 */
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 列表中未展示的广告数量
                int remainCount = 0;
                // Only entries still in UNKNOW status count as unshown; shown or closed entries
                // stay in the list until removeAd drops them.
                int len = adList.size();
                FeedAdsGameInfo adInfo = null;
                for(int i = 0; i < len; i++){
                    adInfo = adList.get(i);
                    if(adInfo != null && adInfo.status.ordinal() == FeedAdsGameInfo.GameAdsStatus.UNKNOW.ordinal()){
                        remainCount++;
                    }
                }

                //预留数量
                int reservedCount = 0;
                // 场景结束类型广告预留adCount-1个
                if (btnType.ordinal() == GameAdsBtnType.OVER_SCENE_BIG.ordinal()
                        || btnType.ordinal() == GameAdsBtnType.OVER_SCENE_VIDEO.ordinal()){
                    // Example: adCount 3 with OVER_SCENE_BIG gives reserve 2, so a reload starts
                    // while 2 unshown ads remain. Other types keep reserve 0 and reload only when
                    // none remain.
                    reservedCount = adCount - 1;
                }

                UserApp.LogD("DBT-FeedAdsGame",
                        String.format("%s位置核对广告,未展示%d条，保持最少:%d, 最大需要%d条,广告请求状态:%d", btnType.toString(),remainCount,reservedCount,adCount, requestState));

                if(remainCount <= reservedCount){
                    // Skips while a load is in flight; requestAds makes the same check itself.
                    if(requestState != 1){
                        requestAds(false);
                    }
                }
            }
        });
    }

    /**
     * 获取指定位置待展示的广告，找到时记为当前广告
     * @param visibleCount 可见广告的数量
     * @param startIndex 广告的位置
     * @return 广告的priority，没有找到时为0
     */
    public int obtainAd(int visibleCount, int startIndex){
        // Cleared first so that any early return below leaves showAd with nothing to render.
        currentAd = null;
        if(context == null || ((Activity) context).isFinishing()){
            UserApp.LogD("DBT-FeedAdsGame", "ctx为空");
            return 0;
        }

        //若广告仍在展示间隔之内，则不展示广告
        if(!AdsManagerTemplate.getInstance().canShowNative(context)){
            UserApp.LogD("DBT-FeedAdsGame", "间隔时间不足，不展示广告");
            return 0;
        }

        int priority = 0;
        int len = adList.size();
        FeedAdsGameInfo adInfo = null;
        // Takes the first unshown ad whose displayPosition equals startIndex and whose priority is
        // nonzero. An ad at that position with priority 0 is passed over and the search goes on.
        for(int i = 0; i < len; i++){
            adInfo = adList.get(i);
            if(adInfo != null && adInfo.status.ordinal() == FeedAdsGameInfo.GameAdsStatus.UNKNOW.ordinal()){
                if(adInfo.displayPosition == startIndex) {
                    priority = adInfo.priority;
                    if(priority != 0){
                        currentAd = adInfo;
                        break;
                    }
                }
            }
        }

        // Priority 0 doubles as "no ad found" and triggers the refill check.
        if(priority == 0){
            /** 没有可展示的广告时检查列表 */
            checkAdCount();
        }
        return priority;
    }

    /**
     * 展示广告
     * @param offset 列表偏移位置
     * @param adContainer 广告展位容器
     */
    public void showAd(int offset, final ViewGroup adContainer, FeedAdsStub viewStub, FeedAdHolder viewHolder) {
        // Relies on a successful obtainAd call before this; currentAd is kept from that call, which
        // leaves it null when it found no ad, and is never cleared here.
        if(currentAd == null){
            UserApp.LogE("DBT-FeedAdsGame", "游戏load返回0时，不能addView");
            return;
        }

        UserApp.LogD("DBT-FeedAdsGame", "即将展示" + currentAd.displayPosition + "号广告");
        //按广告类型选择渲染器
        FeedAdsRenderer renderer = null;

        // The renderer comes from feedType: DATA uses the Vivo renderer and DATA_VIEW the
        // game-card one. DATA_VIEW_ADMOB is split by advertiser, ignoring case: "adtiming",
        // "huawei", and everything else goes to Admob.
        if (currentAd.feedType.equals(FeedAdsType.DATA)) {
            renderer = new VivoFeedRenderer();
        } else if (currentAd.feedType.equals(FeedAdsType.DATA_VIEW)) {
            renderer = new GameCardFeedRenderer();
        } else if(currentAd.feedType.equals(FeedAdsType.DATA_VIEW_ADMOB)){
            if(currentAd.advertiser.equalsIgnoreCase("adtiming")){
                renderer = new AdTimingFeedRenderer();
            }else if(currentAd.advertiser.equalsIgnoreCase("huawei")){
                renderer = new HuaweiFeedRenderer();
            }else{
                renderer = new AdmobFeedRenderer();
            }
        }
        // Any other feedType leaves renderer null, so this call throws a NullPointerException.
        renderer.render(context, adContainer,currentAd, viewStub, viewHolder);
    }

    /**
     * 请求广告
     * @param clearList 是否先清除已缓存的广告
     */
    public void requestAds(boolean clearList){
        // Each early exit below reports status 2, except the in-flight case, which returns without
        // reporting.
        if(context == null || ((Activity) context).isFinishing()){
            reportStatus(2);
            UserApp.LogD("DBT-FeedAdsGame", "requestAds ctx为空或者正在finishing");
            return;
        }

        if(locationId == null || locationId.length() == 0){
            reportStatus(2);
            UserApp.LogD("DBT-FeedAdsGame", "requestAds locationId为空");
            return;
        }

        if(adCount <= 0){
            reportStatus(2);
            UserApp.LogD("DBT-FeedAdsGame", "requestAds 请求条数小于等于0");
            return;
        }
        if(btnType == null){
            reportStatus(2);
            UserApp.LogD("DBT-FeedAdsGame", "requestAds type为空");
            return;
        }

        if(requestState == 1){
            UserApp.LogD("DBT-FeedAdsGame", "正在请求，不重复请求");
            return;
        }

        // Cached ads, shown or not, are dropped only when some exist; the timeout event fires only
        // in that case.
        if (clearList){
            if (adList.size() >= 1){
                adList.clear();
                //上报展示超时事件
                BaseActivityHelper.onEvent("showTimeOut","bigAds");
                UserApp.LogD("DBT-FeedAdsGame", "清除已缓存广告");
            }
        }

        // Set before the loader starts, so a second call made before the callback returns at the
        // requestState check.
        requestState = 1;
        final long startTime = System.currentTimeMillis();
        UserApp.LogD("DBT-FeedAdsGame", "开始请求" + btnType.toString() +"广告,数量:"+adCount);

        FeedAdsGameLoader gameAdsLoader = new FeedAdsGameLoader(context);
        gameAdsLoader.loadAds(btnType, locationId, adCount, new FeedAdsGameLoader.FeedAdsListener(){
            @Override
            public void onFeedAdsLoaded(List<FeedAdsGameInfo> loadedList) {
                // New ads are appended to whatever remains, with no duplicate check. Example: 1
                // unshown plus 3 loaded gives 4 entries, more than adCount.
                adList.addAll(loadedList);

                requestState = 2;

                //有广告加载成功
                if (adList.size() > 0){
                    reportStatus(1);
                }else {
                    reportStatus(2);
                }

                UserApp.LogD("DBT-FeedAdsGame", btnType.toString()+"广告请求成功，数量:"+loadedList.size()+",耗时："+(System.currentTimeMillis() - startTime));
            }
            @Override
            public void onRequestFeedAdFail(String msg, int errorCode) {
                // requestState returns to 2 on failure too, so a later checkAdCount can retry.
                requestState = 2;
                reportStatus(2);
                UserApp.LogD("DBT-FeedAdsGame", btnType.toString()+"广告请求失败,msg:"+msg+",code:"+errorCode);
            }
        });
    }

    /** 上报请求状态 1:成功 2:失败 */
    private void reportStatus(int status) {

    }

    /**
     * 移除指定位置的广告
     * @param offset
     * @param adContainer
     */
    public void removeAd(int offset, ViewGroup adContainer){
        UserApp.LogD("DBT-FeedAdsGame", String.format("移除%d号广告", offset));

        // Offsets of 0 or less skip removal, but the refill check below still runs.
        if (offset > 0) {
            int len = adList.size();
            FeedAdsGameInfo adInfo = null;
            for (int i = 0; i < len; i++) {
                adInfo = adList.get(i);
                // Only an ad that has been shown and not yet closed is closed and removed.
                if (adInfo != null && (adInfo.status.ordinal() != FeedAdsGameInfo.GameAdsStatus.UNKNOW.ordinal()
                        && adInfo.status.ordinal() != FeedAdsGameInfo.GameAdsStatus.CLOSE.ordinal())) {
                    if (adInfo.displayPosition == offset) {
                        adInfo.reportClose(adContainer);
                        adList.remove(adInfo);
                        break;
                    }
                }
            }
        }

        // Dropping a shown ad leaves the unshown count as it was, but this still tops the list up
        // when it sits at the reserve level.
        checkAdCount();
    }

}
