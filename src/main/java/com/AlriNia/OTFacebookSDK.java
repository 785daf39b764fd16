/*
 * Exposes Facebook login, logout and publishing to native code. The activity lifecycle calls are
 * passed to the cx helper created in onCreate, so onCreate must run before any of them. Publishing
 * goes through the single pendingAction slot: performPublish records the action, then runs it,
 * requests permissions or starts a login. When a later session change satisfies session.a(),
 * onSessionStateChange calls handlePendingAction, so the deferred post runs after login. Results
 * reach native code only through the native methods declared at the end.
 */
package com.AlriNia;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.facebook.Request;
import com.facebook.cg;
import com.facebook.ck;
import com.facebook.cp;
import com.facebook.cx;
import com.facebook.model.GraphObject;

import java.util.Arrays;
import java.util.List;

public class OTFacebookSDK {
	private static final String TAG = "OT_ANDROID";
	/**
	 * The one permission requested when publishing, and the one hasPublishPermission looks for.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");
	
	/**
	 * Kept from requestPostStatusUpdate until postStatusUpdate runs, which may be after a login
	 * round trip.
	 */
	private static String postMessage;
	private static cx uiHelper = null;
	
	enum PendingAction {
	    NONE,
	    POST_PHOTO,
	    POST_STATUS_UPDATE
	};
	/**
	 * Holds one deferred action; a new publish request overwrites whatever was pending.
	 */
	private static PendingAction pendingAction = PendingAction.NONE;

	static ck sessionStatusCallback = new SessionStatusListener();

