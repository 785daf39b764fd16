/*
 * Finishes the supplied activity whenever the dialog this listener is registered on gets canceled.
 */
package com.AlriNia;

import android.app.Activity;
import android.content.DialogInterface;

final class DialogCancelListener 
	implements DialogInterface.OnCancelListener 
{
	final IapHelper mhelper;
	final Activity mActivity;	
	
	/**
	 * Constructor
	 */
	DialogCancelListener(final IapHelper inaphelper, 
								   final Activity activity)
	{
		mhelper = inaphelper;
		mActivity = activity;
	}

	/**
	 * Canceled
	 */
	@Override
	public final void onCancel(final DialogInterface dialog) 
	{
		// Canceling always ends the activity, and no action runs first.
		mActivity.finish();
	}
}
