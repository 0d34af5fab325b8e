package com.weltaria.app.ad.feed.render;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltaria.app.ad.feed.FeedAdHolder;
import com.weltaria.app.ad.feed.FeedAdsGameInfo;
import com.weltaria.app.ad.feed.FeedAdsStub;
import com.weltaria.app.ad.feed.GameAdsBtnType;
import com.weltaria.common.UserApp;

/**
 * TAG holds each renderer's own class name.
 */
public abstract class FeedAdsRenderer {
    protected String TAG = "";
    protected FeedAdsStub listener;
    protected FeedAdsGameInfo adInfo;
    protected Context context;
    protected ViewGroup container;
    protected int width, height;

    public FeedAdsRenderer() {
        TAG = "DBT-Feed-" + this.getClass().getSimpleName();
    }

    /**
     * Falls back to layout params when the container has not been measured yet; those can be
     * MATCH_PARENT or WRAP_CONTENT, which are negative and are turned away by the size check later.
     * The viewHolder argument is not stored.
     */
    private void bind(Context ctx, ViewGroup container, FeedAdsGameInfo adInfo, FeedAdsStub listener, FeedAdHolder viewHolder) {
        context = ctx;
        this.listener = listener;
        this.adInfo = adInfo;
        this.container = container;
        width = container.getWidth();
        height = container.getHeight();
        if (width == 0 || height == 0) {
            width = container.getLayoutParams().width;
            height = container.getLayoutParams().height;
        }
    }

    /**
     * 渲染视频广告
     */
    abstract protected void renderVideo();

    /**
     * 渲染小图广告
     */
    abstract protected void renderSmallImage();

    /**
     * Uses the listener field that bind assigns.
     */
    protected boolean isFrequencyLimited() {
        return !listener.isAvailable();
    }

    protected void setClickAction(FeedAdsGameInfo gameInfo, ViewGroup adContainer, final ViewGroup clickActor) {
        adContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserApp.LogD(TAG, String.format("点击%d号广告", gameInfo.index));
                gameInfo.reportClick(clickActor);
            }
        });
    }


    /**
     * 渲染广告
     */
    public void render(Context ctx, ViewGroup container, FeedAdsGameInfo adInfo, FeedAdsStub listener, FeedAdHolder viewHolder) {
        // bind runs before the null check, so a null container throws first; a non-Activity
        // context fails the cast.
        bind(ctx, container, adInfo, listener, viewHolder);
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            UserApp.LogD(TAG, "ctx为空");
            return;
        }
        if (width <= 0 || height <= 0) {
            UserApp.LogD(TAG, "添加广告View, 布局广告时宽高为空，直接返回了。");
            return;
        }
        UserApp.LogE(TAG, "开始展示" + adInfo.btnType + "广告");
        // Big ads first go through the frequency check, then render like small-image ads.
        if (adInfo.isBigAd()) {
            if (isFrequencyLimited()) {
                return;
            }
            renderSmallImage();
        } else if (adInfo.btnType.equals(GameAdsBtnType.OVER_SCENE_VIDEO)) {
            renderVideo();
        } else {
            renderSmallImage();
        }
    }


}
