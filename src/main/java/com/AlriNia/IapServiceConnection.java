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
		
		mhelper.iapService = null;
	}

	/**
	 * Connected to our services
	 */
	@Override
	public final void onServiceConnected(final ComponentName name, final IBinder service)
	{
		mhelper.iapService = b.a(service);
		
		if((null != mhelper.iapService) && (null != mCallback))
		{
			mhelper.bound = true;
			mCallback.onBindResult(0);
		}
		else
		{
			mhelper.bound = false;
			mCallback.onBindResult(2);
		}
	}
}
