/*
 * Stand-in for Google Play game services'
 * com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer: the scores a load returned, best first.
 */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.DataBuffer;
import java.util.List;

public final class LeaderboardScoreBuffer extends DataBuffer<LeaderboardScore> {
	public LeaderboardScoreBuffer(List<LeaderboardScore> scores) {
		super(scores);
	}
}
