package com.AlriNia.twitter;

import android.os.Bundle;

/**
 * Told how the authorization dialog of TwitterClient ended.
 */
public interface TwitterDialogListener
{
	/** Authorized; values holds the access token (oauth_token, oauth_token_secret) and screen_name. */
	void onComplete(Bundle values);

	/** Twitter refused a request (a wrong consumer key or secret, a bad verifier). */
	void onTwitterError(TwitterError e);

	/** The dialog's page could not be loaded. */
	void onError(DialogError e);

	/** The user closed the dialog or denied access. */
	void onCancel();
}
