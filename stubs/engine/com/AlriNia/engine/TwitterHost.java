/*
 * Host wiring for Twitter, not project code: starts the Twitter API stand-in (TwitterServer) and
 * points the app's settings (manifest meta-data) at it.
 */
package com.AlriNia.engine;

import android.app.Application;

public final class TwitterHost {
	private TwitterHost() {
	}

	public static void install(Application app) {
		String base = TwitterServer.start();
		Meta.set("com.AlriNia.TWITTER_API_URL", base + "1.1/");
		Meta.set("com.AlriNia.TWITTER_OAUTH_URL", base + "oauth/");
	}
}
