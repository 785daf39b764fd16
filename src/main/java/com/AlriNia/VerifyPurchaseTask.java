/*
 * Checks a purchase against its verify URL in the background and reports the outcome to
 * SamsungStore. onPreExecute cancels the task if the purchase, its verify URL, purchase ID or
 * payment ID is missing. Otherwise up to three HTTP GETs are made, and the reply is parsed into a
 * VerificationVO. Success requires a status of "true" and a matching payment ID. On success the
 * item is reported as purchased and added to the inbox list; otherwise the transaction is reported
 * canceled.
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

final class VerifyPurchaseTask
	extends AsyncTask
{
	/**
	 * Set by the constructor and read on both the background and UI threads. verification holds
	 * the last parsed server reply.
	 */
	PurchaseVO purchase = null;
	VerificationVO verification = null;

	/**
	 * doInBackground()
	 */
	@Override
	protected final Object doInBackground(final Object[] params) 
	{
		return verifyPurchase();
	}

	/**
	 * onPostExecute()
	 */
	@Override
	protected final void onPostExecute(final Object result)
	{
		//true / false
		if(true == (Boolean)result)
		{
			Log.i("OT_ANDROID", "Samsung: Purchase success: " + purchase.getItemId());
			
			// The item is reported as purchased before it is added to mInboxVOList.
			SamsungStore.OTAndroidSamsungItemPurchased(purchase.getItemId());	
			
			//add to inbox list
			SamsungStore.mInboxVOList.add(new InboxVO(purchase));
		}
		else
		{
			Log.w("OT_ANDROID", "Samsung: Purchase failed: " + purchase.getItemId());
			
			SamsungStore.OTAndroidSamsungTransactionCanceled(purchase.getItemId());
		}	
	}
	
	public VerifyPurchaseTask(final PurchaseVO purchase)
	{
		super();
		
		this.purchase = purchase;
	}

	/**
	 * onPreExecute
	 */
	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();	
		
		//make sure we have the required data to verify purchase with
	    if ((purchase == null) || (true == TextUtils.isEmpty(purchase.getVerifyUrl())) || 
	                              (true == TextUtils.isEmpty(purchase.getPurchaseId())) || 
	                              (true == TextUtils.isEmpty(purchase.getPaymentId()))) 
	    {
	      // Canceling here means onCancelled runs instead of onPostExecute, and it reports the
	      // transaction canceled for this item.
	      cancel(true);
	    }
	}

	/**
	 * onCancelled
	 */
	@Override
	protected final void onCancelled()
	{
		Log.w("OT_ANDROID", "Samsung: VerifyClientToServer onCancelled");
		
		SamsungStore.OTAndroidSamsungTransactionCanceled(purchase.getItemId());
		
		super.onCancelled();
	}

	/**
	 * Verify the purchase with the server, retrying up to three times
	 */
	private Boolean verifyPurchase()
	{
		try
		{		
		    final StringBuffer buffer = new StringBuffer();
			
		    // Base verification URL
		    buffer.append(purchase.getVerifyUrl());
        
		    // Append the Purchase ID to the base URL
		    buffer.append("&purchaseID="+purchase.getPurchaseId());
			
		    // Contact server and get response
		    String contentGrantData;
		    
		    // Up to three attempts are made. For example, replies of empty, empty, then a body
		    // stop after the third call. Three empty replies leave contentGrantData empty, and the
		    // method returns false.
		    int retries = 0;
		    
		    do
		    {
		    	contentGrantData = httpGet(buffer.toString());
		    	
		    	++retries;
		    }
		    while((retries < 3) && (true == TextUtils.isEmpty(contentGrantData)));
		    
		    // This also catches the case where all attempts failed, since httpGet returns null on
		    // a non-200 reply or any error.
		    if((contentGrantData == null) || TextUtils.isEmpty(contentGrantData))
		    {
		        // Update failed
		        return false;
		    }
			    
		    verification = new VerificationVO(contentGrantData);
		    
		    // The status must be exactly the string "true". Any other status falls through to the
		    // final return false.
		    if((verification != null) && (true == "true".equals(verification.getStatus())))
		    {		        	
				// Verification compares the payment ID recorded in the purchase with the one the
				// server returned, and a mismatch fails.
				if(true == purchase.getPaymentId().equals(verification.getPaymentId()))
				{
					// Purchase ID verified
					return true;
				}
				else
				{
			      // Purchase ID not verified
			      return false;
				}
		     }
	    }
		catch(final Exception e)
		{
			e.printStackTrace();

			return false;
		}

		return false;
	}
	
	/***********************************************************************
	 * Send http GET request and return the response body
	 ***********************************************************************/
	private static String httpGet(final String urlString)
	{
		HttpURLConnection urlConnection = null;		
				
		try 
		{
			final URL url = new URL(urlString);
			urlConnection = (HttpURLConnection) url.openConnection();
			
			// Connect and read timeouts of 10 seconds each make a stalled server produce null
			// instead of blocking the retry loop indefinitely.
			urlConnection.setConnectTimeout(10000); //set timeout to 10 seconds
			urlConnection.setReadTimeout(10000);

			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			
			//success
			if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK)
		  	{		
				final BufferedInputStream in = new BufferedInputStream(urlConnection.getInputStream(),
																		4096);
		
				final ByteArrayOutputStream bo = new ByteArrayOutputStream(4096);
		
				try
				{
					//4k read buffer
					final byte[] buffer = new byte[4096];
			      	
					//copy data
					int count = 0;
							
					//copy the response into the output buffer
					while((count = in.read(buffer, 0, buffer.length)) != -1)
					{
						// read() may return fewer bytes than the buffer holds, so only count bytes
						// are copied on each pass until end of stream.
						bo.write(buffer, 0, count);
					}

					bo.flush();
					
					// ByteArrayOutputStream.toString() decodes the bytes with the platform default
					// charset.
					return bo.toString();
				}			
				catch(final Exception e)
				{
					e.printStackTrace();
				} 
				finally
				{
					try 
					{
						in.close();
					} 
					catch (final Exception e) 
					{
					}

					if(bo != null)
					{
						try
						{
							bo.close();
						}
						catch(final IOException e)
						{
						}
					}				
				}
				  
				// Reached only when copying threw. The finally block has already closed both
				// streams.
				return null;
		  	}
		} 
		catch (final Exception e) 
		{
			e.printStackTrace();			
		}
		finally
		{
			// This runs on every path out of the try, including after the body has been returned.
			if(urlConnection != null) urlConnection.disconnect();
		}
		
		return null;
	}	
}
