package com.AlriNia.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The game's Twitter client: OAuth in a dialog holding a WebView, then status updates and follows.
 * OAuth and the API calls go through twitter4j, at the addresses in the manifest meta-data
 * com.AlriNia.TWITTER_API_URL (REST base) and com.AlriNia.TWITTER_OAUTH_URL (OAuth base).
 */
public class TwitterClient
{
	public static final String API_URL = "com.AlriNia.TWITTER_API_URL";
	public static final String OAUTH_URL = "com.AlriNia.TWITTER_OAUTH_URL";
	/** Where the OAuth page sends the user back; the dialog catches it instead of loading it. */
	static final String CALLBACK = "alrinia-twitter://callback";

	private final int icon;
	private final String key;
	private final String secret;
	private Twitter twitter;

	public TwitterClient(int icon, String key, String secret)
	{
		this.icon = icon;
		this.key = key;
		this.secret = secret;
	}

	/** Gets a request token and shows Twitter's authorize page; the listener hears how it ends. */
	public void authorize(Activity activity, final TwitterDialogListener listener)
	{
		Bundle meta;
		try
		{
			meta = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			meta = null;
		}
		if (meta == null)
			meta = Bundle.EMPTY;
		String oauth = meta.getString(OAUTH_URL);
		twitter = new TwitterFactory(new ConfigurationBuilder()
				.setOAuthConsumerKey(key).setOAuthConsumerSecret(secret)
				.setRestBaseURL(meta.getString(API_URL))
				.setOAuthRequestTokenURL(oauth + "request_token")
				.setOAuthAuthorizationURL(oauth + "authorize")
				.setOAuthAccessTokenURL(oauth + "access_token")
				.setOAuthAuthenticationURL(oauth + "authenticate").build()).getInstance();
		final RequestToken request;
		try
		{
			request = twitter.getOAuthRequestToken(CALLBACK);
		}
		catch (TwitterException e)
		{
			listener.onTwitterError(new TwitterError(e.getMessage()));
			return;
		}

		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_LEFT_ICON);
		dialog.setTitle("Twitter");
		dialog.setOnCancelListener(d -> listener.onCancel());
		WebView view = new WebView(activity);
		view.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView v, String url)
			{
				if (!url.startsWith(CALLBACK))
					return false;
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				if (verifier == null)
				{
					// the user denied access: the callback carries denied instead
					dialog.cancel();
					return true;
				}
				dialog.dismiss();
				try
				{
					AccessToken token = twitter.getOAuthAccessToken(request, verifier);
					Bundle values = new Bundle();
					values.putString("oauth_token", token.getToken());
					values.putString("oauth_token_secret", token.getTokenSecret());
					values.putString("screen_name", token.getScreenName());
					listener.onComplete(values);
				}
				catch (TwitterException e)
				{
					listener.onTwitterError(new TwitterError(e.getMessage()));
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView v, int errorCode, String description, String failingUrl)
			{
				dialog.dismiss();
				listener.onError(new DialogError(description + " (" + errorCode + "): " + failingUrl));
			}
		});
		// RequestToken.getAuthorizationURL() reads twitter4j's global settings, not this client's.
		view.loadUrl(oauth + "authorize?oauth_token=" + request.getToken());
		dialog.setContentView(view);
		dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, icon);
		dialog.show();
	}

	/** Posts a status as the authorized user. */
	public void updateStatus(String text) throws TwitterException
	{
		twitter.updateStatus(text);
	}

	/** Follows the user with this screen name. */
	public void followUser(String screenName) throws TwitterException
	{
		twitter.createFriendship(screenName);
	}
}
