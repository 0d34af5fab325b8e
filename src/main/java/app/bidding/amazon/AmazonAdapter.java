/*
 * Connects an Amazon-based bidder to the adapter base. setConfig stores the config, splits
 * adIdVals into an app id and a placement id, starts SDK init, and builds the controller for the
 * ad format through AmazonControllerFactory. isCheck becomes true only when the app id, placement
 * id and bid token are all non-empty. The token is set only in the init success callback, so
 * checkConfigured runs both after parsing and after init. createAuctionBidder reads mPlacementId,
 * adzType and bidConfig, so setConfig must run first.
 */
package app.bidding.amazon;

import app.auction.amazon.AmazonBidder;
import app.bidding.amazon.ad.AmazonControllerFactory;
import app.common.adapter.AdapterBase;
import app.common.config.AdConfig;
import app.common.config.AdConfig3;
import app.common.util.Logger2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ads.adapters.AmazonInitManager;

public class AmazonAdapter extends AdapterBase {

    private static String TAG = "DAU-Bidding-AmazonAdapter";
    private int adzType;

    public AmazonAdapter(Context ctx) {
        this.bidType = 0;
        this.ctx = ctx;
    }

    @Override
    @Nullable
    public com.facebook.biddingkit.bidders.qu createAuctionBidder() {
        AmazonBidder amznBidder = new AmazonBidder(ctx, mPlacementId, adzType, this);
        amznBidder.setFloorPrice(bidConfig.floorPrice);
        amznBidder.setPlatformId(bidConfig.platformId);

        return amznBidder.build();
    }

    private void checkConfigured() {
        // Leaves isCheck unchanged while any one of the three values is still empty.
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mPlacementId) || TextUtils.isEmpty(mBidToken))
            return;
        isCheck = true;
    }

    private void parseConfig() {

       String[] ids = bidConfig.adIdVals.split(",");
        // Needs at least two comma-separated parts. For example, "app,unit" gives app id "app" and
        // placement id "unit".
        if (ids.length < 2) return;
        log(" setIDVals 0 : " + ids[0]);
        log(" setIDVals 1 : " + ids[1]);

        mAppId = ids[0];
        mPlacementId = ids[1];
        checkConfigured();
    }

    private void log(String msg) {
        Logger2.LogDByDebug(TAG + "-" + msg);
    }

    private void initSdk(Context context) {
        AmazonInitManager.getInstance().initSDK(ctx, mAppId, false, new AmazonInitManager.InitListener() {

            @Override
            public void onInitFail() {

            }

            @Override
            public void onInitSucceed() {
                mBidToken = "success";
                checkConfigured();
            }
        });
    }

    @Override
    public void setConfig(AdConfig3 adzConfig, AdConfig config) {
        super.setConfig(adzConfig, config);
        bidConfig = config;
        parseConfig();
        initSdk(ctx);
        adzType = bidConfig.adzType;
        // The factory returns null for any adzType other than 0, 1 or 4, so mCurrentAdController
        // can be null.
        mCurrentAdController = AmazonControllerFactory.create().createController(adzType, bidConfig, ctx.getApplicationContext());
    }
}
