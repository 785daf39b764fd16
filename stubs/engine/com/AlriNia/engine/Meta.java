/*
 * Engine-side host support, not project code: sets the application's manifest meta-data at run
 * time, as a build would write it into the manifest (settings such as server addresses).
 */
package com.AlriNia.engine;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

public final class Meta {
	private Meta() {
	}

	/** Sets (value null: removes) one meta-data entry of this package's application. */
	public static void set(String key, String value) {
		Context app = RuntimeEnvironment.getApplication();
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		for (Bundle b : new Bundle[] { meta(info.applicationInfo), meta(app.getApplicationInfo()) }) {
			if (value == null)
				b.remove(key);
			else
				b.putString(key, value);
		}
	}

	private static Bundle meta(android.content.pm.ApplicationInfo ai) {
		if (ai.metaData == null)
			ai.metaData = new Bundle();
		return ai.metaData;
	}
}
