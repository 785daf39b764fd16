/*
 * Stand-in for the Twitter API server, not project code: local HTTP on 127.0.0.1 speaking OAuth 1.0a
 * (request token, the authorize page, access token) for the consumer key and secret in
 * stubs/standins.properties (twitter.consumerKey, twitter.consumerSecret), and the two API calls the
 * app makes, statuses/update and friendships/create. It checks every HMAC-SHA1 signature, signs in
 * twitter.user, follows only the names in twitter.users, and keeps what it is given (statuses,
 * follows). The authorize page redirects at once to the app's callback with oauth_verifier, or with
 * denied when twitter.authorize=deny.
 */
package com.AlriNia.engine;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import standins.Standins;

public final class TwitterServer {
	/** Posted statuses and followed screen names, in the order received. */
	public static final List<String> statuses = new CopyOnWriteArrayList<>(), follows = new CopyOnWriteArrayList<>();
	/** request token -> {secret, callback, verifier}; access token -> {secret}. */
	private static final Map<String, String[]> requests = new ConcurrentHashMap<>(), access = new ConcurrentHashMap<>();
	private static final SecureRandom random = new SecureRandom();
	private static final String DATE = "\"Mon Jan 01 00:00:00 +0000 2024\"";
	private static String base;

	private TwitterServer() {
	}

	/** Starts the server once; returns its base URL (OAuth under oauth/, the API under 1.1/). */
	public static synchronized String start() {
		if (base == null) {
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				server.createContext("/", TwitterServer::handle);
				server.start();
				base = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return base;
	}

	private static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		Map<String, String> params = new TreeMap<>();
		form(x.getRequestURI().getRawQuery(), params);
		form(new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		if (path.equals("/oauth/authorize")) {
			String token = params.get("oauth_token");
			String[] r = token == null ? null : requests.get(token);
			if (r == null) {
				reply(x, 404, "unknown request token");
				return;
			}
			boolean deny = "deny".equals(Standins.get("twitter.authorize"));
			print("authorize " + token + (deny ? ": denied" : ": approved"));
			x.getResponseHeaders().set("Location", r[1] + (r[1].contains("?") ? "&" : "?")
					+ (deny ? "denied=" + token : "oauth_token=" + token + "&oauth_verifier=" + r[2]));
			reply(x, 302, "");
			return;
		}
		Map<String, String> oauth = new TreeMap<>();
		String header = x.getRequestHeaders().getFirst("Authorization");
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header == null ? "" : header);
		while (m.find())
			oauth.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		String token = oauth.get("oauth_token");
		String[] tokenSecret = path.equals("/oauth/request_token") ? new String[] { "" }
				: token == null ? null : (path.equals("/oauth/access_token") ? requests : access).get(token);
		if (tokenSecret == null || !Standins.get("twitter.consumerKey", "").equals(oauth.get("oauth_consumer_key"))
				|| !signature(x, params, oauth, tokenSecret[0]).equals(oauth.get("oauth_signature"))) {
			print("refused " + path + ": bad consumer, token or signature");
			reply(x, 401, error(32, "Could not authenticate you."));
			return;
		}
		switch (path) {
		case "/oauth/request_token": {
			String t = id(), s = id();
			requests.put(t, new String[] { s, oauth.getOrDefault("oauth_callback", params.get("oauth_callback")), id() });
			reply(x, 200, "oauth_token=" + t + "&oauth_token_secret=" + s + "&oauth_callback_confirmed=true");
			return;
		}
		case "/oauth/access_token": {
			if (!tokenSecret[2].equals(oauth.getOrDefault("oauth_verifier", params.get("oauth_verifier")))) {
				reply(x, 401, error(32, "Invalid oauth_verifier."));
				return;
			}
			requests.remove(token);
			String t = id(), s = id();
			access.put(t, new String[] { s });
			print("signed in " + Standins.get("twitter.user"));
			reply(x, 200, "oauth_token=" + t + "&oauth_token_secret=" + s + "&user_id=" + Standins.get("twitter.userId")
					+ "&screen_name=" + Standins.get("twitter.user"));
			return;
		}
		case "/1.1/statuses/update.json": {
			String text = params.get("status");
			statuses.add(text);
			print("status \"" + text + "\"");
			reply(x, 200, "{\"id\":" + statuses.size() + ",\"text\":" + quote(text) + ",\"created_at\":" + DATE + ",\"user\":"
					+ user(Standins.get("twitter.user")) + "}");
			return;
		}
		case "/1.1/friendships/create.json": {
			String name = params.get("screen_name");
			if (!Standins.list("twitter.users").contains(name)) {
				print("follow refused: unknown user " + name);
				reply(x, 404, error(108, "Cannot find specified user."));
				return;
			}
			follows.add(name);
			print("followed " + name);
			reply(x, 200, user(name));
			return;
		}
		default:
			reply(x, 404, error(34, "Sorry, that page does not exist."));
		}
	}

	/** The OAuth 1.0a HMAC-SHA1 signature of this request, as the client must have computed it. */
	private static String signature(HttpExchange x, Map<String, String> params, Map<String, String> oauth, String tokenSecret) {
		List<String> pairs = new ArrayList<>();
		Map<String, String> all = new TreeMap<>(params);
		all.putAll(oauth);
		all.remove("oauth_signature");
		all.remove("realm");
		for (Map.Entry<String, String> e : all.entrySet())
			pairs.add(enc(e.getKey()) + "=" + enc(e.getValue()));
		pairs.sort(null);
		String url = "http://" + x.getRequestHeaders().getFirst("Host").toLowerCase() + x.getRequestURI().getPath();
		String text = x.getRequestMethod() + "&" + enc(url) + "&" + enc(String.join("&", pairs));
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((enc(Standins.get("twitter.consumerSecret", "")) + "&" + enc(tokenSecret))
					.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static void form(String s, Map<String, String> into) {
		if (s != null && !s.isEmpty())
			for (String pair : s.split("&")) {
				int i = pair.indexOf('=');
				into.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8),
						i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
	}

	private static String id() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	private static String user(String name) {
		return "{\"id\":" + Math.abs(name.hashCode()) + ",\"screen_name\":" + quote(name) + ",\"name\":" + quote(name)
				+ ",\"created_at\":" + DATE + "}";
	}

	private static String error(int code, String message) {
		return "{\"errors\":[{\"code\":" + code + ",\"message\":" + quote(message) + "}]}";
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
	}

	private static void reply(HttpExchange x, int code, String body) throws IOException {
		byte[] b = body.getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json" : "text/plain");
		x.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(b);
		}
	}

	private static void print(String s) {
		System.out.println("twitter: " + s);
	}
}
