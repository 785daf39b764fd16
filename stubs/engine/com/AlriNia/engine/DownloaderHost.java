/*
 * Host wiring for the expansion-file downloader stand-in, not project code. Robolectric neither
 * binds nor runs a started service by itself: install makes one GooglePlayDownloaderService, lets
 * bindService reach it, and hands it each start the app requests (Robolectric lists binds among the
 * started services too) whenever the main looper goes idle, as Android would run it.
 */
package com.AlriNia.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.AlriNia.GooglePlayDownloaderService;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

public final class DownloaderHost {
	private DownloaderHost() {
	}

	public static void install(final Application app) {
		final ServiceController<GooglePlayDownloaderService> service = Robolectric.buildService(GooglePlayDownloaderService.class).create();
		final Intent bind = new Intent(app, GooglePlayDownloaderService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.get().onBind(bind));
		final Set<Intent> started = Collections.newSetFromMap(new IdentityHashMap<Intent, Boolean>());
		Looper.getMainLooper().getQueue().addIdleHandler(() -> {
			if (RuntimeEnvironment.getApplication() != app)
				return false; // a later test's application: this wiring is done
			for (Intent i : shadowOf(app).getAllStartedServices())
				if (i.hasExtra(DownloaderService.EXTRA_PENDING_INTENT) && started.add(i)) // a start, not a bind
					service.withIntent(i).startCommand(0, started.size());
			return true;
		});
	}
}
