/*
 * Finishes the given activity when an IAP alert dialog is cancelled. IapHelper.showDialog attaches
 * it only when the dialog is meant to close the activity.
 */
package com.AlriNia;

import android.app.Activity;
import android.content.DialogInterface;

final class IapDialogCancelListener  implements DialogInterface.OnCancelListener
{
	final IapHelper helper;
	final Activity activity;

	IapDialogCancelListener(IapHelper _helper, Activity _activity)
	{
		helper = _helper;
		activity = _activity;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) 
	{
		activity.finish();
	}
}
