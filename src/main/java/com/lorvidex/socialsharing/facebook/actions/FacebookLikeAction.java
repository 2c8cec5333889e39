/*
 * Likes either a post by its id or a URL through Graph POST requests on the active session, with
 * the route chosen by OBJECT_TYPE. execute blocks until the server answers and turns an error in
 * the response into a FacebookException. success and error only forward to the listener, and do
 * nothing when it is null.
 */
package com.lorvidex.socialsharing.facebook.actions;

import android.os.Bundle;

import com.lorvidex.socialsharing.exceptions.FacebookException;
import com.lorvidex.socialsharing.listener.FacebookLikeListener;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/**
 * Action performed to like a post ID or an URL. Extends the interface <code>FacebookActionAsyncTaskInterface</code>
 */
public class FacebookLikeAction implements FacebookActionAsyncTaskInterface {

	public enum OBJECT_TYPE {
		ID, URL
	};

	private FacebookLikeListener mListener;
	private String mObject;
	private OBJECT_TYPE mType;

	public FacebookLikeAction(FacebookLikeListener listener, String object, OBJECT_TYPE type) {
		this.mListener = listener;
		this.mObject = object;
		this.mType = type;
	}

	@Override
	public void execute() throws FacebookException {
		// A null mType throws NullPointerException at this switch, because switching on an enum
		// dereferences it.
		switch (mType) {
		case ID:
			executeFQLToLikePostID(mObject);
			break;
		case URL:
			executeFQLToLikeURL(mObject);
			break;
		}
	}

	@Override
	public void success() {
		if (mListener != null)
			mListener.onFacebookLikeSuccess();
	}

	@Override
	public void error(FacebookException e) {
		if (mListener != null)
			mListener.onFacebookLikeError(e);
	}

	/**
	 * @param postID
	 *            the ID of the post to like
	 */
	private void executeFQLToLikePostID(String postID) throws FacebookException {
		Response response;
		// The post id becomes the path prefix with no parameters: for id "123_456" the request
		// posts to "123_456/likes".
		Request request = new Request(Session.getActiveSession(), postID + "/likes", null,
				HttpMethod.POST);

		response = request.executeAndWait();

		if (response.getError() != null) {
			throw new FacebookException(response.getError().getErrorMessage());
		}
	}

	/**
	 * @param itemURL
	 *            the URL to like
	 */
	private void executeFQLToLikeURL(String itemURL) throws FacebookException {
		Response response;
		Bundle postParams = new Bundle();
		// The URL travels as the "object" parameter of a POST to "me/og.likes", not in the path.
		postParams.putString("object", itemURL);
		Request request = new Request(Session.getActiveSession(), "me/og.likes",
				postParams, HttpMethod.POST);
		response = request.executeAndWait();

		if (response.getError() != null) {
			throw new FacebookException(response.getError().getErrorMessage());
		}
	}
}
