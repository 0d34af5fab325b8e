/*
 * Thin static front for redeem-code operations: each method looks up the single RedeemProvider
 * registered with DBTRouter and passes its arguments and callback to the matching provider method.
 * Results reach the caller only through the callback, since the helpers return nothing themselves.
 */
package com.weltaria.common.redeem;

import com.lorlatra.annotation.router.DBTRouter;
import com.weltaria.route.redeem.RedeemCallback;
import com.weltaria.route.redeem.RedeemProvider;

public class RedeemHelper {

    /**
     * 获取全部兑换信息
     *
     * @param callback 回调接口
     */
    public static void getAllInfo(RedeemCallback callback) {
        // The provider is looked up on each call, and nothing is cached in this class.
        RedeemProvider redeemProvider = DBTRouter.getInstance().getSingleProvider(RedeemProvider.class);
        // With no provider registered, the call is silently dropped and the callback is never
        // invoked, so callers must not wait on it.
        if (redeemProvider != null) {
            redeemProvider.redeemGetAllInfo(callback);
        }
    }

    /**
     * 验证兑换码
     *
     * @param userCode 兑换码
     * @param callback 回调接口
     */
    public static void verifyCode(String userCode, RedeemCallback callback) {
        RedeemProvider redeemProvider = DBTRouter.getInstance().getSingleProvider(RedeemProvider.class);
        if (redeemProvider != null) {
            redeemProvider.redeemVerifyCode(userCode, callback);
        }
    }

    /**
     * 使用兑换码
     *
     * @param userCode 兑换码
     * @param channel  渠道
     * @param callback 回调接口
     */
    public static void useOffCode(String userCode, String channel, RedeemCallback callback) {
        RedeemProvider redeemProvider = DBTRouter.getInstance().getSingleProvider(RedeemProvider.class);
        if (redeemProvider != null) {
            // The channel string is passed through unchanged, with no checking here.
            redeemProvider.redeemOffCode(userCode, channel, callback);
        }
    }

    /**
     * 获取兑换码
     *
     * @param userCode
     * @param callback 回调接口
     */
    public static void getCode(String userCode, RedeemCallback callback) {
        RedeemProvider redeemProvider = DBTRouter.getInstance().getSingleProvider(RedeemProvider.class);
        if (redeemProvider != null) {
            redeemProvider.redeemGetCode(userCode, callback);
        }
    }
}
