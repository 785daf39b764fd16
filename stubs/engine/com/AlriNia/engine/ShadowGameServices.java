/*
 * Engine stand-in, not project code: the native methods of GameServices, which the game's native
 * library would implement, record and print their calls (see NativeCalls).
 */
package com.AlriNia.engine;

import com.AlriNia.GameServices;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameServices.class)
public class ShadowGameServices {
	@Implementation
	protected static void OTAndroidGooglePlayGamesLoggedIn() {
		NativeCalls.record("GameServices", "OTAndroidGooglePlayGamesLoggedIn");
	}

	@Implementation
	protected static void OTAndroidGooglePlayGamesLeaderboardResults(boolean bRegionalResults, String leaderboardIDString, String scoreUserIDString, long scoreValue, String scoreUserDisplayNameString, long scoreRank) {
		NativeCalls.record("GameServices", "OTAndroidGooglePlayGamesLeaderboardResults", bRegionalResults, leaderboardIDString, scoreUserIDString, scoreValue, scoreUserDisplayNameString, scoreRank);
	}
}