	public static void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "FacebookSDK - onCreate called");
		uiHelper = new cx(AndroidActivity.app, sessionStatusCallback);
        uiHelper.a(savedInstanceState);
	}
    
	public static void onPause() {
		Log.i(TAG, "Facebook: onPause");
        uiHelper.b();
	}
	
	public static void onResume() {
		Log.i(TAG, "Facebook: onResume");
	    uiHelper.a();
	}

	public static void onSaveInstanceState(Bundle outState) {
		Log.i(TAG, "Facebook: onSaveInstanceState");
	    uiHelper.b(outState);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (data == null) {
			Log.w(TAG, "Facebook: onActivityResult - data is null");
	    } else {
	    	Log.i(TAG, "Facebook: onActivityResult");
	    }
	    uiHelper.a(requestCode, resultCode, data, null);
	}

	public static void onDestroy() {
		Log.i(TAG, "Facebook: onDestroy");
	}

	static void onSessionStateChange(com.facebook.bs session, cp state, Exception exception) {
		// When session.a() returns true, the token goes to native code, a user-details request is
		// sent and any pending publish runs; otherwise only CLOSED and CLOSED_LOGIN_FAILED are
		// reported, and other states are ignored.
		if (session.a()) {
			String facebookAccessToken = session.d();
			Log.i(TAG, "Facebook: Logged in... Got access token.");
			FacebookHasLoggedIn(facebookAccessToken);
			Request.a(session, new UserDetailsListener()).d();
	        handlePendingAction();
		} else if (state == cp.CLOSED) {
			Log.i(TAG, "Facebook: Logged out...");
			FacebookLoggedOut();
		} else if (state == cp.CLOSED_LOGIN_FAILED) {
			Log.i(TAG, "Facebook: Log in Failed...");
			FacebookLogInFailed();
		}
	}
	
	public static void publishInstall(String applicationId) {
		com.facebook.d.b(AndroidActivity.app);
	}

	public static void login() {
		Log.i(TAG, "Facebook: Starting login...");
		AndroidActivity.app.runOnUiThread(new LoginRunnable());
	}

	public static boolean logout() {
		boolean loggedOut = false;
		Log.i(TAG, "Facebook: Logging out...");
		// Returns true only when a session exists and session.a() returns true; the static session
		// is then cleared with bs.a(null).
		if (com.facebook.bs.h() != null && com.facebook.bs.h().a()) {
			com.facebook.bs.h().g();
			com.facebook.bs.h().f();
			com.facebook.bs.a((com.facebook.bs) null);
			loggedOut = true;
		}
		return loggedOut;
	}

	public static void requestPostStatusUpdate(String message) {
		postMessage = message;
		performPublish(PendingAction.POST_STATUS_UPDATE);
	}

	public static void requestPostPhoto() {
		performPublish(PendingAction.POST_PHOTO);
	}

	static void handlePublishResult(final String action, final GraphObject result, final com.facebook.av error) {
		// A null error counts as success.
		if (error == null) {
			Log.i(TAG, "Facebook: Successfully Published: "+action);
			FacebookPublishActionResult(true);
		} else {
			Log.w(TAG, "Facebook: Failed to Publish: "+error.d());
			FacebookPublishActionResult(false);
		}
	}

	private static void postStatusUpdate() {
		if (hasPublishPermission()) {
			Log.i(TAG, "Facebook: Posting status update: "+postMessage);
			AndroidActivity.app.runOnUiThread(new PostStatusRunnable(postMessage));
		} else {
			Log.w(TAG, "Facebook: postStatusUpdate failed - no publish permissions");
			FacebookPublishActionResult(false);
			// Without permission the failure is reported, and the action is put back in the slot
			// so a later session change can retry it.
			pendingAction = PendingAction.POST_STATUS_UPDATE;
		}
	}

	private static void postPhoto()
	{
		if (hasPublishPermission()) {
			// The drawable named "icon" is looked up by name at runtime; getIdentifier returns 0
			// if no such resource exists.
			int resourceId = AndroidActivity.app.getResources().getIdentifier(
					"icon",
				    "drawable",
				    AndroidActivity.app.getPackageName());
			Bitmap image = BitmapFactory.decodeResource(AndroidActivity.app.getResources(), resourceId);
			
			com.facebook.bs session = com.facebook.bs.h();
			
	        Request.b callback = new PhotoUploadListener();

	        Bundle params = new Bundle(1);
	        params.putParcelable("picture", image);

	        // Posts the bitmap under "picture" to the "me/photos" graph path, with
	        // PhotoUploadListener as the callback.
	        Request request = new Request(session, "me/photos", params, com.facebook.ba.POST, callback);
	        request.d();
		} else {
			FacebookPublishActionResult(false);
			pendingAction = PendingAction.POST_PHOTO;
		}
	}

	private static void handlePendingAction() {
	    PendingAction previouslyPendingAction = pendingAction;
	    // The slot is cleared before dispatch so each action runs once; postPhoto and
	    // postStatusUpdate set it again if they fail for lack of permission.
	    pendingAction = PendingAction.NONE;
	    switch (previouslyPendingAction) {
	        case POST_PHOTO:
	        	postPhoto();
	            break;
	        case POST_STATUS_UPDATE:
	        	postStatusUpdate();
	            break;
	    }
	}

	private static void performPublish(PendingAction mode) {
		com.facebook.bs session = com.facebook.bs.h();
		// The action is recorded before the null check, so it stays pending even when failure is
		// reported for a null session.
		pendingAction = mode;
		if (session == null) {
			Log.e(TAG, "Facebook: session is null.");
			FacebookPublishActionResult(false);
			return;
		}
		
		if (session.a()) {
			if (hasPublishPermission()) {
				handlePendingAction();
			} else {
				Log.w(TAG, "Facebook: Requesting publish permissions");
				cg newPermissionsRequest = new cg(AndroidActivity.app, PERMISSIONS);
				session.a(newPermissionsRequest);
			}
		} else {
			Log.w(TAG, "Facebook: Doing login before publish action");
			login();
		}
	}

	public static boolean hasPublishPermission() {
		com.facebook.bs session = com.facebook.bs.h();
		// True only when a session exists, session.a() returns true, and session.e() contains
		// "publish_actions".
		return session != null && session.a() && session.e().contains("publish_actions");
	}
	
	private static native void FacebookHasLoggedIn(String facebookAccessToken);
	static  native void FacebookHasUserDetails(String facebookId, String name); 
	static  native void FacebookBasicUserDataFailed(); 
	private static native void FacebookPublishActionResult(boolean success); 
	private static native void FacebookLogInFailed(); 
	private static native void FacebookLoggedOut(); 

}
