/*
 * Stand-in for the Facebook SDK (obfuscated name cg): a request for new permissions, asked of the
 * user from the given activity.
 */
package com.facebook;

import android.app.Activity;

import java.util.List;

public class cg {
	final Activity activity;
	final List<String> permissions;

	public cg(Activity activity, List<String> permissions) {
		this.activity = activity;
		this.permissions = permissions;
	}
}
