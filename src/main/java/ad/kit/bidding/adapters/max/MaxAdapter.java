/*
 * Adapts AppLovin MAX to the bidding framework. setConfig stores the ad config, takes the app id
 * from the first comma-separated value, starts SDK initialisation and creates the controller for
 * the configured ad type. isCheck becomes true once both mAppId and mBidToken are non-empty;
 * mAppId is set at once and mBidToken only when initialisation succeeds, so each path re-checks.
 * createAuctionBidder then builds an AuctionBidder from the app id, ad format, floor price and
 * platform id. setConfig must therefore run before createAuctionBidder.
 */
package ad.kit.bidding.adapters.max;

import ad.common.adapter.AdapterBase;
import ad.common.config.AdConfig;
import ad.common.config.AdzConfig;
import ad.common.utils.LogUtil;
import ad.bidding.max.controller.AdControllerFactory;
import ad.kit.core.bidders.auction.AuctionBidder;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.applovin.sdk.AppLovinMediationProvider;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.ads.adapters.AppLovinSdkManager;

public class MaxAdapter extends AdapterBase {

    private final static String TAG = "DAU-Bidding-MaxAdapter";
    /**
     * Taken from adzType in setConfig and passed to both the controller factory and the auction
     * bidder.
     */
    private int adFormat;


    public MaxAdapter(Context ctx){
        bidType = 0;
        this.ctx = ctx;
    }

    private void parseAdIds(){
        String[] ids = bidConfig.adIdVals.split(",");
        // Split drops trailing empty strings, so a value such as "," yields no ids and leaves
        // mAppId unset.
        if(ids.length < 1){
            return;
        }
        log(" setIDVals " + "0 : " + ids[0]);
        mAppId = ids[0];

        updateCheckState();
    }

    private void setPlatIdMax() {
        // Resets platId to 859 each time createAuctionBidder runs.
        adPlatConfig.platId = 859;
    }

    private void initSdk(){
        AppLovinSdk applovinSdk = AppLovinSdk.getInstance(ctx);
        // The mediation provider is set on the SDK instance before initialisation starts.
        applovinSdk.setMediationProvider( AppLovinMediationProvider.MAX );

        AppLovinSdkManager.getInstance().initSDK(ctx, new AppLovinSdkManager.InitListener() {
            @Override
            public void onInitSucceed(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                log(" onInitSucceed ");
                // placeholder token marks the SDK as initialised
                mBidToken = "success";
                updateCheckState();

            }

            @Override
            public void onInitFail() {

            }
        });
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + "-" + msg);
    }

    private void updateCheckState() {
        // This only ever sets isCheck to true; it never resets it to false.
        if (!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mBidToken)) {
            isCheck = true;
        }
    }

    @Override
    @Nullable
    public com.facebook.biddingkit.bidders.qu createAuctionBidder() {

        setPlatIdMax();

        AuctionBidder auctionBidder = new AuctionBidder(ctx, mAppId, adFormat, this);
        auctionBidder.setFloorPrice(bidConfig.floorPrice);
        auctionBidder.setPlatformId(bidConfig.platformId);

        return auctionBidder.build();
    }

    @Override
    public void setConfig(AdzConfig config, AdConfig adConfig) {
        // bidConfig must be assigned before parseAdIds, which reads its adIdVals.
        super.setConfig(config, adConfig);
        bidConfig = adConfig;
        parseAdIds();

        initSdk();

        adFormat = bidConfig.adzType;
        mCurrentAdController = AdControllerFactory.create().createController(adFormat, bidConfig, adPlatConfig, ctx);
        log(" MaxAdapter mCurrentAdController : " + mCurrentAdController);
    }


}
