/*
 * Logs Fuse session starts and login errors, with the error type, under the shared tag; its other
 * callbacks keep the adapter's empty bodies.
 */
package com.AlriNia;

import android.util.Log;

final class FuseSessionLogger extends FuseCallbackAdapter
{
	@Override
	public final void sessionStartReceived()
	{
		Log.i("OT_ANDROID", "Fuse Session Started");
	}
	
	@Override
	public final void sessionLoginError(final int errorType)
	{
		Log.e("OT_ANDROID", "Fuse Login Error " + errorType);
	}
}
