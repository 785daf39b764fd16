package com.AlriNia;

import com.facebook.bs;
import com.facebook.ck;
import com.facebook.cp;

/**
 * Hands every state change of the Facebook session to OTFacebookSDK.
 */
class SessionStatusListener implements ck {
	public void a(bs session, cp state, Exception exception) {
		OTFacebookSDK.onSessionStateChange(session, state, exception);
	}
}
