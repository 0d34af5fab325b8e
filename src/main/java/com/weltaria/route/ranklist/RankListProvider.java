/*
 * Declares four rank calls that all answer through an IRanklistCallback passed as the last
 * argument. One adds a score entry for a user under a rank id. The other three query rankings and
 * differ in paging, score-type and filter arguments.
 */
package com.weltaria.route.ranklist;

/**
 * Rank-list service that a module registers with the router.
 */
public interface RankListProvider {
    void addRankData(String rankId, String userId, String userName, String avatarUrl, String score, String remark, int currentScore, IRanklistCallback callback);

    void queryUserRankList(String rankId, String userId, String action, int pageSizeOrRank, String type, String rankType, IRanklistCallback callback);

    void queryRankList(String rankId, String userId, String action, int scoreType, int startRank, int pageSize, String type, String rankType, IRanklistCallback callback);

    void queryRank(String rankId, String timeType, IRanklistCallback callback);
}
