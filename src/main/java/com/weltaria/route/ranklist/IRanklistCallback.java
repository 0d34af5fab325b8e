package com.weltaria.route.ranklist;

/**
 * Receives the answers of a RankListProvider.
 */
public interface IRanklistCallback {
}
