/*
 * Connection callbacks for the IAP service. They store the interface obtained from the binder on
 * the shared helper, set its bound flag, and forward a result code to the optional bind callback.
 */
package com.AlriNia;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.b.a.a.b;

final class IapServiceConnection
	implements ServiceConnection
{
	final IapHelper mhelper;
	final IapBindCallback mCallback;
	
	/**
	 * Constructor
	 */
	IapServiceConnection(final IapHelper inaphelper, final IapBindCallback bindCallback)
	{
		mhelper = inaphelper;
		mCallback = bindCallback;
	}

	/**
	 * Disconnected from our services
	 */
	@Override
	public final void onServiceDisconnected(final ComponentName name)
	{
		Log.d("OT_ANDROID", "IAP Service Disconnected...");
		
		// Clearing the shared reference leaves other users of the helper with no service to call.
		mhelper.service = null;
	}

	/**
	 * Connected to our services
	 */
	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service)
	{
		mhelper.service = b.a(service);
		
		// A null result from b.a counts as a failed bind: bound becomes false and code 2 is
		// reported.
		if(null != mhelper.service)
		{
			mhelper.bound = true;
			if(null != mCallback) mCallback.onBindResult(0);
		}
		else
		{
			mhelper.bound = false;
			if(null != mCallback) mCallback.onBindResult(2);
		}
	}
}
