/*
 * Requests a batch of feed ads from the shared ads manager, wraps each in a FeedAdsGameInfo,
 * prepares it according to its feed type and reports the accepted ones to one listener. loadAds
 * must run first, since it stores the button type and listener that every later step reads. A
 * pending counter, set to the deduplicated batch size, is counted down as each ad finishes
 * preparing, successfully or not. When it reaches zero the listener gets the shared list of
 * accepted ads. A failed request or an empty result goes to onRequestFeedAdFail instead.
 */
package com.weltaria.app.ad.feed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.FeedAdsInfo;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class FeedAdsGameLoader {

    private Context context;
    private AdsManagerTemplate adsManager;
    /**
     * Accepted ads, added through FeedAdsGameUtils.addGameAd and handed whole to the listener.
     * Nothing here clears it, so a second loadAds on the same loader adds to the same list.
     */
    private List<FeedAdsGameInfo> gameInfoList;

    /**
     * Ads in the current batch still being prepared; set in the success callback of loadAds and
     * lowered only by onAdProcessed.
     */
    private int pendingCount;
    private FeedAdsListener listener;
    private GameAdsBtnType adsBtnType;

    public interface FeedAdsListener {
        void onFeedAdsLoaded(List<FeedAdsGameInfo> list);

        void onRequestFeedAdFail(String msg, int errorCode);
    }

    public FeedAdsGameLoader(Context context) {
        pendingCount = 0;
        adsManager = AdsManagerTemplate.getInstance();
        this.context = context;
        gameInfoList = Collections.synchronizedList(new ArrayList<FeedAdsGameInfo>());
    }

    private void notifyFail(String msg, int errorCode) {
        if (listener != null){
            listener.onRequestFeedAdFail(msg,errorCode);
        }
    }

    /**
     * The ad is accepted only when the media container already has child views. It then gets title
     * and subtitle TextViews (only for non-empty text) and a non-clickable button carrying
     * renderer IDs, labelled play for video ads. Rejected or not, the ad is counted as processed.
     */
    private void prepareViewAd(FeedAdsGameInfo gameInfo) {
        if (gameInfo.mediaContainer != null && gameInfo.mediaContainer.getChildCount() > 0) {
            gameInfo.adContainer = gameInfo.mediaContainer;
            GameAdsBtnType type = gameInfo.btnType;
            type.equals(GameAdsBtnType.OVER_SCENE_VIDEO);

            if (!TextUtils.isEmpty(gameInfo.title)) {
                TextView titleView = new TextView(context);
                titleView.setText(gameInfo.title);
                titleView.setId(FeedAdRenderer.ID_AD_TITLE);
                titleView.getPaint().setFakeBoldText(true);
                titleView.setSingleLine();
                titleView.setTextColor(Color.parseColor("#FFFFFF"));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                titleView.setMaxEms(10);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setMaxLines(1);
                gameInfo.titleView = titleView;
            }
            if (!TextUtils.isEmpty(gameInfo.subTitle)) {
                TextView subTitleView = new TextView(context);
                subTitleView.setText(gameInfo.subTitle);
                subTitleView.setId(FeedAdRenderer.ID_AD_DESC);
                subTitleView.setSingleLine();
                subTitleView.setTextColor(Color.parseColor("#FFFFFF"));
                subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
                subTitleView.setMaxEms(20);
                subTitleView.setEllipsize(TextUtils.TruncateAt.END);
                subTitleView.setMaxLines(1);
                gameInfo.subTitleView = subTitleView;
            }

            Button actionBtn = new Button(context);
            actionBtn.setId(FeedAdRenderer.ID_AD_ACTION_BTN);
            if (gameInfo.btnType.equals(GameAdsBtnType.OVER_SCENE_VIDEO)) {
                actionBtn.setText("play");
            }else {
                actionBtn.setText(gameInfo.getActionText(context));
            }
            actionBtn.setTextSize(10f);
            actionBtn.setClickable(false);
            actionBtn.setPadding(0, 0, 0, 0);
            gameInfo.actionButton = actionBtn;
            FeedAdsGameUtils.addGameAd(gameInfoList, gameInfo);
            UserApp.LogD("DBT-RequestFeedAdsGame", "广告请求成功:" + gameInfo.toString());
        }
        onAdProcessed(context);

    }

    /**
     * Loading is handed to FeedAdRenderer. Both its success and failure callbacks count the ad as
     * processed, so a failed image still lets the batch finish.
     */
    private void requestDataAd(FeedAdsGameInfo gameInfo) {
        new FeedAdRenderer(context, gameInfo, new FeedAdRenderer.FeedAdListener() {
            @Override
            public void onAdReady(FeedAdsGameInfo gameInfo) {
                UserApp.LogD("DBT-RequestFeedAdsGame", "广告请求成功:" + gameInfo.toString());
                FeedAdsGameUtils.addGameAd(gameInfoList, gameInfo);
                onAdProcessed(context);
            }

            @Override
            public void onAdFailed(String msg) {
                UserApp.LogD("DBT-RequestFeedAdsGame", "广告请求失败:" + msg);
                onAdProcessed(context);
            }
        }).loadMainImage();
    }

    /**
     * The ad is kept only when this batch is for OVER_SCENE_BIG and both containers exist with
     * media children. Otherwise it is dropped but still counted.
     */
    private void prepareAdmobAd(FeedAdsGameInfo gameInfo) {
        if (adsBtnType.equals(GameAdsBtnType.OVER_SCENE_BIG) && gameInfo.mediaContainer != null && gameInfo.mediaContainer.getChildCount() > 0 && gameInfo.bigImageContainer != null) {
            FeedAdsGameUtils.addGameAd(gameInfoList, gameInfo);
            UserApp.LogD("DBT-RequestFeedAdsGame", "广告请求成功:" + gameInfo.toString());
        }
        onAdProcessed(context);
    }

    /**
     * Synchronized so that decrements from different callbacks cannot interleave. With three ads,
     * the third call takes the count from 1 to 0 and delivers the list.
     */
    private synchronized void onAdProcessed(Context context) {
        pendingCount--;
        if (pendingCount == 0) {
            notifySuccess(gameInfoList);
        }
    }
    private void notifySuccess(List<FeedAdsGameInfo> gameInfoList) {
        if (listener != null) {
            listener.onFeedAdsLoaded(gameInfoList);
        }
    }

    /**
     * A missing ad, context or feed type, or an UNKNOW batch type, counts as processed with
     * nothing added.
     */
    protected void processAd(Context context, FeedAdsGameInfo gameInfo) {
        if (gameInfo != null && context != null && gameInfo.feedType != null){

            if (adsBtnType.equals(GameAdsBtnType.UNKNOW)) {
                onAdProcessed(context);
                return;
            }

            if (gameInfo.feedType.equals(FeedAdsType.DATA)) {
                requestDataAd(gameInfo);
            }  else if (gameInfo.feedType.equals(FeedAdsType.DATA_VIEW)) {
                prepareViewAd(gameInfo);
            } else if (gameInfo.feedType.equals(FeedAdsType.DATA_VIEW_ADMOB)) {
                prepareAdmobAd(gameInfo);
            }
            return;
        }else{
            onAdProcessed(context);
        }
    }

    /**
     * adCount is passed straight to requestFeedAds; the actual batch size is the deduplicated
     * result list.
     */
    public void loadAds(final GameAdsBtnType btnType, String placementId, int adCount,FeedAdsListener listener) {
        adsBtnType = btnType;
        this.listener = listener;
        adsManager.requestFeedAds(context, placementId, adCount, new AdsManagerTemplate.AdsFeedCallback() {
            @Override
            public void onRequestFeedAdFail(String msg, int errorCode) {
                FeedAdsGameLoader.this.notifyFail(msg, errorCode);
            }

            @Override
            public void onRequestFeedAdSuccess(String s, List<FeedAdsInfo> feedAdsInfo) {
                // A null or empty list is reported as a failure with code 0, before the counter is
                // touched.
                if (feedAdsInfo == null || feedAdsInfo.size() == 0) {
                    FeedAdsGameLoader.this.notifyFail("回调成功，但广告list为空", 0);
                    return;
                }
                List<FeedAdsInfo> noRepeatList = FeedAdsGameUtils.removeDuplicates(feedAdsInfo);
                // The count is set before any ad is dispatched, because the view paths call
                // onAdProcessed synchronously and would otherwise drive it below zero.
                pendingCount = noRepeatList.size();
                for (int i = 0; i < noRepeatList.size(); i++) {
                    FeedAdsInfo adsInfo = noRepeatList.get(i);
                    HashMap<String, Object> adContent = adsInfo.getContent();
                    FeedAdsGameInfo gameInfo = FeedAdsGameUtils.createGameInfo(btnType, adContent, adsInfo.index, adsManager);
                    // Slots depend on the batch type. Three START_SCENE_ICON ads get 11, 12 and
                    // 13, OVER_SCENE_ICON ads start at 15, big ads all get 98 and video ads get
                    // 100; other types keep the default 0.
                    if (btnType.ordinal() == GameAdsBtnType.START_SCENE_ICON.ordinal()) {
                        gameInfo.displayPosition = 11 + i;
                    } else if (btnType.ordinal() == GameAdsBtnType.OVER_SCENE_ICON.ordinal()) {
                        gameInfo.displayPosition = 15 + i;
                    } else if (btnType.ordinal() == GameAdsBtnType.OVER_SCENE_BIG.ordinal()) {
                        gameInfo.displayPosition = 98;
                    } else if (btnType.ordinal() == GameAdsBtnType.OVER_SCENE_VIDEO.ordinal()) {
                        gameInfo.displayPosition = 100;
                    }
                    boolean isVisible = true;
                    // A view that is not View.VISIBLE is skipped. Only non-DATA ads
                    // are checked.
                    if (gameInfo.feedType.ordinal() != FeedAdsType.DATA.ordinal() && gameInfo.mediaContainer != null && gameInfo.mediaContainer.getVisibility() != View.VISIBLE) {
                        isVisible = false;
                    }
                    if (isVisible) {
                        processAd(context, gameInfo);
                    } else {
                        // Returning here leaves the rest of the batch unprocessed, so the count
                        // cannot reach zero and onFeedAdsLoaded is not called for this batch.
                        FeedAdsGameLoader.this.notifyFail("广告控件被外力因素设置为不可见了，返回失败。", 0);
                        return;
                    }
                }
            }
        });
    }
}
