/*
 * Click handler for the URL dialog's cancel button that does nothing itself; pressing the button
 * closes the dialog.
 */
package com.AlriNia;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    UrlDialogRunnable owner; 
    
    NoOpClickListener(UrlDialogRunnable owner){
		this.owner=owner;
	}
    
	public final void onClick( DialogInterface dialog, int button) { 
	}
	
}
