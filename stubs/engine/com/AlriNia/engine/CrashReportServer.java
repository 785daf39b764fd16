/*
 * Stand-in server, not project code: the crash report receiver that ACRA sends to (the form URI in
 * the manifest meta-data com.AlriNia.ACRA_URI). Keeps each report it is sent by PUT, with the path
 * and the Authorization header it came with, and prints it.
 */
package com.AlriNia.engine;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class CrashReportServer {
	public static final class Report {
		public final String path, authorization, body;

		Report(String path, String authorization, String body) {
			this.path = path;
			this.authorization = authorization;
			this.body = body;
		}
	}

	private static final List<Report> reports = new ArrayList<>();
	private static String url;

	private CrashReportServer() {
	}

	/** Starts the receiver on 127.0.0.1 (once) and returns its report URI. */
	public static synchronized String start() {
		if (url != null)
			return url;
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/reports", ex -> {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				boolean put = ex.getRequestMethod().equals("PUT");
				if (put) {
					Report r = new Report(ex.getRequestURI().getPath(), ex.getRequestHeaders().getFirst("Authorization"), body);
					synchronized (reports) {
						reports.add(r);
					}
					System.out.println("crash report " + r.path + " (" + r.authorization + "): " + body.length() + " bytes");
				}
				ex.sendResponseHeaders(put ? 201 : 405, -1);
				ex.close();
			});
			server.start();
			url = "http://127.0.0.1:" + server.getAddress().getPort() + "/reports";
			return url;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The reports received so far, oldest first. */
	public static List<Report> reports() {
		synchronized (reports) {
			return new ArrayList<>(reports);
		}
	}
}
