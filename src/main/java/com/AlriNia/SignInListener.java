package com.AlriNia;

/**
 * Told by GooglePlayHelper how a sign-in to Google Play game services ended.
 */
public interface SignInListener
{
	void onSignInFailed();

	void onSignInSucceeded();
}
