/*
 * When clicked, reports choice 0 for the owning ShowAlertRunnable's dialogId to AndroidActivity,
 * then cancels the dialog.
 */
package com.AlriNia;

import android.content.DialogInterface;

final class ResultDialogClickListener implements DialogInterface.OnClickListener {
    ShowAlertRunnable owner;
    
    ResultDialogClickListener(ShowAlertRunnable owner){
		this.owner=owner;
	}
    
    public final void onClick(DialogInterface dialog, int id) {
        AndroidActivity.OTAndroidDialogOption(owner.dialogId,0);
        dialog.cancel();
   }
}
