package com.AlriNia;

import android.os.Bundle;

import com.facebook.Request;
import com.facebook.av;
import com.facebook.model.GraphObject;

/**
 * Posts a status update to the user's feed; the result goes to OTFacebookSDK.handlePublishResult.
 */
class PostStatusRunnable implements Runnable, Request.b {
	private final String message;

	PostStatusRunnable(String message) {
		this.message = message;
	}

	public void run() {
		Bundle params = new Bundle(1);
		params.putString("message", message);
		new Request(com.facebook.bs.h(), "me/feed", params, com.facebook.ba.POST, this).d();
	}

	public void a(GraphObject result, av error) {
		OTFacebookSDK.handlePublishResult("status update", result, error);
	}
}
