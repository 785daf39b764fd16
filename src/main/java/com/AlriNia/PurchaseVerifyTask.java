/*
 * Checks a Samsung purchase against its verification URL on a background thread and reports the
 * outcome to SamsungStore. onPreExecute cancels the task when the purchase, its verify URL, its
 * purchase id or its transaction id is missing, which leads to onCancelled instead of
 * verification. Otherwise verifyPurchase fetches the server response. onPostExecute then either
 * reports the item as purchased and adds an InboxVO for it to mInboxVOList, or reports the
 * transaction as cancelled.
 */
package com.AlriNia;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class PurchaseVerifyTask extends AsyncTask {
	
	PurchaseResult purchase;
	/**
	 * Filled from the server response by verifyPurchase; it stays null when no non-empty response
	 * arrives.
	 */
	VerificationResult verification;

	public PurchaseVerifyTask(PurchaseResult purchase){
		this.purchase=null;
		this.verification=null;
		this.purchase=purchase;
	}
	
	protected final Object doInBackground(Object[] args) {
		return verifyPurchase();
	}
	
	protected final void onPostExecute(Object success) {

		// success is the Boolean returned by verifyPurchase, which is never null.
		if (true == ((Boolean)success).booleanValue()) {
			Log.i("OT_ANDROID", "Samsung: Purchase success: "+this.purchase.getItemId());
    		SamsungStore.OTAndroidSamsungItemPurchased(this.purchase.getItemId());
    		SamsungStore.mInboxVOList.add(new InboxVO(this.purchase));
        } else {
        	Log.w("OT_ANDROID", "Samsung: Purchase failed: "+this.purchase.getItemId());
    		SamsungStore.OTAndroidSamsungTransactionCanceled(this.purchase.getItemId());
        }
	}
	
	protected final void onPreExecute() { 
		super.onPreExecute(); 
		
        // if no valid purchase data could be found, get out
		if ((this.purchase==null) || true == TextUtils.isEmpty(this.purchase.getVerifyUrl()) || true == TextUtils.isEmpty(this.purchase.getPurchaseId()) || true == TextUtils.isEmpty(this.purchase.getTransactionId())) {
			// Cancelling here skips the background verification, and onCancelled reports the
			// cancellation instead.
			cancel(true); 
		}
	}

	/**
	 * Every cancellation, including the precondition check in onPreExecute, reports the item's
	 * transaction as cancelled, with an empty id when there is no purchase.
	 */
	protected final void onCancelled() {
		Log.w("OT_ANDROID", "Samsung: VerifyClientToServer onCancelled");
		SamsungStore.OTAndroidSamsungTransactionCanceled(this.purchase == null ? "" : this.purchase.getItemId());
		
		super.onCancelled(); 
	}

	// Verify the transaction with the receipt server, trying up to three times.
	
    private Boolean verifyPurchase() {
    	
        try {
        	StringBuffer sb=new StringBuffer();
        	sb.append(this.purchase.getVerifyUrl());
    		// The purchase id is appended with '&', so it joins a query the verify URL already
    		// carries.
    		sb.append("&purchaseID="+this.purchase.getPurchaseId());

    		String result;
    		int count=0;
    		// Up to three GETs are made, stopping at the first non-empty body; for example null,
    		// then empty, then a body uses all three tries.
    		do {
    			count++;
    			result=fetchUrlContent(sb.toString());
    		} while(count<3 && true == TextUtils.isEmpty(result));

    		// result is null here when the last try failed or got a status other than 200; an
    		// empty last body goes to the false branch below.
    		if (result==null) {
    			return false;
    		}
    		
    		if (!TextUtils.isEmpty(result)) {
    			this.verification = new VerificationResult(result);
    		} else {
    			return false;
    		}

    		if (this.verification==null) {
    			return false;
    		}
    		
    		// Accepted only when the server's status is the exact string "true" and its
    		// transaction id equals the purchase's transaction id.
    		if (false == "true".equals(this.verification.getStatus())) {
    			return false;
    		}
    		if (false==this.purchase.getTransactionId().equals(this.verification.getTransactionId())) {
        		return false;
    		}
    		
            return true;
        } catch (Exception e) {
            // Any exception, including one raised while VerificationResult parses the response,
            // counts as a failed verification.
            e.printStackTrace();
        }
        return false;
    }

    // getting GET data from targetURL, will give back the response as a string or null if an error occured
   
    private static String fetchUrlContent(String targetURL) {
        HttpURLConnection conn = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        try {
            URL url = new URL(targetURL);
            conn = (HttpURLConnection) url.openConnection();
            // Connecting and each read time out after 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            conn.connect();

            int statusCode = conn.getResponseCode();

            // Only an HTTP 200 response is read; any other status returns null, as does any
            // exception.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                bis = new BufferedInputStream(conn.getInputStream(), 4096);
                baos = new ByteArrayOutputStream(4096);

                byte[] buffer = new byte[4096];
                int bytesRead = -1;

                while ((bytesRead = bis.read(buffer, 0, 4096)) != -1) {
                    baos.write(buffer, 0, bytesRead);
                }

                baos.flush();
                // The body is decoded with the platform's default charset.
                return baos.toString();
            } else {
                return null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        } finally {
            // The stream and the connection are closed here on every path, and errors while
            // closing are ignored.
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception ex) {}
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException ex) {}
            }
            if (conn != null) conn.disconnect();
        }
    }
}
