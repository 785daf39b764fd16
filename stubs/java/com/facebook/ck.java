/*
 * Stand-in for the Facebook SDK (obfuscated name ck): the session status callback, told of each
 * state change of a session it is registered with.
 */
package com.facebook;

public interface ck {
	void a(bs session, cp state, Exception exception);
}
