/*
 * Stand-in for the Facebook SDK (obfuscated name av): the error a Graph request answers with.
 */
package com.facebook;

public class av {
	private final String message;

	av(String message) {
		this.message = message;
	}

	/** The error message. */
	public String d() {
		return message;
	}
}
