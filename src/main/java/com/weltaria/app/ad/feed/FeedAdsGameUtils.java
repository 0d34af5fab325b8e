/*
 * Static helpers that turn an ad network's parameter map into a FeedAdsGameInfo, classify how that
 * ad can be shown, and keep ad lists free of duplicates. createGameInfo fills an info from known
 * keys. addGameAd appends an info only if isSameAd matches no listed entry, stamping its priority
 * with computeShowType first. removeDuplicates filters FeedAdsInfo by equals and hashCode.
 */
package com.weltaria.app.ad.feed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.FeedAdsInfo;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.TypeUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FeedAdsGameUtils {
    public static void addGameAd(List<FeedAdsGameInfo> list, FeedAdsGameInfo game) {
        // Collections.copy needs a destination at least as long as the source. Pre-filling with
        // list.size() nulls meets that, and the loop then walks this snapshot rather than the list
        // it may append to.
        List<FeedAdsGameInfo> cloneList = new ArrayList(Arrays.asList(new FeedAdsGameInfo[list.size()]));
        Collections.copy(cloneList, list);
        boolean hasExist = false;
        Iterator iterator = cloneList.iterator();

        while (iterator.hasNext()) {
            FeedAdsGameInfo info = (FeedAdsGameInfo) iterator.next();
            // The first match ends the search. A duplicate is logged and dropped, and its priority
            // field is left untouched.
            if (game.isSameAd(info)) {
                UserApp.LogD("DBT-FeedAdsGameUtils", String.format("两个相等的广告:\n(1).%s\n(2).%s", game.toString(), info.toString()));
                hasExist = true;
                break;
            }
        }

        if (!hasExist) {
            // Priority is computed only for ads that are actually appended to the list.
            game.priority = computeShowType(game);
            list.add(game);
        }

    }

    /**
     * HashSet.add returns false for an element equal to one already seen, so only first
     * occurrences survive, in their original order. For example, [a, b, a2] with a2.equals(a)
     * gives [a, b]. An empty list gives an empty list.
     */
    public static List<FeedAdsInfo> removeDuplicates(List<FeedAdsInfo> list) {
        Set<FeedAdsInfo> set = new HashSet(); /**抽出hashset去重后的列表**/
        List<FeedAdsInfo> newList = new ArrayList<>();
        for (FeedAdsInfo adsInfo : list) {
            if (set.add(adsInfo)) {
                newList.add(adsInfo);
            }
        }
        return newList;
    }

    /**
     * Returns 0 for any feed type other than DATA, DATA_VIEW and DATA_VIEW_ADMOB, and 1 by default
     * for those three. It returns 2 when an icon or title view is present. A DATA ad that is not
     * yet reported gets 3 regardless of views. For example, DATA with isReported true and a
     * titleView gives 2. feedType must be non-null, because equals is called on it.
     */
    private static int computeShowType(FeedAdsGameInfo game) {
        int showType = 1;
        if (game.feedType.equals(FeedAdsType.DATA)) {
            if (!game.isReported) {
                showType = 3;
            } else if (game.adView != null || game.titleView != null) {
                showType = 2;
            }
        } else if (game.feedType.equals(FeedAdsType.DATA_VIEW)) {
            if (game.mediaContainer != null) {
                game.mediaContainer.getVisibility();
            }
            if (game.adView != null || game.titleView != null) {
                showType = 2;
            }
        } else if (game.feedType.equals(FeedAdsType.DATA_VIEW_ADMOB)) {
            if (game.mediaContainer != null && game.mediaContainer.getVisibility() != View.GONE) {
                if (game.bigImageContainer != null) {
                    game.bigImageContainer.getVisibility();
                }
            }
            if (game.adView != null || game.titleView != null) {
                showType = 2;
            }
        } else {
            showType = 0;
        }
        UserApp.LogD("Feed", "设置广告展示类型为:" + showType);
        return showType;
    }

    /**
     * Each key is read only when present, so absent keys leave the info's fields at their
     * defaults. btnType, index and adsManager are always set.
     */
    public static FeedAdsGameInfo createGameInfo(GameAdsBtnType btnType, HashMap<String, Object> params, int index, AdsManagerTemplate adsManager) {
        FeedAdsGameInfo info = new FeedAdsGameInfo();
        info.btnType = btnType;
        info.index = index;
        if (params.containsKey("type")) {
            // The value under "type" must be a FeedAdsType, or the cast throws ClassCastException.
            info.feedType = (FeedAdsType) params.get("type");
        }

        if (params.containsKey("icon_url")) {
            info.adKey = TypeUtil.objectToString(params.get("icon_url"));
        }
        if (params.containsKey("img_url")) {
            info.bigAdKey = TypeUtil.objectToString(params.get("img_url"));
        }
        if (params.containsKey("title")) {
            info.title = TypeUtil.objectToString(params.get("title"));
        }
        if (params.containsKey("sub_title")) {
            info.subTitle = TypeUtil.objectToString(params.get("sub_title"));
        }
        if (params.containsKey("click_button_txt")) {
            info.actionText = TypeUtil.objectToString(params.get("click_button_txt"));
        }
        // View entries are assigned only when the value has the expected type. A null or
        // mismatched value is skipped without error.
        if (params.containsKey("parent_view")) {
            Object view = params.get("parent_view");
            if (view != null && view instanceof ViewGroup) {
                info.mediaContainer = (ViewGroup) view;
            }
        }
        if (params.containsKey("active_view")) {
            Object view = params.get("active_view");
            if (view != null && view instanceof Button) {
                info.actionButton = (Button) view;
            }
        }
        if (params.containsKey("media_view")) {
            Object view = params.get("media_view");
            if (view != null && view instanceof ViewGroup) {
                info.bigImageContainer = (ViewGroup) view;
            }
        }
        if (params.containsKey("img_view")) {
            Object view = params.get("img_view");
            if (view != null && view instanceof ImageView) {
                ImageView mainImage = (ImageView) view;
            }
        }
        if (params.containsKey("icon_view")) {
            Object view = params.get("icon_view");
            if (view != null && view instanceof View) {
                info.adView = (View) view;
            }
        }
        if (params.containsKey("title_view")) {
            Object view = params.get("title_view");
            if (view != null && view instanceof TextView) {
                info.titleView = (TextView) view;
            }
        }
        if (params.containsKey("subtitle_view")) {
            Object view = params.get("subtitle_view");
            if (view != null && view instanceof TextView) {
                info.subTitleView = (TextView) view;
            }
        }
        if (params.containsKey("text_view")) {
            Object view = params.get("text_view");
            if (view != null && view instanceof TextView) {
                TextView textView = (TextView) view;
            }
        }
        if (params.containsKey("company")) {
            info.advertiser = TypeUtil.objectToString(params.get("company"));
        }

        // The manager reference is stored on every info so later reporting can reach it.
        info.adsManager = adsManager;
        return info;
    }

}
