/*
 * Stand-in server, not project code: the flight-log server the com.quanovel SDK talks to (its base
 * URL is the manifest meta-data com.quanovel.BASE_URL). Bodies are MessagePack (msgpack-core).
 * POST /flightdeck/1.0/tokens.mpack answers {"valid": true} when the application_token is one of
 * flightlog.tokens in stubs/standins.properties, else {"valid": false}; POST sessions.mpack from a
 * known token keeps the events and answers {"ok": "yup"}. Every request body is kept, decoded.
 * While `down` (set by tests only) it drops each connection unanswered.
 */
package com.AlriNia.engine;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.value.Value;

import standins.Standins;

public final class FlightLogServer {
	public static volatile boolean down;

	private static final Map<String, List<Map<String, Object>>> received = new HashMap<>();
	private static HttpServer server;

	private FlightLogServer() {
	}

	/** Starts the server on 127.0.0.1 (a new one, forgetting the last) and returns its base URL. */
	public static synchronized String start() {
		try {
			if (server != null)
				server.stop(0);
			synchronized (received) {
				received.clear();
			}
			down = false;
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/flightdeck/1.0/", FlightLogServer::handle);
			server.start();
			return "http://127.0.0.1:" + server.getAddress().getPort();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		boolean refuse = down;
		String path = ex.getRequestURI().getPath();
		String file = path.substring(path.lastIndexOf('/') + 1);
		Map<String, Object> body = null;
		try (MessageUnpacker in = MessagePack.newDefaultUnpacker(ex.getRequestBody().readAllBytes())) {
			Value v = in.hasNext() ? in.unpackValue() : null;
			if (v != null && v.isMapValue() && !in.hasNext())
				body = (Map<String, Object>) java(v);
		} catch (RuntimeException e) {
			// not MessagePack: answered 400 below
		}
		synchronized (received) {
			received.computeIfAbsent(file, k -> new ArrayList<>()).add(body);
			received.notifyAll();
		}
		System.out.println("flight-log " + file + (refuse ? " (down)" : "") + ": " + body);
		if (refuse) {
			ex.close();
			return;
		}
		boolean known = body != null && Standins.list("flightlog.tokens").contains(body.get("application_token"));
		MessageBufferPacker out = MessagePack.newDefaultBufferPacker();
		out.packMapHeader(1);
		if (file.equals("tokens.mpack")) {
			out.packString("valid").packBoolean(known);
		} else if (file.equals("sessions.mpack")) {
			out.packString("ok").packString(known ? "yup" : "unknown token");
		}
		int status = body == null ? 400 : file.matches("tokens.mpack|sessions.mpack") ? 200 : 404;
		byte[] answer = status == 200 ? out.toByteArray() : new byte[0];
		ex.getResponseHeaders().set("Content-Type", "application/x-msgpack");
		ex.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
		ex.getResponseBody().write(answer);
		ex.close();
	}

	/** A MessagePack value as Java: maps, lists, String, Long, Double, Boolean, null. */
	private static Object java(Value v) {
		switch (v.getValueType()) {
		case MAP:
			Map<String, Object> map = new LinkedHashMap<>();
			for (Map.Entry<Value, Value> e : v.asMapValue().map().entrySet())
				map.put(e.getKey().asStringValue().asString(), java(e.getValue()));
			return map;
		case ARRAY:
			List<Object> list = new ArrayList<>();
			for (Value x : v.asArrayValue())
				list.add(java(x));
			return list;
		case STRING: return v.asStringValue().asString();
		case INTEGER: return v.asIntegerValue().toLong();
		case FLOAT: return v.asFloatValue().toDouble();
		case BOOLEAN: return v.asBooleanValue().getBoolean();
		default: return null;
		}
	}

	/** The bodies of the requests to file ("tokens.mpack", "sessions.mpack") so far, after waiting up to ms for n. */
	public static List<Map<String, Object>> received(String file, int n, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		synchronized (received) {
			while (received.getOrDefault(file, List.of()).size() < n && System.currentTimeMillis() < end)
				received.wait(Math.max(1, end - System.currentTimeMillis()));
			return new ArrayList<>(received.getOrDefault(file, List.of()));
		}
	}
}
