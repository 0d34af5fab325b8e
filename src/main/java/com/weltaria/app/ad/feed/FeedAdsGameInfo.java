/*
 * Holds the state of one feed ad for the game screens: the ad data, the views built for it, its
 * display slot and a tracking status. The report methods send show, click or close events to the
 * shared ads manager, keyed by index, and record the matching status. isSameAd and containsKeyword
 * let callers compare ads, and toString builds the log text used by those reports.
 */
package com.weltaria.app.ad.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.app.util.ResourceUtils;
import com.weltaria.common.UserApp;

public class FeedAdsGameInfo {
    public enum GameAdsStatus {
        UNKNOW,
        SHOW,
        CLICK,
        CLOSE
    }

    /**
     * Index the ads manager assigned to this ad; every tracking call identifies the ad by it.
     */
    public int index;
    public int displayPosition;
    public AdsManagerTemplate adsManager;

    public GameAdsBtnType btnType;
    public GameAdsStatus status;
    public String advertiser;
    public String actionText;
    public FeedAdsType feedType;
    public int priority;

    public ViewGroup adContainer;
    public ViewGroup adRootView;
    public boolean isReported;

    public String bigAdKey;
    public String adKey;
    public String title;
    public String subTitle;

    public ViewGroup mediaContainer;
    public ViewGroup bigImageContainer;

    public Button actionButton;
    public View adView;
    public TextView titleView;
    public TextView subTitleView;

    /**
     * Text fields start non-null ("unknow" or empty), so the equals and contains calls below need
     * no null checks. actionText starts null, so getActionText falls back to the resource string.
     */
    public FeedAdsGameInfo() {
        index = 0;
        adsManager = null;
        displayPosition = 0;
        btnType = GameAdsBtnType.UNKNOW;
        feedType = FeedAdsType.DATA;
        advertiser = "unknow";
        status = GameAdsStatus.UNKNOW;
        actionText = null;
        priority = 0;
        adContainer = null;
        adRootView = null;
        isReported = false;

        bigAdKey = "";
        adKey = "";
        title = "";
        subTitle = "";
        mediaContainer = null;
        bigImageContainer = null;
        actionButton = null;
        adView = null;
        titleView = null;
        subTitleView = null;
    }

    /**
     * Without an ads manager nothing is tracked and status stays as it was.
     */
    public void reportShow(View container) {
        if (adsManager == null) {
            return;
        }
        status = GameAdsStatus.SHOW;
        adsManager.trackFeedAds(AdsManagerTemplate.TrackType.TRACK_SHOW, index, container);

        UserApp.LogD("DBT-FeedAdsGameUtils", "上报展示:" + toString());
    }

    /**
     * Only a DATA ad with a known button type can match. Big ads compare bigAdKey and all others
     * compare adKey, and obj's own types are not checked.
     */
    public boolean isSameAd(FeedAdsGameInfo obj) {
        if (obj == null) {
            return false;
        }
        if (!feedType.equals(FeedAdsType.DATA) || btnType.equals(GameAdsBtnType.UNKNOW)) {
            return false;
        }
        if (btnType.equals(GameAdsBtnType.OVER_SCENE_BIG)) {
            if (bigAdKey.equals(obj.bigAdKey)) {
                return true;
            } else {
                return false;
            }
        }

        if (adKey.equals(obj.adKey)) {
            return true;
        } else {
            return false;
        }
    }

    public void reportClick(View container) {
        if (adsManager == null) {
            return;
        }

        status = GameAdsStatus.CLICK;
        adsManager.trackFeedAds(AdsManagerTemplate.TrackType.TRACK_CLICK, index, container);

        UserApp.LogD("DBT-FeedAdsGameUtils", "上报点击:" + toString());
    }
    /**
     * The substring match is case-sensitive, while the whole-string match also tries the
     * advertiser lowercased and uppercased. For advertiser "Foo", "foo" matches through lowercase,
     * but "fo" matches nothing.
     */
    public boolean containsKeyword(String keyWord) {
        if (advertiser.contains(keyWord)) {
            return true;
        }
        if (advertiser.toLowerCase().equals(keyWord)) {
            return true;
        }
        if (advertiser.toUpperCase().equals(keyWord)) {
            return true;
        }
        return false;
    }

    public boolean isBigAd() {
        if (btnType.ordinal() == GameAdsBtnType.OVER_SCENE_BIG.ordinal()) {
            return true;
        }
        return false;
    }


    /**
     * A null or empty actionText falls back to the string resource named ads_action_txt, looked up
     * by name through ResourceUtils.
     */
    public String getActionText(Context context) {
        if (TextUtils.isEmpty(actionText)) {
            return context.getResources().getString(ResourceUtils.getStringId(context, "ads_action_txt"));
        }
        return actionText;
    }

    public void reportClose(View container) {
        if (adsManager == null) {
            return;
        }
        status = GameAdsStatus.CLOSE;
        adsManager.trackFeedAds(AdsManagerTemplate.TrackType.TRACK_CLOSE, index, container);

        UserApp.LogD("DBT-FeedAdsGameUtils", "上报关闭:" + toString());
    }

    /**
     * DATA ads log their title strings. Other types log the text of the title views, which
     * FeedAdsGameLoader.prepareViewAd creates for DATA_VIEW ads only when a title is present.
     */
    @Override
    public String toString() {
        StringBuffer info = new StringBuffer();
        info.append(String.format("%d号广告位, 下标(index):%d, status:%s, 公司:%s", displayPosition, index, status.toString(), advertiser));

        if (feedType.equals(FeedAdsType.DATA)) {
            if (!TextUtils.isEmpty(title)) {
                info.append(",title:" + title);
            }
            if (!TextUtils.isEmpty(subTitle)) {
                info.append(",sub_title:" + subTitle);
            }
        } else {
            if (titleView != null) {
                info.append(",title:" + titleView.getText().toString());
            }
            if (subTitleView != null) {
                info.append(",sub_title:" + subTitleView.getText().toString());
            }
        }
        return info.toString();
    }
}
