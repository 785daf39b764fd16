/*
 * Exposes the running application object through a static field, set before the framework's own
 * creation steps.
 */
package com.AlriNia;

import android.app.Application;

@org.acra.annotation.ReportsCrashes(formKey = "")
public class AndroidApplication extends Application {

	public static AndroidApplication instance = null;

	@Override
	public void onCreate() {
		AndroidApplication.instance = this;
		super.onCreate();
	}

}
