/*
 * When the negative button is pressed, reports choice 1 for the owning dialog's id to
 * AndroidActivity, then cancels the dialog.
 */
package com.AlriNia;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
	OptionDialogRunnable owner;
    
    NegativeClickListener(OptionDialogRunnable owner){   
    	this.owner=owner;
    }
    
	public final void onClick(DialogInterface dialog, int id) {
		 AndroidActivity.OTAndroidDialogOption(owner.dialogId,1);
		 dialog.cancel();
	}
}
