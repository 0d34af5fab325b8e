/*
 * Forwards leaderboard writes and queries to whatever RankListProvider DBTRouter supplies, adding
 * no logic of its own.
 */
package com.weltaria.common.ranklist;

import com.lorlatra.annotation.router.DBTRouter;
import com.weltaria.route.ranklist.IRanklistCallback;
import com.weltaria.route.ranklist.RankListProvider;

public class RankListHelper {

    public static void addRankData(String rankId, String userId, String userName, String avatarUrl, String score, String remark, int currentScore, IRanklistCallback callback) {
        // The provider is looked up on every call; when none is registered the request is dropped
        // and the callback is never invoked.
        RankListProvider provider = DBTRouter.getInstance().getSingleProvider(RankListProvider.class);
        if (provider != null)
            provider.addRankData(rankId, userId, userName, avatarUrl, score, remark, currentScore, callback);
    }

    /**
     * pageSizeOrRank is passed through unchanged, and the provider decides its meaning.
     */
    public static void queryUserRank(String rankId, String userId, String action, int pageSizeOrRank, String type, String rankType, IRanklistCallback callback) {
        RankListProvider provider = DBTRouter.getInstance().getSingleProvider(RankListProvider.class);
        if (provider != null)
            provider.queryUserRankList(rankId, userId, action, pageSizeOrRank, type, rankType, callback);
    }

    /**
     * startRank and pageSize go straight to the provider, with no range checks here.
     */
    public static void queryRankList(String rankId, String userId, String action, int scoreType, int startRank, int pageSize, String type, String rankType, IRanklistCallback callback) {
        RankListProvider provider = DBTRouter.getInstance().getSingleProvider(RankListProvider.class);
        if (provider != null)
            provider.queryRankList(rankId, userId, action, scoreType, startRank, pageSize, type, rankType, callback);
    }

    /**
     * Same lookup-and-forward pattern, taking only the rank id and time type.
     */
    public static void queryRank(String rankId, String timeType, IRanklistCallback callback) {
        RankListProvider provider = DBTRouter.getInstance().getSingleProvider(RankListProvider.class);
        if (provider != null)
            provider.queryRank(rankId, timeType, callback);
    }
}
