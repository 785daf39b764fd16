/*
 * Stand-in for Google Play game services' com.google.android.gms.games.leaderboard.LeaderboardScore:
 * one player's score on a leaderboard, with its rank.
 */
package com.google.android.gms.games.leaderboard;

public final class LeaderboardScore {
	private final String mHolder;
	private final String mDisplayScore;
	private final long mRank;
	private final long mRawScore;

	public LeaderboardScore(String holder, String displayScore, long rank, long rawScore) {
		mHolder = holder;
		mDisplayScore = displayScore;
		mRank = rank;
		mRawScore = rawScore;
	}

	public String getScoreHolderDisplayName() {
		return mHolder;
	}

	public String getDisplayScore() {
		return mDisplayScore;
	}

	public long getRank() {
		return mRank;
	}

	public long getRawScore() {
		return mRawScore;
	}
}
