/*
 * When the positive button is pressed, reports choice 0 for the owning dialog's id to
 * AndroidActivity, then cancels the dialog.
 */
package com.AlriNia;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {
	OptionDialogRunnable owner;
    
    PositiveClickListener(OptionDialogRunnable owner){
		this.owner=owner;
	}
    
    public final void onClick(DialogInterface dialog, int id) {
    	AndroidActivity.OTAndroidDialogOption(owner.dialogId,0);
        dialog.cancel();
   }
}
