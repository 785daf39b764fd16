/*
 * Host wiring for Google Play game services and push messages, not project code: puts the
 * Play services package on the device, and delivers a push message as a device would.
 */
package com.AlriNia.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.AlriNia.GcmIntentService;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

public final class GmsHost {
	private GmsHost() {
	}

	public static void install(Application app) {
		PackageInfo info = new PackageInfo();
		info.packageName = GooglePlayServicesUtil.GOOGLE_PLAY_SERVICES_PACKAGE;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** The push broadcast through the manifest's receiver, then the service it started, run to the end. */
	public static void push(Application app, Map<String, String> extras) {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
		for (Map.Entry<String, String> e : extras.entrySet())
			push.putExtra(e.getKey(), e.getValue());
		int before = shadowOf(app).getAllStartedServices().size();
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> started = shadowOf(app).getAllStartedServices();
		for (Intent i : started.subList(before, started.size()))
			if (i.getComponent() != null && GcmIntentService.class.getName().equals(i.getComponent().getClassName()))
				Robolectric.buildIntentService(GcmIntentService.class, i).create().handleIntent().destroy();
	}
}
