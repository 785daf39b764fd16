/*
 * Keeps each link followed in the dialog's WebView inside that same view by loading it there and
 * reporting it handled.
 */
package com.AlriNia;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class DialogWebViewClient extends WebViewClient {
	
    UrlDialogRunnable owner;
    
    DialogWebViewClient(UrlDialogRunnable owner){
		this.owner=owner;
	}

    public final boolean shouldOverrideUrlLoading( WebView webview, String url ) { 
    	webview.loadUrl(url); 
    	return true; 
    }
}
