package com.AlriNia;

import com.facebook.Request;
import com.facebook.av;
import com.facebook.model.GraphObject;

/**
 * The answer to the "me" request: the user's id and name go to native code, a failure as
 * FacebookBasicUserDataFailed.
 */
class UserDetailsListener implements Request.b {
	public void a(GraphObject user, av error) {
		if (error == null) {
			OTFacebookSDK.FacebookHasUserDetails((String) user.getProperty("id"), (String) user.getProperty("name"));
		} else {
			OTFacebookSDK.FacebookBasicUserDataFailed();
		}
	}
}
