/*
 * Stand-in for the Facebook SDK (obfuscated name d): the install publisher. The sign-in service
 * keeps each install it is told of (the app's package name) and prints it.
 */
package com.facebook;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class d {
	/** The installs published so far, oldest first. */
	public static final List<String> installs = new ArrayList<>();

	private d() {
	}

	public static void b(Context context) {
		installs.add(context.getPackageName());
		System.out.println("facebook: install " + context.getPackageName());
	}
}
