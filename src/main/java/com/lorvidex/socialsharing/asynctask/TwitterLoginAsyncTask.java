package com.lorvidex.socialsharing.asynctask;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.lorvidex.socialsharing.listener.TwitterLoginListener;
import com.lorvidex.socialsharing.twitter.TwitterClient;

import java.lang.ref.WeakReference;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Async task to log in to twitter using oAuth
 */
public class TwitterLoginAsyncTask extends AsyncTask<Void, Void, Exception>{
	
	/**
	 * Tag data for oAuth parameters
	 */
	private static final String IEXTRA_OAUTH_TOKEN = "oauth_token";
	private static final String IEXTRA_OAUTH_VERIFIER = "oauth_verifier";
	private static final String IEXTRA_AUTH_URL = "auth_url";
	
	/**
	 * Twitter auth application settings
	 */
	private String mConsumerKey = "";
	private String mConsumerSecret = "";
	/**
	 * This field is static, so every new task overwrites the callback URL shared by all instances.
	 */
	private static String mCallBackUrl = "";
	
	/**
	 * Caller activity, uri and twitter instance
	 */
	private Activity mCaller;
	private Uri uri;
	private Twitter twitter;
	
	/**
	 * Weak reference to the listener
	 */
	private WeakReference<TwitterLoginListener> mListener;

	/**
	 * Public constructor
	 * @param caller The activity calling the async task
	 * @param twitterLogin Listener object
	 * @param uri Redirection URL for oAuth
	 * @param twitterAppSecret Twitter application settings
	 * @param twitterAppKey Twitter application settings
	 * @param callbackUrl Callback Url registered for the twitter application
	 */
	public TwitterLoginAsyncTask(Activity caller,
			TwitterLoginListener twitterLogin, Uri uri, String twitterAppSecret,
			String twitterAppKey, String callbackUrl) {
		mListener = new WeakReference<TwitterLoginListener>(twitterLogin);
		mCaller = caller;
		this.uri = uri;
		mConsumerKey = twitterAppKey;
		mConsumerSecret = twitterAppSecret;
		mCallBackUrl = callbackUrl;
		// The shared access token is cleared when a task is created. onPostExecute then reports
		// success only after this run has set a new one.
		TwitterClient.accessToken = null;
	}

	@Override
	protected Exception doInBackground(Void... params) {
		Exception ex = null ;
		ConfigurationBuilder builder = null;
		Configuration config = null;
		builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(mConsumerKey);
		builder.setOAuthConsumerSecret(mConsumerSecret);
		config = builder.build();
		twitter = new TwitterFactory(config).getInstance();
		try {
			// A URI that starts with the callback URL is the return from the browser, and its
			// verifier is exchanged together with the request token stored on the earlier pass.
			// Any other URI starts a new login.
			if (uri != null && uri.toString().startsWith(
					mCallBackUrl)) {

				String verifier = uri.getQueryParameter(IEXTRA_OAUTH_VERIFIER);
				if (verifier != null) {
					TwitterClient.accessToken = twitter.getOAuthAccessToken(TwitterClient.requestToken,
							verifier);
				} else {
					ex = new TwitterException("Login cancelled");
				}
			} else {
				RequestToken	requestToken = twitter.getOAuthRequestToken(mCallBackUrl);
				String authUrl = requestToken.getAuthenticationURL()
						+ "&oauth_callback=" + mCallBackUrl;
				mCaller.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(authUrl)));
				// The request token is stored for the second pass, which needs it to exchange the
				// verifier.
				TwitterClient.requestToken = requestToken;
			}
		} catch (TwitterException e) {	
			ex = e;
		}
		return ex;
	}

	@Override
	protected void onPostExecute(Exception result) {
		TwitterLoginListener mListenerRef ;
		mListenerRef = mListener.get();
		
		// An error (a cancelled login, a failed request or exchange) is reported; success only once
		// both tokens are set, so the first pass, which opens the authorisation page, reports nothing.
		if (result != null) {
			if (mListenerRef != null) {
				mListenerRef.onTwitterLoginError(result);
			}
		} else if (TwitterClient.accessToken != null && TwitterClient.requestToken != null) {
			if (mListenerRef != null) {
				mListenerRef.onTwitterLoginSuccess();
			}
		} 
	}
}
