/*
 * Stand-in for the cloud-save library (obfuscated name com.c.a.d): the callback of an upload or a
 * download.
 */
package com.c.a;

public interface d {
	void a(boolean success);
}
