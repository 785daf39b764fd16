/*
 * Stand-in for the Facebook SDK's Graph request, and the Graph service behind it: "me" answers the
 * settings' user (facebook.user.id, facebook.user.name); a POST (me/feed, me/photos) is kept and
 * printed when the token carries publish_actions. A token other than facebook.token is refused.
 * The answer comes on the main thread after d(), as a network round trip would.
 */
package com.facebook;

import android.os.Bundle;

import com.facebook.model.GraphObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standins.Standins;

public class Request {
	/** The posts kept, oldest first, as "path: message" ("path: picture" for a photo). */
	public static final List<String> posts = new ArrayList<>();

	/** The callback of a request. */
	public interface b {
		void a(GraphObject result, av error);
	}

	private final bs session;
	private final String path;
	private final Bundle params;
	private final ba method;
	private final b callback;

	public Request(bs session, String path, Bundle params, ba method, b callback) {
		this.session = session;
		this.path = path;
		this.params = params;
		this.method = method;
		this.callback = callback;
	}

	/** The request for the session's user. */
	public static Request a(bs session, b callback) {
		return new Request(session, "me", null, ba.GET, callback);
	}

	/** Sends the request. */
	public void d() {
		bs.later(new Runnable() {
			public void run() {
				answer();
			}
		});
	}

	private void answer() {
		String token = session == null ? null : session.d();
		final Map<String, Object> result = new HashMap<>();
		if (token == null || !token.equals(Standins.get("facebook.token"))) {
			callback.a(null, new av("Invalid OAuth access token"));
			return;
		}
		if (method == ba.GET) {
			result.put("id", Standins.get("facebook.user.id"));
			result.put("name", Standins.get("facebook.user.name"));
		} else if (!session.e().contains("publish_actions")) {
			callback.a(null, new av("Requires extended permission: publish_actions"));
			return;
		} else {
			String message = params.getString("message");
			posts.add(path + ": " + (message != null ? message : "picture"));
			System.out.println("facebook: post " + posts.get(posts.size() - 1));
			result.put("id", Standins.get("facebook.user.id") + "_" + posts.size());
		}
		callback.a(new GraphObject() {
			public Object getProperty(String name) {
				return result.get(name);
			}
		}, null);
	}
}
