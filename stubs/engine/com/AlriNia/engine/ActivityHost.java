/*
 * Host wiring, not project code, for AndroidActivity's crash reports: starts the crash report
 * receiver stand-in and points the manifest meta-data com.AlriNia.ACRA_URI at it, with the login
 * and password from stubs/standins.properties (acra.login, acra.password).
 */
package com.AlriNia.engine;

import android.app.Application;

import standins.Standins;

public final class ActivityHost {
	private ActivityHost() {
	}

	public static void install(Application app) {
		Meta.set("com.AlriNia.ACRA_URI", CrashReportServer.start());
		Meta.set("com.AlriNia.ACRA_LOGIN", Standins.get("acra.login"));
		Meta.set("com.AlriNia.ACRA_PW", Standins.get("acra.password"));
	}
}
