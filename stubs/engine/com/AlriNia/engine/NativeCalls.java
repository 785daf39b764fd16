/*
 * Engine stand-in, not project code: the game's native library (App / AppNeon) is not in the
 * repository. The shadows in this package take the place of its JNI entry points; each records
 * its call here and prints "native Class.method(arg, ...)".
 */
package com.AlriNia.engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standins.Standins;

public final class NativeCalls {
	private static final List<String> calls = new ArrayList<>();

	private NativeCalls() {
	}

	static void record(String cls, String method, Object... args) {
		StringBuilder sb = new StringBuilder(cls).append('.').append(method).append('(');
		for (int i = 0; i < args.length; i++) {
			if (i > 0)
				sb.append(", ");
			sb.append(args[i] instanceof Object[] ? Arrays.toString((Object[]) args[i]) : String.valueOf(args[i]));
		}
		String call = sb.append(')').toString();
		synchronized (calls) {
			calls.add(call);
		}
		System.out.println("native " + call);
	}

	/** Every call so far, as "Class.method(arg, ...)", oldest first. */
	public static List<String> all() {
		synchronized (calls) {
			return new ArrayList<>(calls);
		}
	}

	/** The calls of one method ("method" or "Class.method"), oldest first. */
	public static List<String> of(String method) {
		List<String> out = new ArrayList<>();
		for (String c : all())
			if (c.startsWith(method + "(") || c.contains("." + method + "("))
				out.add(c);
		return out;
	}

	public static void clear() {
		synchronized (calls) {
			calls.clear();
		}
	}

	static String publicKey() {
		return Standins.get("engine.publicKey");
	}
}
