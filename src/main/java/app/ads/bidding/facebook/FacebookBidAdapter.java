/*
 * Prepares a Facebook bidding-kit bidder from three inputs that arrive in any order: a bid token
 * fetched in the background, a Facebook SDK initialization, and a placement id parsed from the bid
 * config. Each of these paths calls updateReadyState, which sets isCheck once the app id,
 * placement id and token are all non-empty. setConfig chooses the ad format from adzType and, on
 * its first call only, creates the matching ad controller through AdControllerFactory.
 * createAuctionBidder then builds the bidder from the stored ids, format and token, but refuses
 * banners once the shared fbBannerRota flag is false.
 */
package app.ads.bidding.facebook;

import app.ads.bidding.adapters.common.BidTokenFetcher;
import app.ads.bidding.adapters.common.BidTokenListener;
import app.ads.bidding.facebook.controller.AdControllerFactory;
import app.ads.kit.facebook.bidder.builder.FacebookBidBuilder;
import app.core.adapter.AdapterBase;
import app.core.config.AdConfig;
import app.core.config.AdConfig3;
import ads.core.AdsFacade;
import app.core.util.Logger2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.bidders.qu;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.ads.adapters.FacebookSdkManager;

public class FacebookBidAdapter extends AdapterBase
{
    private static String TAG = "DAU-Bidding-FacebookAdapter";

    private FacebookAdBidFormat fbBidFormat;

    public FacebookBidAdapter(Context ctx) {
        bidType = 2;

        this.ctx = ctx;

        initialize(ctx.getApplicationContext());
    }

    BidTokenListener bidTokenListener = new BidTokenListener() {
        @Override
        public void onBidTokenReady(String placementId, String token) {
            log(" onBidTokenReady ");
            mBidToken = token;
            // Readiness is rechecked here because the token may arrive before or after the ids are
            // parsed and the SDK is initialized.
            updateReadyState();
        }
    };

    private void parseAdIds() {
        // At least two comma-separated values are needed; with fewer, the ids keep their earlier
        // values and readiness is not rechecked. Only the first value is used, so "123_456,x"
        // gives placement 123_456 and app id 123.
        String[] ids = bidConfig.adIdVals.split(",");
        if (ids.length < 2) {
            return;
        }

        log(" setIDVals 0 : " + ids[0]);
        mPlacementId = ids[0];
        // The app id is the part of the placement id before the first underscore
        mAppId = mPlacementId.split("_")[0];
        updateReadyState();
    }

    private void initialize(Context context) {
        log(" initialize ");
        // The token fetcher gets the adapter's own context, while the SDK is initialized with the
        // application context passed in.
        new BidTokenFetcher(ctx, bidTokenListener).execute(new Boolean[]{false, true});
        FacebookSdkManager.getInstance().initSDK(context, null, null, new FacebookSdkManager.InitListener() {
            @Override
            public void onInitSucceed(String data) {
                log("init success");
                updateReadyState();
            }

            @Override
            public void onInitFail(String data) {
            }
        });
    }

    private FacebookAdBidFormat getBidFormat() {
        FacebookAdBidFormat adBidFormat = FacebookAdBidFormat.REWARDED_VIDEO;
        // 0 is a banner, 1 an interstitial, anything else a rewarded video
        switch(bidConfig.adzType) {
            case 0:
                adBidFormat = FacebookAdBidFormat.BANNER_HEIGHT_50;
                break;
            case 1:
                adBidFormat = FacebookAdBidFormat.INTERSTITIAL;
                break;
        }

        return adBidFormat;
    }

    private void log(String message) {
        Logger2.LogDByDebug(TAG + "-" + message);
    }

    private void updateReadyState() {
        // This method only ever sets isCheck to true and never clears it.
        if (!TextUtils.isEmpty(mAppId)
                && !TextUtils.isEmpty(mPlacementId)
                && !TextUtils.isEmpty(mBidToken)) {
            isCheck = true;
        }
    }

    @Nullable
    @Override
    public qu createAuctionBidder() {
        // A null result means no banner bidder, because FacebookBannerController clears
        // fbBannerRota when a banner logs its impression.
        if (bidConfig.adzType == 0 && AdsFacade.getInstance().fbBannerRota == false) {
            log("Can't create bidder because facebook banner has shown");
            return null;
        }

        // fbBidFormat is set only by setConfig, so setConfig must run before a bidder is built.
        FacebookBidBuilder builder = new FacebookBidBuilder(mAppId, mPlacementId, fbBidFormat, mBidToken);
        builder.setPlatformId(bidConfig.platformId);
        builder.setFloorPrice(bidConfig.floorPrice);

        return builder.build();
    }

    @Override
    public void setConfig(AdConfig3 adzConfig, AdConfig bidConfig) {
        super.setConfig(adzConfig, bidConfig);

        this.bidConfig = bidConfig;
        parseAdIds();

        FacebookAdBidFormat adBidFormat = getBidFormat();
        log(" FacebookAdapter adBidFormat : " + adBidFormat);

        // Only the first setConfig fixes the format and creates the controller; a later call with
        // another adzType still re-parses the ids but keeps the earlier format and controller.
        if (fbBidFormat == null) {
            mCurrentAdController = AdControllerFactory.create().createController(adBidFormat, ctx);
            log(" FacebookAdapter mCurrentAdController : " + mCurrentAdController);

            fbBidFormat = adBidFormat;
        }
    }
}
