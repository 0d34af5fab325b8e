/*
 * Static entry points that look up the GDPRProvider through DBTRouter on every call and forward to
 * it. When no provider is registered, each method falls back to a fixed answer. Both show methods
 * complete the delegate with -1 and 1, data collection is allowed, the EEA-location and engagement
 * checks report false, the state code is 0, and init does nothing.
 */
package com.weltaria.common.privacy;

import android.content.Context;

import com.lorlatra.annotation.router.DBTRouter;
import com.weltaria.common.managers.NewGDPRDelegate;
import com.weltaria.route.privacy.GDPRProvider;

public class GDPRHelper {
    public static void showGDPRInLauncher(Context context, NewGDPRDelegate delegate) {
        GDPRProvider provider = DBTRouter.getInstance().getSingleProvider(GDPRProvider.class);
        if (provider == null) {
            if (delegate != null) {
                // The fallback completes synchronously on the caller's thread, before this method
                // returns; a null delegate gets no callback.
                delegate.onComplete(-1, 1, "默认不需要GDPR");
            }
            return;
        }
        provider.showGDPRInLauncher(context, delegate);
    }
    public static boolean canCollectData(Context context) {
        GDPRProvider provider = DBTRouter.getInstance().getSingleProvider(GDPRProvider.class);
        if (provider == null) {
            // This default is the opposite of the EEA checks below: with no provider, collection
            // is permitted.
            return true;
        }
        return provider.canCollectDataInEEA(context);
    }
    public static boolean isLocationInEeaOrUnknown(){
        GDPRProvider provider = DBTRouter.getInstance().getSingleProvider(GDPRProvider.class);
        if (provider == null) {
            return false;
        }
        return provider.locationInEeaOrUnknown();
    }
    public static boolean isGdprEngagementSatisfied(){
        GDPRProvider provider = DBTRouter.getInstance().getSingleProvider(GDPRProvider.class);
        if (provider == null) {
            return false;
        }
        return provider.isSatisfiedGDPREngagement();
    }
    public static void initGdpr(Context context) {
        GDPRProvider provider = DBTRouter.getInstance().getSingleProvider(GDPRProvider.class);
        if (provider != null) {
            provider.init(context);
        }
    }
    public static int getGdprStateCode(Context context) {
        GDPRProvider provider = DBTRouter.getInstance().getSingleProvider(GDPRProvider.class);
        if (provider != null) {
            return provider.getGDPRStateCode(context);
        }
        // Zero is also the value a provider itself might return, so callers see the same code
        // either way.
        return 0;
    }
    public static void showGdprInApp(Context context,int code,String title, NewGDPRDelegate delegate) {
        GDPRProvider provider = DBTRouter.getInstance().getSingleProvider(GDPRProvider.class);
        if (provider == null) {
            if (delegate != null) {
                // Same fallback as showGDPRInLauncher; code and title are not used when no
                // provider exists.
                delegate.onComplete(-1, 1, "默认不需要GDPR");
            }
            return;
        }
        provider.showGDPRInApp(context,code,title, delegate);
    }

}
