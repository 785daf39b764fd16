/*
 * Handles a dialog button click in three steps: run the optional action, dismiss the dialog, then
 * finish the activity if the constructor's flag asked for it.
 */
package com.AlriNia;

import android.app.Activity;
import android.content.DialogInterface;

final class DialogClickListener 
	implements DialogInterface.OnClickListener 
{
	final IapHelper mhelper;
	final Runnable mAction;
	final boolean mFinishAfter;
	final Activity mActivity;	
	
	/**
	 * Constructor
	 */
	DialogClickListener(final IapHelper inaphelper, 
						final Runnable action,
						final boolean finishAfter,
						final Activity activity) 
	{
		mhelper = inaphelper;
		mAction = action;
		mFinishAfter = finishAfter;
		mActivity = activity;
	}

	/**
	 * Clicked
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) 
	{
		// If action, run it
		if(mAction!=null)
		{
			// The action runs before dismiss and finish, so the activity is still alive while it
			// executes. A null action just skips this step.
			mAction.run();
		}
		
		// Dismiss the dialog
		dialog.dismiss();
		
		// Finish the activity if flag set
		if(true == mFinishAfter)
		{
			// This runs after dismiss, so the dialog is already closed when its activity finishes.
			mActivity.finish();
		}
	}
}
