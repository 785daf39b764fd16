/*
 * Shows a two-button, non-cancelable alert built from the stored title, message and labels; the
 * button listeners report choice 0 or 1 together with dialogId.
 */
package com.AlriNia;

import android.app.AlertDialog;

final class OptionDialogRunnable implements Runnable {
	
	final int dialogId;
    private final String title;
    private final String message; 
    private final String positiveLabel;
    private final String negativeLabel;
    
    OptionDialogRunnable(int dialogId, String title, String message, String positiveLabel, String negativeLabel){   
    	this.dialogId=dialogId;
    	this.title=title;
    	this.message=message;
    	this.positiveLabel=positiveLabel;
    	this.negativeLabel=negativeLabel;
    }
    
	public final void run() {
		AlertDialog.Builder builder = new AlertDialog.Builder(AndroidActivity.ActivityContext);
		 builder.setTitle(title);
		 // setCancelable(false) blocks the back key and outside taps, so the user must pick one of
		 // the two buttons to close the dialog.
		 builder.setMessage(message)
		        .setCancelable(false)
		        .setPositiveButton(positiveLabel, new PositiveClickListener(this))
		        .setNegativeButton(negativeLabel, new NegativeClickListener(this));
		 AlertDialog alert = builder.create();
		 alert.show();
	}
}
