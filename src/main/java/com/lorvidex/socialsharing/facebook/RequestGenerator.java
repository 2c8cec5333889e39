package com.lorvidex.socialsharing.facebook;

import android.os.Bundle;

import com.facebook.Session;

/**
 * This class generates the request path for a Facebook status update depending on the supplied bundle.
 */
public class RequestGenerator {

	public static final String MY_FEED = "me/feed";
	public static final String MY_PHOTOS = "me/photos";
	public static final String MY_VIDEOS = "me/videos";

	/**
	 * Generates the request path of a Facebook status update from the given bundle. If there is no active session it
	 * returns null, otherwise, it returns the adequate request based on the contents of the bundle.
	 * 
	 * @param bundle
	 *            the bundle from which the request path will be obtained.
	 * @return the request path if there is an active session, otherwise returns null.
	 */
	public String generateRequestPath(Bundle bundle) {
		String request = null;
		Session session = Session.getActiveSession();

		if (session != null) {
			// Checked in order: a message wins over a picture, and a bundle with neither key is
			// posted as a video.
			if (bundle.containsKey("message"))
				request = MY_FEED;
			else if (bundle.containsKey("picture"))
				request = MY_PHOTOS;
			else
				request = MY_VIDEOS;
		}

		return request;
	}
}
