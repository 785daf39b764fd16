/*
 * Handles incoming cloud-messaging intents passed on by GcmBroadcastReceiver. It sorts each intent
 * by message type: send errors and server deletions are logged, and regular messages are logged
 * and, when appRunning is true, sent to native code as the extras' string form. At the end of each
 * handled intent it calls GcmBroadcastReceiver.completeWakefulIntent.
 */
package com.AlriNia;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
    /**
     * Nothing in this class sets this flag; native delivery happens only while it is true, and
     * otherwise the message is only logged.
     */
    public static boolean appRunning = false;
    
    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        // An intent with empty extras skips all handling but still releases the wake lock below.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
            	Log.w("OT_ANDROID", "Google Cloud Messaging: Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            	Log.w("OT_ANDROID", "Google Cloud Messaging: Deleted messages on server: " + extras.toString());
            // If it's a regular GCM message, do some work
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            	Log.i("OT_ANDROID", "Google Cloud Messaging: Received: " + extras.toString());
            	if( appRunning ) {
            		// The Bundle's toString form is passed, not the individual key-value pairs.
            		GotGoogleCloudMessage(extras.toString());
            	} else {
            		Log.w("OT_ANDROID", "Google Cloud Messaging, App not running, unable to call native code.");
            	}
            }
        }
        // Release the wake lock held by GcmBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

	private static native void GotGoogleCloudMessage(String message);

}
