/*
 * Stand-in for Google Play game services' com.google.android.gms.games.leaderboard.LeaderboardBuffer:
 * the leaderboards a load returned.
 */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.data.DataBuffer;
import java.util.List;

public final class LeaderboardBuffer extends DataBuffer<Leaderboard> {
	public LeaderboardBuffer(List<Leaderboard> leaderboards) {
		super(leaderboards);
	}
}
