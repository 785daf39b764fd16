/*
 * Stand-in for the Facebook SDK (obfuscated name cp): the states of a session.
 */
package com.facebook;

public enum cp {
	CREATED,
	OPENED,
	OPENED_TOKEN_UPDATED,
	CLOSED,
	CLOSED_LOGIN_FAILED
}
