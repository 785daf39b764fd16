/*
 * Stand-in for Google Play game services' games client, com.google.android.gms.games.GamesClient.
 * Signs in the player of the settings (gms.player.name); keeps what the service would keep in the
 * device's Play services store (the app's shared preferences "com.google.android.gms"): whether the
 * player has signed in, the achievements unlocked (of gms.achievements) and the player's best score
 * per leaderboard (of gms.leaderboards). Loads serve a leaderboard's scores ranked, best first: the
 * other players' from the settings (gms.scores.ID=name:score,...) and the player's; the social
 * collection holds only the player and the friends (gms.player.friends).
 * A player not yet signed in fails to connect with SIGN_IN_REQUIRED, the sign-in activity as its
 * resolution. The app answers that resolution: connecting again while it is open accepts it (the
 * player is signed in from then on), signOut refuses it. Results come on the main thread.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.OnLeaderboardScoresLoadedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standins.Standins;

public final class GamesClient implements GooglePlayServicesClient {
	public static final int STATUS_OK = 0;
	public static final int STATUS_CLIENT_RECONNECT_REQUIRED = 2;
	private static final String ACTION = "com.google.android.gms.games.";
	private static final String SIGNED_IN = "signedIn";
	private static final String SCORE = "score.";
	private static final int COLLECTION_SOCIAL = 1;

	private final Context mContext;
	private final ConnectionCallbacks mCallbacks;
	private final OnConnectionFailedListener mFailedListener;
	private final Handler mMain = new Handler(Looper.getMainLooper());
	private boolean mConnecting, mConnected, mSignInOpen;

	public GamesClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		mContext = context;
		mCallbacks = callbacks;
		mFailedListener = failedListener;
	}

	private SharedPreferences store() {
		return mContext.getSharedPreferences(GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE, Context.MODE_PRIVATE);
	}

	@Override
	public void connect() {
		if (mConnecting || mConnected)
			return;
		mConnecting = true;
		mMain.post(() -> {
			if (!mConnecting)
				return; // disconnected meanwhile
			mConnecting = false;
			if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext) != ConnectionResult.SUCCESS) {
				mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING, null, null));
			} else if (store().getBoolean(SIGNED_IN, false) || mSignInOpen) {
				mSignInOpen = false;
				store().edit().putBoolean(SIGNED_IN, true).apply();
				mConnected = true;
				mCallbacks.onConnected(null);
			} else {
				Intent signIn = new Intent(ACTION + "SIGN_IN").setPackage(GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE);
				mFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, signIn, () -> mSignInOpen = true));
			}
		});
	}

	@Override
	public void disconnect() {
		mConnecting = false;
		mConnected = false;
	}

	@Override
	public boolean isConnected() {
		return mConnected;
	}

	/** Signs the player out (an open sign-in is refused); the next connect needs the sign-in again. */
	public void signOut(OnSignOutCompleteListener listener) {
		mSignInOpen = false;
		store().edit().remove(SIGNED_IN).apply();
		mMain.post(listener::onSignOutComplete);
	}

	private void checkConnected() {
		if (!mConnected)
			throw new IllegalStateException("Not connected. Call connect() and wait for onConnected().");
	}

	public void unlockAchievement(String achievementId) {
		checkConnected();
		if (Standins.list("gms.achievements").contains(achievementId))
			store().edit().putBoolean("achievement." + achievementId, true).apply();
		else
			Log.w("GamesClient", "unknown achievement " + achievementId);
	}

	public void submitScore(String leaderboardId, long score) {
		checkConnected();
		SharedPreferences store = store();
		if (!Standins.list("gms.leaderboards").contains(leaderboardId))
			Log.w("GamesClient", "unknown leaderboard " + leaderboardId);
		else if (!store.contains(SCORE + leaderboardId) || score > store.getLong(SCORE + leaderboardId, 0))
			store.edit().putLong(SCORE + leaderboardId, score).apply();
	}

	/**
	 * Loads a leaderboard's top scores. The scores are kept without dates, so every time span serves
	 * the best ever; nothing is cached, so every load reads the store afresh (forceReload or not).
	 */
	public void loadTopScores(OnLeaderboardScoresLoadedListener listener, String leaderboardId, int span, int leaderboardCollection,
			int maxResults, boolean forceReload) {
		checkConnected();
		mMain.post(() -> {
			List<Leaderboard> boards = new ArrayList<>();
			List<LeaderboardScore> scores = new ArrayList<>();
			if (!mConnected) {
				listener.onLeaderboardScoresLoaded(STATUS_CLIENT_RECONNECT_REQUIRED, new LeaderboardBuffer(boards), new LeaderboardScoreBuffer(scores));
				return;
			}
			if (Standins.list("gms.leaderboards").contains(leaderboardId)) {
				boards.add(new Leaderboard(leaderboardId));
				scores = ranked(leaderboardId, leaderboardCollection == COLLECTION_SOCIAL, maxResults);
			}
			listener.onLeaderboardScoresLoaded(STATUS_OK, new LeaderboardBuffer(boards), new LeaderboardScoreBuffer(scores));
		});
	}

	private List<LeaderboardScore> ranked(String leaderboardId, boolean social, int maxResults) {
		List<String> friends = Standins.list("gms.player.friends");
		Map<String, Long> best = new HashMap<>();
		for (String entry : Standins.list("gms.scores." + leaderboardId)) {
			int colon = entry.lastIndexOf(':');
			String name = entry.substring(0, colon).trim();
			if (!social || friends.contains(name))
				best.put(name, Long.parseLong(entry.substring(colon + 1).trim()));
		}
		if (store().contains(SCORE + leaderboardId))
			best.put(Standins.get("gms.player.name"), store().getLong(SCORE + leaderboardId, 0));
		List<Map.Entry<String, Long>> sorted = new ArrayList<>(best.entrySet());
		sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
		List<LeaderboardScore> out = new ArrayList<>();
		for (int i = 0; i < sorted.size() && i < maxResults; i++) {
			long raw = sorted.get(i).getValue();
			// equal scores share a rank
			long rank = (i > 0 && raw == out.get(i - 1).getRawScore()) ? out.get(i - 1).getRank() : i + 1;
			out.add(new LeaderboardScore(sorted.get(i).getKey(), String.format(Locale.US, "%,d", raw), rank, raw));
		}
		return out;
	}

	public Intent getAllLeaderboardsIntent() {
		checkConnected();
		return new Intent(ACTION + "VIEW_LEADERBOARDS").setPackage(GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE);
	}

	public Intent getLeaderboardIntent(String leaderboardId) {
		checkConnected();
		return new Intent(ACTION + "VIEW_LEADERBOARD_SCORES").setPackage(GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE)
				.putExtra(ACTION + "LEADERBOARD_ID", leaderboardId);
	}

	public Intent getAchievementsIntent() {
		checkConnected();
		return new Intent(ACTION + "VIEW_ACHIEVEMENTS").setPackage(GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE);
	}
}
