/*
 * Sets up a Pangle bidder from an ad config. setConfig reads the app and placement ids, starts the
 * Pangle SDK and builds the format-specific controller through AdControllerFactory.
 * createAuctionBidder then wraps the placement id, format, floor price and platform id in an
 * auction bidder, so it depends on setConfig having run first. isCheck becomes true only once both
 * ids are present and the SDK has reported a successful start.
 */
package ad.bidding.pangle.adapter;

import ad.bidding.bidders.custom.builder.AuctionBidderBuilder;
import ad.bidding.pangle.controller.AdControllerFactory;
import ad.common.adapter.AdapterBase;
import ad.common.config.AdConfig;
import ad.common.config.AdapterConfig;
import ad.common.log.DebugLog;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ads.adapters.PangleInitManager;

public class PangleAdapter extends AdapterBase {
    private static String TAG = "DAU-Bidding-PangleAdapter";

    private int adType;

    public PangleAdapter(Context context) {
        bidType = 0;
        ctx = context;
    }

    private void setIDVals() {
        String[] ids = bidConfig.adIdVals.split(",");
        // With fewer than two entries, the ids keep their previous values and no check is made.
        if (ids.length < 2) {
            return;
        }
        log(" setIDVals 0 : " + ids[0]);
        log(" setIDVals 1 : " + ids[1]);
        mAppId = ids[0];
        mPlacementId = ids[1];

        checkCredentials();
    }

    private void checkCredentials() {
        // Called both after reading the ids and after SDK init, since either may finish last.
        // isCheck is set only when all three values are non-empty, and it is never cleared here.
        if (!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mPlacementId) && !TextUtils.isEmpty(mBidToken)) {
            isCheck = true;
        }
    }

    private void initSdk() {
        PangleInitManager.getInstance().initSDK(ctx, mAppId, new PangleInitManager.InitCallback() {
            @Override
            public void onInitFail(int code, String message) {
                log(" initialize fail");
            }

            @Override
            public void onInitSucceed() {
                log(" initialize success");
                // Marks a successful init so that checkCredentials can pass.
                mBidToken = "success";

                checkCredentials();
            }
        });
    }

    @Nullable
    @Override
    public com.facebook.biddingkit.bidders.qu createAuctionBidder() {
        AuctionBidderBuilder builder = new AuctionBidderBuilder(ctx,
                mPlacementId, adType, this);
        builder.setFloorPrice(bidConfig.floorPrice);
        builder.setPlatformId(bidConfig.platformId);
        return builder.build();
    }

    @Override
    public void setConfig(AdapterConfig adapterConfig, AdConfig config) {
        super.setConfig(adapterConfig, config);
        this.bidConfig = config;
        setIDVals();
        initSdk();
        // adType is read from the config here and used both by the factory below and by
        // createAuctionBidder.
        adType = bidConfig.adzType;

        AdControllerFactory adControllerFactory = AdControllerFactory.create();
        mCurrentAdController = adControllerFactory.createController(adType, bidConfig, ctx);
        log(" PangleAdapter mCurrentAdController : " + mCurrentAdController);
    }

    private void log(String msg) {
        DebugLog.LogDByDebug(TAG + "-" + msg);
    }

}
