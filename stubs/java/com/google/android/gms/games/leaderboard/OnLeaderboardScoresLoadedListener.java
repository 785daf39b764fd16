/*
 * Stand-in for Google Play game services'
 * com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener: told the result of a
 * scores load (status 0: success).
 */
package com.google.android.gms.games.leaderboard;

public interface OnLeaderboardScoresLoadedListener {
	void onLeaderboardScoresLoaded(int statusCode, LeaderboardBuffer leaderboards, LeaderboardScoreBuffer scores);
}
