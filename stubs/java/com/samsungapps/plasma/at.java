/*
 * Stand-in for the Samsung Plasma library's listener (outside code, obfuscated as
 * com.samsungapps.plasma.at): the callbacks the store (as) makes, each with a status (0 = success).
 */
package com.samsungapps.plasma;

import java.util.ArrayList;

public interface at {
	/** The item list: n elements. */
	void a(int status, ArrayList items);

	/** The purchased list: bc elements. */
	void b(int status, ArrayList purchased);

	/** A purchase has started. */
	void a(int status);

	/** A purchase's result: the item bought (0), or the item refused (100; null when none). */
	void a(int status, bc item);
}
