/*
 * Stand-in for a Samsung Plasma purchased item (outside code, obfuscated as
 * com.samsungapps.plasma.bc): a() is the item id.
 */
package com.samsungapps.plasma;

public class bc {
	private final String id;

	bc(String id) {
		this.id = id;
	}

	public String a() {
		return id;
	}
}
