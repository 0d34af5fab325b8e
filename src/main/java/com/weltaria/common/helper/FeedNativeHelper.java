/*
 * Lazily created singleton that forwards feed and native ad calls to a FeedNativeProvider resolved
 * through DBTRouter. The first getInstance call runs the private constructor, which stores the
 * provider in a static field. Later calls reuse that instance, and no method looks the provider up
 * again. Each method checks the field and, when no provider was found, does nothing or returns a
 * fixed fallback: 0 for int results and false for loadFeedNative. Arguments, hash codes and arrays
 * pass through unchanged, so their meaning and validation belong to the provider.
 */
package com.weltaria.common.helper;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lorlatra.annotation.router.DBTRouter;
import com.weltaria.route.feednative.FeedNativeProvider;

public class FeedNativeHelper {

    /**
     * The field is volatile so that the double-checked locking in getInstance never hands out a
     * reference to a half-built instance.
     */
    private static volatile FeedNativeHelper instance;
    /**
     * This field is static but assigned in the constructor, so it is only set once the first
     * instance is built. If that lookup returns null, it stays null for the life of the process.
     */
    private static FeedNativeProvider provider;

    private FeedNativeHelper() {
        provider = DBTRouter.getInstance().getSingleProvider(FeedNativeProvider.class);
    }

    public static FeedNativeHelper getInstance() {
        // The unsynchronized first check keeps the common path lock-free. The second check inside
        // the lock stops two threads that both saw null from building two instances.
        if (instance == null) {
            synchronized (FeedNativeHelper.class) {
                if (instance == null) {
                    instance = new FeedNativeHelper();
                }
            }
        }
        return instance;
    }

    public void setFeedWidgetRect(int cocosType, int x, int y, int width, int height) {
        if (provider != null) {
            provider.setFeedWidgetRect(cocosType, x, y, width, height);
        }
    }

    public void initGameOverBigAds(Context context, boolean isOpenGameOverBigTemplate, boolean typeSDK) {
        if (provider != null) {
            provider.initGameOverBigAds(context, isOpenGameOverBigTemplate, typeSDK);
        }
    }

    public void removeAds(final int cocosHashCode, final int adsHashCode, final ViewGroup parentLayout) {
        if (provider != null) {
            provider.removeAdsStatic(cocosHashCode, adsHashCode, parentLayout);
        }
    }

    public void requestGameOverBigAds() {
        if (provider != null) {
            provider.requestGameOverBigAdsStatic();
        }
    }

    /**
     * Returns 0 when no provider exists, and callers cannot tell this apart from a 0 returned by
     * the provider itself.
     */
    public int canLoadAdsData(final int cocosHashCode, int width) {
        if (provider != null) {
            return provider.canLoadAdsDataStatic(cocosHashCode, width);
        }
        return 0;
    }

    public void setFeedWidgetRectNew(int cocosHashCode, String filterKeyStr, int x, int y, int width, int height) {
        if (provider != null) {
            provider.setFeedWidgetRectNew(cocosHashCode, filterKeyStr, x, y, width, height);
        }
    }

    public int createFeedWidget() {
        if (provider != null) {
            return provider.createFeedWidget();
        }
        return 0;
    }

    public void initFeedAds(int cocosHashCode, int type) {
        if (provider != null) {
            provider.initFeedAdsStatic(cocosHashCode, type);
        }
    }

    public void setBigFeedViewColor(int adsHash, String paramStr, int type, int cacheDay, int rowType) {
        if (provider != null) {
            provider.setBigFeedViewColor(adsHash, paramStr, type, cacheDay, rowType);
        }
    }

    public void setFeedVisibleStatic(int feedHashCode, boolean isVisible) {
        if (provider != null) {
            provider.setFeedVisibleStatic(feedHashCode, isVisible);
        }
    }

    public void setFeedVisible(int feedHashCode, boolean isVisible) {
        if (provider != null) {
            provider.setFeedVisible(feedHashCode, isVisible);
        }
    }

    public void removeFeedWidget(final int cocosHashCode) {
        if (provider != null) {
            provider.removeFeedWidgetStatic(cocosHashCode);
        }
    }

    public int getFeedStatus(int feedHashCode, int showType) {
        if (provider != null) {
            return provider.getFeedStatusStatic(feedHashCode, showType);
        }
        return 0;
    }

    public void removeNativeWidget(final int cocosHashCode) {
        if (provider != null) {
            provider.removeNativeWidget(cocosHashCode);
        }
    }

    public void initGameOverBigAdsStatic() {
        if (provider != null) {
            provider.initGameOverBigAdsStatic();
        }
    }

    public int loadFeedNativeNew(int cocosHashCode, int testType, int eventId) {
        if (provider != null) {
            return provider.loadFeedNativeNew(cocosHashCode, testType, eventId);
        }
        return 0;
    }

    public int loadAndShowNewIconAndStreamerAds(String paramStr, int showType, int x, int y, int width, int height) {
        if (provider != null) {
            return provider.loadAndShowNewIconAndStreamerAdsStatic(paramStr, showType, x, y, width, height);
        }
        return 0;
    }

    public void removeNewIconAndStreamerAds(String paramStr, int showType) {
        if (provider != null) {
            provider.removeNewIconAndStreamerAdsStatic(paramStr, showType);
        }
    }

    public void showFeedNative(int type, int x, int y) {
        if (provider != null) {
            provider.showFeedNative(type, x, y);
        }
    }

    /**
     * Hands the activity and banner container to the provider. With no provider, the container is
     * left untouched.
     */
    public void init(Activity activity, FrameLayout bannerContainerLayout) {
        if (provider != null) {
            provider.init(activity, bannerContainerLayout);
        }
    }

    /**
     * @return 0 when no provider is available, otherwise the provider's result
     */
    public int showFeed(int cocosHashCode, int testType, int[] posIds, int[] payWays, int[] xs, int[] ys, int[] widths, int[] heights) {
        // The six arrays are handed over as they are, with no length check here. Any matching of
        // indexes across posIds, payWays, xs, ys, widths and heights is left to the provider.
        if (provider != null) {
            return provider.showFeedStatic(cocosHashCode, testType, posIds, payWays, xs, ys, widths, heights);
        }
        return 0;
    }

    public void initVideoAds(Context context) {
        if (provider != null) {
            provider.initVideoAds(context);
        }
    }

    /**
     * The fallback here is false rather than 0, because the provider reports a boolean.
     */
    public boolean loadFeedNative(int type, int x, int y) {
        if (provider != null) {
            return provider.loadFeedNative(type, x, y);
        }
        return false;
    }
}
