/*
 * Stand-in for Google Play game services' com.google.android.gms.games.leaderboard.Leaderboard: a
 * leaderboard of the game, by its id.
 */
package com.google.android.gms.games.leaderboard;

public final class Leaderboard {
	private final String mId;

	public Leaderboard(String id) {
		mId = id;
	}

	public String getLeaderboardId() {
		return mId;
	}
}
