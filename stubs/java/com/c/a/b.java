/*
 * Stand-in for the cloud-save library (obfuscated name com.c.a.b): the callback of a file list.
 */
package com.c.a;

public interface b {
	/** The user's saved files; error is 0, or the server's error code (none saved: 404). */
	void a(c[] files, int error);
}
