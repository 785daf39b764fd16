/*
 * When run, builds a two-button alert from the stored title, message and labels and shows it
 * against AndroidActivity.ActivityContext. The same runnable instance is passed to both the
 * positive and negative button listeners.
 */
package com.AlriNia;

import android.app.AlertDialog;
import android.util.Log;

final class AlertDialogRunnable
	implements Runnable
{
	final int id;
	private final String title;
    private final String message;
    private final String positiveLabel;
    private final String negativeLabel;
	
	AlertDialogRunnable(final int requestID,
							      final String inTitle,
							      final String inMessage,
							      final String positiveBtnMsg,
							      final String negativeBtnMsg)
	{
		id = requestID;
		title = inTitle;
		message = inMessage;
		positiveLabel = positiveBtnMsg;
		negativeLabel = negativeBtnMsg;
	}
	
	@Override
	public final void run()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(AndroidActivity.ActivityContext);
		
		builder.setTitle(title);
		builder.setMessage(message);
		// The dialog is not cancelable, so it closes only through one of its two buttons, not the
		// back key or a touch outside it.
		builder.setCancelable(false);
		builder.setPositiveButton(positiveLabel,
								  new AlertPositiveListener(this));
		builder.setNegativeButton(negativeLabel,
								  new AlertNegativeListener(this));
		
		final AlertDialog alertDialog = builder.create();
		
		// Any exception from show() is logged and swallowed, so run() never throws from here.
		try 
		{
			alertDialog.show();
		} 
		catch (final Exception e) 
		{
			Log.e("OT_ANDROID", "Exception calling alertDialog.show()");
		}
	}
}
