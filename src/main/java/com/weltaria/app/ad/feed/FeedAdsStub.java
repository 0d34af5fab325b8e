/*
 * Type handed to feed renderers with the container; isAvailable always throws
 * NullPointerException.
 */
package com.weltaria.app.ad.feed;

public class FeedAdsStub {
    public boolean isAvailable() {
        throw null;
    }
}
