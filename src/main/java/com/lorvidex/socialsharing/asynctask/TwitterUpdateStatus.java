package com.lorvidex.socialsharing.asynctask;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.lorvidex.socialsharing.exceptions.NoMethodForShareImplemented;
import com.lorvidex.socialsharing.exceptions.ShareObjectNotFoundException;
import com.lorvidex.socialsharing.exceptions.TwitterUpdateStatusError;
import com.lorvidex.socialsharing.listener.TwitterUpdateStatusListener;
import com.lorvidex.socialsharing.mime.MimeManager;
import com.lorvidex.socialsharing.mime.MimeType;
import com.lorvidex.socialsharing.mime.Utils;
import com.lorvidex.socialsharing.shareobjects.ShareObject;
import com.lorvidex.socialsharing.twitter.Twitter;
import com.lorvidex.socialsharing.twitter.TwitterClient;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.EnumSet;

/**
 * Async task to send a tweet on user's timeline in twitter
 */
public class TwitterUpdateStatus extends AsyncTask<Void, Void, Exception> {
	
	/**
	 * ShareObject arguments
	 */
	private ShareObject [] mContent;
	
	/**
	 * Tweet image path
	 */
	private String mImagePath = "";
	
	/**
	 * Error raised while resolving the tweet image path
	 */
	private Exception mImageError;
	
	/**
	 * Twitter application settings
	 */
	private String twitterAppConsumerSecret;
	private String twitterAppConsumerKey;
	
	/**
	 * Caller Activity object
	 */
	private Activity mActivity;
	
	/**
	 * Weak reference to the listener
	 */
	private WeakReference<TwitterUpdateStatusListener> mListener;

	/**
	 * Public constructor
	 * @param mActivity Calling activity object
	 * @param twitterLogin Listener object to call back once operation is complete
	 * @param twitterAppSecret Consumer secret of the twitter application
	 * @param twitterAppKey	Consumer key of the twitter application
	 * @param content ShareObjects to tweet on twitter timeline
	 */
	public TwitterUpdateStatus(Activity mActivity, TwitterUpdateStatusListener twitterLogin,
			String twitterAppSecret, String twitterAppKey, ShareObject... content) {
		this.mActivity = mActivity;
		twitterAppConsumerSecret = twitterAppSecret;
		twitterAppConsumerKey = twitterAppKey;
		mContent = content;
		mListener = new WeakReference<TwitterUpdateStatusListener>(twitterLogin);
	}

	@Override
	protected void onPreExecute() {
		// The image path is resolved here on the main thread, and doInBackground reads it. A null
		// path means the image could not be found.
		EnumSet<MimeType> contentMimes = MimeManager
				.concatMimeTypesForObjects(mContent);
		if (contentMimes.contains(MimeType.IMAGE)) {
			try {
				ShareObject obj = MimeManager.getSharedObjectByMime(MimeType.IMAGE,
						mContent);
				mImagePath = getImagePath(mActivity, obj);
			} catch (ShareObjectNotFoundException e) {
				mImagePath = null;
				mImageError = e;
			} catch (IOException e) {
				mImagePath = null;
				mImageError = e;
			}
		}

		super.onPreExecute();
	}
	
	@Override
	protected Exception doInBackground(Void... params) {
		Exception ex = null;
		if (mImageError != null) {
			return mImageError;
		}
		TwitterClient client = new TwitterClient(twitterAppConsumerKey,
				twitterAppConsumerSecret);
		try {
			EnumSet<MimeType> contentMimes = MimeManager
					.concatMimeTypesForObjects(mContent);
			// Text alone or a link alone is sent using the first share object, on the assumption
			// that it is the only one.
			if (MimeManager.onlyContains(contentMimes, EnumSet.of(MimeType.TEXT)) 
					|| MimeManager.onlyContains(contentMimes, EnumSet.of(MimeType.LINK))) {
				client.updateStatusWithText(mContent[0].getContent());
			}  else if (MimeManager.onlyContains(contentMimes,
					EnumSet.of(MimeType.TEXT, MimeType.IMAGE))) {
				ShareObject text = MimeManager.getSharedObjectByMime(
						MimeType.TEXT, mContent);
				// When the image could not be found or copied, the error from onPreExecute has
				// already been returned, so nothing is posted.
				if (mImagePath != null) {
					client.updateStatusWithTextAndImage(text.getContent(),
							mImagePath);
				}
			} else if (MimeManager.onlyContains(contentMimes, EnumSet.of(
					MimeType.LINK, MimeType.IMAGE))) {
				ShareObject text = MimeManager.getSharedObjectByMime(
						MimeType.LINK, mContent);
				if (mImagePath != null) {
					client.updateStatusWithTextAndImage(text.getContent(),
							mImagePath);
				}
			} else if (MimeManager.onlyContains(contentMimes, EnumSet.of(
					MimeType.TEXT, MimeType.IMAGE))) {
				ShareObject text = MimeManager.getSharedObjectByMime(
						MimeType.TEXT, mContent);
				if (mImagePath != null) {
					client.updateStatusWithTextAndImage(text.getContent(),
							mImagePath);
				}
				client.updateStatusWithTextAndImage(text.getContent(),
						mImagePath);
			} else if (MimeManager.onlyContains(contentMimes, EnumSet.of(
					MimeType.TEXT, MimeType.LINK))) {
				ShareObject text = MimeManager.getSharedObjectByMime(
						MimeType.TEXT, mContent);
				ShareObject link = MimeManager.getSharedObjectByMime(
						MimeType.LINK, mContent);
				// The two share objects are joined with a space, using their string forms.
				client.updateStatusWithText(text + " " + link);
			} else if (MimeManager.onlyContains(contentMimes,
					EnumSet.of(MimeType.IMAGE))) {
				if (mImagePath != null) {
					client.updateStatusWithImage(mImagePath);
				}
			} else {
				ex = new NoMethodForShareImplemented(Twitter.class,
						MimeManager.concatMimeTypesForObjects(mContent));
			}
		} catch (TwitterUpdateStatusError a) {
			ex = a;
		} catch (ShareObjectNotFoundException a) {
			ex = a;
		}
		
		return ex;
	}
	
	@Override
	protected void onPostExecute(Exception result) {
		TwitterUpdateStatusListener listener = mListener.get();
		if (listener != null) {
			if (result == null) {
				listener.onUpdateStatusSuccess();
			} else {
				listener.onUpdateStatusError(result);
			}
		}
		super.onPostExecute(result);
	}

	
	private String getImagePath(Context context, ShareObject shareObject)
			throws IOException {
		String path;

		// A content URI with the media authority is turned into a real path. Any other value is
		// copied to a local file, whose absolute path is used.
		if ("media".equals(Uri.parse(shareObject.getContent()).getAuthority())) {
			
			path = Utils.getRealPathFromURI(Uri.parse(shareObject.getContent()), context);
		} else {
			path = Utils.getUriFromFile((Activity) context,
					shareObject.getContent()).getPath();
		}

		return path;
	}
}
