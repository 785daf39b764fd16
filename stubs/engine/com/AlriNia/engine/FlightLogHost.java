/*
 * Host wiring, not project code, for the flight-log SDK (com.quanovel): starts the flight-log
 * server stand-in and points the manifest meta-data com.quanovel.BASE_URL at it.
 */
package com.AlriNia.engine;

import android.app.Application;

public final class FlightLogHost {
	private FlightLogHost() {
	}

	public static void install(Application app) {
		Meta.set("com.quanovel.BASE_URL", FlightLogServer.start());
	}
}
