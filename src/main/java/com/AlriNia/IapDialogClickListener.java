/*
 * Handles the OK button of IAP alert dialogs. It runs the optional action, dismisses the dialog,
 * and then finishes the activity if asked to.
 */
package com.AlriNia;

import android.app.Activity;
import android.content.DialogInterface;

final class IapDialogClickListener implements DialogInterface.OnClickListener
{
	final IapHelper  helper;
	final Runnable runnable;
	final boolean finishOnClose;
	final Activity activity;

	IapDialogClickListener(IapHelper _helper, Runnable _runnable, boolean _finishOnClose, Activity activity)
	{
		helper = _helper;
		runnable = _runnable;
		finishOnClose = _finishOnClose;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (null != runnable) {
			runnable.run();
		}
		// The action runs before dismissal and before finish(), so it still sees a live activity;
		// a null action only closes the dialog.
		dialog.dismiss();
		if (true == finishOnClose) {
			activity.finish();
		}		
	}
}
