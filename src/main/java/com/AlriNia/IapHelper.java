/*
 * Wraps the IAP service for the Samsung store code. Two static checks inspect the installed IAP
 * package. bindService starts the connection once, and init, getItemList and getInboxList forward
 * to the service with the mode and this app's package name. They turn a RemoteException into a
 * printed stack trace and a default or null result. service starts null and these calls
 * dereference it, so it must be assigned before any of them runs. showDialog builds the alerts the
 * tasks use to report IAP state.
 */
package com.AlriNia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.store.billing.iap.IapService;

public final class IapHelper 
{
	private ServiceConnection serviceConnection; 
	/**
	 * Null until the connection assigns it; init and the list calls use it without a null check.
	 */
	IapService service;
	/**
	 * bindService does nothing while this is true, so repeated calls don't stack connections.
	 */
	public boolean bound;
	Context context;	
	
    public IapHelper(Context ctx)
    {
    	bound = false;
    	service = null;
		serviceConnection = null;

    	// Keeps the application context rather than the caller, so the helper does not hold an
    	// activity past its lifetime.
    	context = ctx.getApplicationContext();
    	// Mode value sent with init and getItemList.
    	mode = 1;
    }	
	
	public static boolean isIapInstalled(Context context)
	{
		boolean bResult = true;
		PackageManager pm = context.getPackageManager();

		try
		{
			// A missing package throws NameNotFoundException, which prints a stack trace and makes
			// the result false.
			pm.getApplicationInfo("com.sec.android.iap", PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			bResult = false;
		}
		return bResult;
	}

	public static boolean hasSamsungSignature(Context context)
	{
		boolean bResult = false;

		PackageManager pm = context.getPackageManager();
		try
		{
			// Any failure, including a missing package or an empty signatures array, is caught and
			// leaves the result false.
			PackageInfo pi = pm.getPackageInfo("com.sec.android.iap", PackageManager.GET_SIGNATURES);

			// can check other signature also
			if (pi.signatures[0].hashCode() == 0x7a7eaf4b) {
				bResult = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}    
    public final void bindService(IapBindCallback bindCallback)
    {
    	if(true != bound)
    	{
    		// A new connection object gets this helper and the caller's callback, which later
    		// reports the bind outcome.
    		serviceConnection = new IapServiceConnection(this, bindCallback);
    		Intent i = new Intent("com.sec.android.iap.service.iapService");
    		// Since Android 5 a service intent must be explicit: name the IAP package.
    		i.setPackage("com.sec.android.iap");
    		// Starts the service if it is not running.
    		context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
    	}
    }    
    
	int mode;

	public final ErrorDetails init()
	{
		ErrorDetails result = new ErrorDetails();
		try
		{
			// A null bundle or a RemoteException leaves the returned ErrorDetails as the
			// constructor built it.
			Bundle resultBundle = service.init(mode);
			if (null != resultBundle) {
				result.setErrorCode(resultBundle.getInt("STATUS_CODE"));
				result.setErrorString(resultBundle.getString("ERROR_STRING"));
				result.setExtraString(resultBundle.getString("IAP_UPGRADE_URL"));
				Log.i("OT_ANDROID", "Samsung: IapHelper::init() : " + result.describe());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} 

		return result;
	}
	
	public final Bundle getItemList(String itemGroupId, int startNum, int endNum, String itemType) 
	{
		Bundle b = null;

		try {
			// Returns null on a RemoteException; ItemListTask then fails on bundle.getInt and its
			// own catch reports false.
			b = service.getItemList(mode, context.getPackageName(), itemGroupId, 1, 15, itemType);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return b;
	}	
	public final Bundle getInboxList(String itemId, int startNum, int endNum, String startDate, String endDate) 
	{
		Bundle b = null;
		try {
			b = service.getItemsInbox(context.getPackageName(), itemId, startNum, endNum, startDate, endDate);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return b;
	}	
    
	/**
	 * OK runs okAction when it is non-null. With bFinish, OK or cancel also finishes the
	 * activity.
	 */
	public final void showDialog(Activity activity, String title, String message, boolean bFinish, Runnable okAction) 
	{
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
		dialogBuilder.setTitle(title);
		dialogBuilder.setMessage(message);
		dialogBuilder.setPositiveButton(android.R.string.ok, new IapDialogClickListener(this, okAction, bFinish, activity));
		// Without bFinish no cancel listener is set, so back or an outside tap just closes the
		// dialog.
		if(true == bFinish) {
			dialogBuilder.setOnCancelListener(new IapDialogCancelListener(this, activity));
		}
		
		dialogBuilder.show();
	}	    
}
