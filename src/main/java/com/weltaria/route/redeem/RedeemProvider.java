/*
 * Declares four redeem calls that answer through a RedeemCallback instead of a return value. Three
 * take the user's code, and redeemOffCode also takes a channel.
 */
package com.weltaria.route.redeem;

/**
 * Redeem-code service that a module registers with the router.
 */
public interface RedeemProvider {
    void redeemGetAllInfo(RedeemCallback callback);

    void redeemVerifyCode(String userCode, RedeemCallback callback);

    void redeemOffCode(String userCode, String channel, RedeemCallback callback);

    void redeemGetCode(String userCode, RedeemCallback callback);
}
