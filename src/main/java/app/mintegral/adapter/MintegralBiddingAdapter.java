/*
 * Configures Mintegral bidding for one ad slot. setConfig parses the app id, app key and placement
 * id from the config, starts SDK init and creates the matching ad controller through
 * AdControllerFactory. isCheck becomes true only once the ids have parsed and init has succeeded,
 * because init success is what fills mBidToken. createAuctionBidder then builds a bidder from the
 * placement id, ad type, floor price and platform id.
 */
package app.mintegral.adapter;

import app.bidding.mintegral.AdControllerFactory;
import adsdk.bidding.kit.bidders.builder.BidderBuilder;
import adsdk.core.adapters.AdapterBase;
import adsdk.core.config.AdConfig;
import adsdk.core.config.AdzConfig;
import adsdk.core.utils.AdLogger;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ads.adapters.MintegralInitManager;

public class MintegralBiddingAdapter extends AdapterBase{

    private static String logTag= "DAU-Bidding-MintegralAdapter";

    private int adType;

    private String appKey;

    public MintegralBiddingAdapter(Context context) {
        bidType = 0;
        this.ctx = context;
    }

    // The adapter is usable once all ids are set and the SDK init has succeeded.
    private void checkReady(){
        // Called after parsing and again after init, so whichever finishes last sets the flag;
        // nothing here sets it back to false.
        if(!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(appKey)
                && !TextUtils.isEmpty(mPlacementId) && !TextUtils.isEmpty(mBidToken)){
            isCheck = true;
        }
    }

    private void parseIdValues(){
        String [] ids = bidConfig.adIdVals.split(",");
        // With fewer than three ids nothing is set, and isCheck stays false.
        if(ids.length < 3)
            return;

        log(" setIDVals 0 : " + ids[0]);
        log(" setIDVals 1 : " + ids[1]);
        log(" setIDVals 2 : " + ids[2]);

        mAppId = ids[0];
        appKey = ids[1];
        mPlacementId = ids[2];

        checkReady();
    }

    private void initSdk(){
        MintegralInitManager.getInstance().initSDK(ctx, null, mAppId,appKey, new MintegralInitManager.OnInitListener() {
            @Override
            public void onInitSucceed() {
                log(" onInitSuccess ");
                // A non-empty marker whose only use is to record init success for checkReady.
                mBidToken = "success";
                checkReady();
            }

            @Override
            public void onInitFail() {
            }
        });
    }

    private void log(String msg){
        AdLogger.LogDByDebug(logTag + "-" + msg);
    }

    @Override
    @Nullable
    public com.facebook.biddingkit.bidders.qu createAuctionBidder() {
        BidderBuilder builder =  new BidderBuilder(ctx,mPlacementId,adType,this);
        builder.setFloorPrice(bidConfig.floorPrice);
        builder.setPlatformId(bidConfig.platformId);
        return  builder.build();
    }

    @Override
    public void setConfig(AdzConfig adzConfig,AdConfig cfg){
        super.setConfig(adzConfig,cfg);
        this.bidConfig = cfg;
        parseIdValues();
        // Init uses the app id and key just parsed, so parsing must come first.
        initSdk();
        this.adType = bidConfig.adzType;
        // adzType selects the controller: 0 is a banner, 1 an interstitial and 4 a rewarded video,
        // and any other value throws from the factory.
        mCurrentAdController = AdControllerFactory.create().createController(adType,bidConfig,ctx);
        log(" MintegralAdapter mCurrentAdController : " + mCurrentAdController);
    }
}
