/*
 * Opens the URL held in SamsungStore.mErrorVO's extra string in a new task; when no app handles
 * it, the exception is printed and nothing else happens.
 */
package com.AlriNia;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

final class ErrorUrlLauncher implements Runnable {

	InitTask owner;
	
	ErrorUrlLauncher(InitTask owner) {
		this.owner=owner;
	}
	
	public final void run() {
		Intent i = new Intent();
		i.setData(Uri.parse(SamsungStore.mErrorVO.getExtraString()));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try { 
			AndroidActivity.app.startActivity(i); 
		} catch (ActivityNotFoundException e) { 
			e.printStackTrace(); 
		}
	}
}
