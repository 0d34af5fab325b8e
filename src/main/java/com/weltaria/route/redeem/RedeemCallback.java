package com.weltaria.route.redeem;

/**
 * Receives the answers of a RedeemProvider.
 */
public interface RedeemCallback {
}
