/*
 * Gets this ad network ready to bid and builds its auction bidder. The constructor starts a
 * bid-token fetch and the SDK init. setConfig records the placement id and picks the ad format and
 * controller. updateCheck sets isCheck once both a placement id and a bid token are present, and
 * it is re-run from the token callback, the SDK init callback and setIdValues, so they may arrive
 * in any order. createAuctionBidder then combines the package name, placement id, format and token
 * with the floor price and platform id from the config.
 */
package ad.bidding.adapter.network.applovin;

import ad.bidding.adapter.network.common.BidTokenFetcher;
import ad.bidding.adapter.network.common.BidTokenListener;
import ad.bidding.adapter.network.applovin.controller.ApplovinControllerFactory;
import ad.bidding.auction.bidder.applovin.ApplovinBidderBuilder;
import ad.core.config.AdConfig;
import ad.core.config.PlatformConfig;
import ad.core.adapter.AdapterBase;
import ad.core.util.LogUtil;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.applovin.sdk.AppLovinSdkConfiguration;
import com.facebook.biddingkit.bidders.qu;
import com.facebook.biddingkit.gen.AppLovinAdFormat;
import com.ads.adapters.AppLovinSdkManager;

public class ApplovinAdapter extends AdapterBase {

    /**
     * Stays null until the first setConfig, and doubles as the marker that the controller has
     * already been created.
     */
    private AppLovinAdFormat adFormat;
    private static String TAG = "DAU-Bidding-ApplovinAdapter";

    public ApplovinAdapter(Context context) {
        super();
        ctx = context;
        // initSdk reads ctx for the token fetcher, so ctx must be assigned first; only the SDK
        // init gets the application context.
        initSdk(ctx.getApplicationContext());
    }

    BidTokenListener bidTokenListener = new BidTokenListener() {
        @Override
        public void onBidTokenReady(String token, String error) {
            // The error argument is ignored; a null or empty token is stored but keeps updateCheck
            // from marking the adapter ready.
            log(" onBidTokenReady ");
            mBidToken = token;
            updateCheck();
        }
    };

    private void setIdValues() {
        String[] ids = bidConfig.adIdVals.split(",");
        // With fewer than two comma-separated entries the placement id stays unset, so this path
        // cannot mark the adapter ready.
        if(ids.length < 2) {
            return;
        }

        log(" setIDVals 0 : " + ids[0]);
        log(" setIDVals 1 : " + ids[1]);

        mPlacementId = "Android";
        updateCheck();
    }

    private void initSdk(Context appContext) {
        BidTokenFetcher fetcher = new BidTokenFetcher(ctx, bidTokenListener);
        fetcher.execute(new Boolean[] { true, false });

        AppLovinSdkManager.getInstance().initSDK(appContext, new AppLovinSdkManager.InitListener() {
            @Override
            public void onInitSucceed(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                log(" onInitSucceed ");
                updateCheck();
            }

            @Override
            public void onInitFail() {

            }
        });
    }

    private AppLovinAdFormat getAdFormat() {
        // adzType 0, 1 and 3 map to BANNER, INTERSTITIAL and MREC; any other value, such as 2,
        // keeps REWARDED_VIDEO.
        AppLovinAdFormat format = AppLovinAdFormat.REWARDED_VIDEO;
        switch (bidConfig.adzType) {
            case 0:
                format = AppLovinAdFormat.BANNER;
                break;
            case 1:
                format = AppLovinAdFormat.INTERSTITIAL;
                break;
            case 3:
                format = AppLovinAdFormat.MREC;
                break;
        }

        return format;
    }

    @Nullable
    @Override
    public qu createAuctionBidder() {
        // Reads the adFormat field, which is set only by setConfig, so setConfig has to run before
        // this.
        ApplovinBidderBuilder builder = new ApplovinBidderBuilder(ctx.getPackageName(),
                mPlacementId, adFormat, mBidToken);

        builder.setFloorPrice(bidConfig.floorPrice);
        builder.setPlatformId(bidConfig.platformId);

        return builder.build();
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + "-" + msg);
    }

    private void updateCheck() {
        if(TextUtils.isEmpty(mPlacementId)) {
            return;
        }

        if(TextUtils.isEmpty(mBidToken)) {
            return;
        }

        // isCheck is only ever set to true here, never cleared.
        isCheck = true;
    }

    @Override
    public void setConfig(PlatformConfig platformConfig, AdConfig adConfig) {
        super.setConfig(platformConfig, adConfig);
        // Must precede setIdValues and getAdFormat, which both read bidConfig.
        bidConfig = adConfig;
        setIdValues();

        AppLovinAdFormat format = getAdFormat();
        // The controller and format are created only on the first setConfig. A later config with
        // another adzType keeps the original ones. BANNER and MREC get no controller (null).
        if(adFormat == null) {
            mCurrentAdController = ApplovinControllerFactory.create().createController(format, ctx);
            adFormat = format;
        }
    }
}
