/*
 * Shows a URL either by handing it to another app with an ACTION_VIEW intent or inside a
 * full-screen dialog that holds a WebView. In the dialog, DialogWebViewClient keeps followed links
 * in the same WebView, and an optional cancel button closes it.
 */
package com.AlriNia;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

final class UrlDialogRunnable implements Runnable {

	private final String url;
    private final boolean useDialog;
    private final boolean showCancel;
    private final String cancelLabel;
    
    UrlDialogRunnable(String url, boolean useDialog, boolean showCancel, String cancelLabel) {
    	this.url=url;
    	this.useDialog=useDialog;
    	this.showCancel=showCancel;
    	this.cancelLabel=cancelLabel;
    }
    
	public final void run() {
		if (false==useDialog) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AndroidActivity.ActivityContext.startActivity(intent);
			} else {
			AlertDialog.Builder builder;
			try {
				builder = new AlertDialog.Builder(AndroidActivity.app, android.R.style.Theme_NoTitleBar_Fullscreen);
			}
			catch (NoSuchMethodError e) {
				// themed builder constructor is not available on older platforms
				builder = new AlertDialog.Builder(AndroidActivity.app);
			}
			WebView wv = new WebView(AndroidActivity.app);
		    wv.loadUrl(url);
		    // Links followed from the loaded page are loaded in this same WebView instead of being
		    // passed to another app.
		    wv.setWebViewClient( new DialogWebViewClient(this) );
		    builder.setView(wv);
	        // When showCancel is false, no button is added, so the dialog closes only through its
	        // default cancel behaviour, such as the back key.
	        if (showCancel) {
	            builder.setNegativeButton(cancelLabel, new NoOpClickListener(this));
	        }
	        builder.show();
		}
	}
}
