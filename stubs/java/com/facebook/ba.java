/*
 * Stand-in for the Facebook SDK (obfuscated name ba): the HTTP method of a Graph request.
 */
package com.facebook;

public enum ba {
	GET,
	POST
}
