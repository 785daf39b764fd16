package com.AlriNia;

import com.facebook.Request;
import com.facebook.av;
import com.facebook.model.GraphObject;

/**
 * The answer to the photo upload, handed to OTFacebookSDK.handlePublishResult.
 */
class PhotoUploadListener implements Request.b {
	public void a(GraphObject result, av error) {
		OTFacebookSDK.handlePublishResult("photo", result, error);
	}
}
