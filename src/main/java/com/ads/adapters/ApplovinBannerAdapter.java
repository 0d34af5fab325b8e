/*
 * Banner adapter that places an AppLovin banner, 320 dp wide, in the base class's rootView and
 * reports through the base notify methods. startRequestAd takes the first id from adIdVals. If the
 * AppLovin SDK is not initialised yet, it starts initialisation and returns false without loading.
 * Otherwise loadAd builds a new view on the UI thread, attaches it to rootView and calls
 * loadNextAd on a background task. Load callbacks are ignored once requestTimeOut has set
 * isTimeOut or the activity is finishing. A failed load also detaches the view.
 */
package com.ads.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.adview.AppLovinAdView;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

import ads.common.config.AdConfig2;
import ads.common.config.BannerConfig;
import ads.common.listener.AdAdapterListener;
import ads.common.utils.Logger2;
import ads.common.utils.ThreadManager;

/**
 * AppLovin banner shared by three platform ids. A new AppLovinAdView is created on each request.
 */
public class ApplovinBannerAdapter extends BannerAdapterBase {

    public final static int ADPLAT_ID = 657;
    public final static int ADPLAT_ID2 = 658;
    public final static int ADPLAT_ID3 = 659;


    private String mPid;
    /**
     * Replaced on each loadAd, so onPause, onResume and onFinishClearCache act only on the newest
     * view.
     */
    private AppLovinAdView bannerView;

    public ApplovinBannerAdapter(ViewGroup adsContainer, Context context, BannerConfig bannerConfig, AdConfig2 adPlatConfig, AdAdapterListener adAdapterListener) {
        super(adsContainer, context, bannerConfig, adPlatConfig, adAdapterListener);
    }

    @Override
    public void onPause() {
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    @Override
    public void onResume() {
        if (bannerView != null) {
            bannerView.resume();
        }
    }

    @Override
    public void onFinishClearCache() {
        // ctx is cast to Activity here, and a null or finishing activity skips cleanup.
        if (ctx == null
                || ((Activity) ctx).isFinishing()) {
            return;
        }

        log("onFinishClearCache");
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Detaching happens only while the view still has a parent; destroying always.
                if (bannerView != null) {
                    if (bannerView.getParent() != null) {
                        ((ViewGroup)bannerView.getParent()).removeView(bannerView);
                    }
                    bannerView.destroy();
                }
            }
        });
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // The load in flight is not cancelled. Both load callbacks check isTimeOut and drop their
        // result.
        isTimeOut = true;
    }

    @Override
    public boolean startRequestAd() {
        // Example: "a,b" gives the id "a". An empty string splits to one empty element, and ",b"
        // gives an empty first id, so both reach the isEmpty check below and return false.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 1) {
            return false;
        }
        mPid = adIds[0];
        log("广告开始 pid : " + mPid);

        if (TextUtils.isEmpty(mPid)
                || ctx == null
                || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Only triggers SDK setup and reports no request. A later startRequestAd call loads once
        // the SDK is ready.
        if (!AppLovinSdkManager.getInstance().isInit()) {
            AppLovinSdkManager.getInstance().initSDK(ctx, null);
            return false;
        }

        log(" onInitSucceed");
        loadAd();
        return true;
    }

    /**
     * Both listeners are attached before the view is added and loaded, so no early callback is
     * missed.
     */
    private void loadAd() {
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLovinAdSize appLovinAdSize = AppLovinAdSize.BANNER;

                bannerView = new AppLovinAdView(appLovinAdSize, mPid, ctx);
                bannerView.setAdClickListener(new AppLovinAdClickListener() {
                    @Override
                    public void adClicked(AppLovinAd ad) {
                        log("adClicked");
                        notifyClickAd();
                    }
                });
                bannerView.setAdLoadListener(new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd ad) {
                        // Results that arrive after a timeout or while the activity is finishing
                        // are dropped without any notify call.
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        log("adReceived");
                        // The banner is on screen as soon as it loads, so success and show are
                        // reported together.
                        hideCloseBtn();
                        notifyRequestAdSuccess();
                        notifyShowAd();
                    }

                    @Override
                    public void failedToReceiveAd(int code) {
                        if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                            return;
                        }
                        log("failedToReceiveAd:" + code);
                        notifyRequestAdFail(String.valueOf(code));

                        ((Activity)ctx).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (bannerView != null && bannerView.getParent() != null) {
                                    ((ViewGroup)(bannerView.getParent())).removeView(bannerView);
                                }
                            }
                        });


                    }
                });

                // Checked after the listeners are attached but before loading, so a missing
                // container reports failure and no load starts.
                if (rootView == null) {
                    notifyRequestAdFail("rootView为空了");
                    return;
                }

                // Fixed width of 320 dp, with the height taken from AppLovinAdSize.BANNER; both
                // are converted to pixels for the layout params.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(UserAppHelper.curApp(), 320.0F), CommonUtil.dip2px(UserAppHelper.curApp(), appLovinAdSize.getHeight()));
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Clears whatever the container held, such as an earlier banner, before adding
                // this one.
                rootView.removeAllViews();
                rootView.addView(bannerView, layoutParams);
                // loadNextAd runs on a ThreadManager task only after the view has been added to
                // rootView.
                ThreadManager.getInstance().startAsyncTask(new Runnable() {
                    @Override
                    public void run() {
                        log(" loadNextAd");
                        if (bannerView != null) {
                            bannerView.loadNextAd();
                        }
                    }
                });

            }
        });
    }

    private void log(String msg) {
        Logger2.LogDByDebug(adPlatConfig.platId + "------Applovin Banner " + msg);
    }
}
