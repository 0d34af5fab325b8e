/*
 * Empty holder type that feed ad renderers receive unchanged from the manager.
 */
package com.weltaria.app.ad.feed;

public class FeedAdHolder {
}
