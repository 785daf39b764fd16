/*
 * Stand-in for the cloud-save library (obfuscated name com.c.a.c): a saved file in a list.
 */
package com.c.a;

public class c {
	private final int id;
	private final int size;

	c(int id, int size) {
		this.id = id;
		this.size = size;
	}

	/** The file's id on the server. */
	public int a() {
		return id;
	}

	/** The file's size in bytes. */
	public int b() {
		return size;
	}
}
