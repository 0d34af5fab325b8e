/*
 * Connects one InMobi bidding placement to the auction framework. setConfig reads the app and
 * placement ids, starts the SDK and builds the format-specific ad controller through
 * AdControllerFactory. checkCredentials raises isCheck once app id, placement id and mBidToken are
 * all non-empty, and the SDK init success callback is what fills mBidToken. createAuctionBidder
 * reads mPlacementId and adFormat, so it relies on setConfig having run first.
 */
package ads.bidding.inmobi;

import ads.bidding.auction.bidders.inmobi.InmobiBidderBuilder;
import ads.core.adapter.AdapterBase;
import ads.core.config.AdConfig;
import ads.core.config.AdzConfig;
import ads.core.utils.DebugLogger;

import ads.bidding.inmobi.controller.AdControllerFactory;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ads.adapters.InmobiInitManager;

public class InmobiBidAdapter extends AdapterBase {

    private static String logTag = "DAU-Bidding-InmobiAdapter";

    /**
     * Ad format code copied from bidConfig.adzType in setConfig; it selects the controller and is
     * also passed to the bidder builder.
     */
    private int adFormat;

    public InmobiBidAdapter(Context context) {
        bidType = 0;
        this.ctx = context;
    }

    private void checkCredentials() {
        if (!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mPlacementId) && !TextUtils.isEmpty(mBidToken)) {
            isCheck = true;
        }
    }

    /**
     * Expects adIdVals as "appId,placementId" and ignores any entries past the second. With fewer
     * than two parts it returns early, leaving the ids and isCheck untouched.
     */
    private void parseAdIds() {
        String[] ids = bidConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return;
        }

        log(" setIDVals 0 : " + ids[0]);
        log(" setIDVals 1 : " + ids[1]);

        mAppId = ids[0];
        mPlacementId = ids[1];
        checkCredentials();
    }

    private void initSdk() {
        InmobiInitManager.getInstance().initSDK(ctx, mAppId, null, new InmobiInitManager.InitListener() {
            @Override
            public void onInitSucceed() {
                log(" initialize success");
                mBidToken = "success";
                checkCredentials();
            }

            // A failed init leaves mBidToken unchanged, and checkCredentials is not run again.
            @Override
            public void onInitFail(Error error) {
            }
        });
    }

    private void log(String msg) {
        DebugLogger.LogDByDebug(logTag + "-" + msg);
    }

    @Nullable
    @Override
    public com.facebook.biddingkit.bidders.qu createAuctionBidder() {
        InmobiBidderBuilder builder = new InmobiBidderBuilder
                (ctx, mPlacementId, adFormat, this);
        builder.setFloorPrice(bidConfig.floorPrice);
        builder.setPlatformId(bidConfig.platformId);
        return builder.build();
    }

    @Override
    public void setConfig(AdzConfig adzConfig, AdConfig bidConfig) {
        super.setConfig(adzConfig, bidConfig);
        this.bidConfig = bidConfig;
        // Ids are parsed before initSdk because the init call passes mAppId.
        parseAdIds();
        initSdk();
        adFormat = this.bidConfig.adzType;
        // An adzType other than 0, 1 or 4 makes the factory throw, so setConfig fails at this
        // step.
        mCurrentAdController = AdControllerFactory.createFactory().
                createController(adFormat, this.bidConfig, ctx);
        log(" InmobiAdapter mCurrentAdController : " + mCurrentAdController);
    }
}
