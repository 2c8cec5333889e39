/*
 * Fetches the application requests sent to the logged-in user in two steps. execute makes the
 * blocking Graph call and keeps the result; success or error then passes the outcome to the
 * listener. execute must therefore run before success, and off the main thread, since it waits for
 * the network.
 */
package com.lorvidex.socialsharing.facebook.actions;

import android.os.Bundle;

import com.lorvidex.socialsharing.exceptions.FacebookException;
import com.lorvidex.socialsharing.facebook.model.FacebookRequest;
import com.lorvidex.socialsharing.listener.FacebookGetRequestsListener;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObjectList;

/**
 * Action performed to retrieve the application requests sent to the logged in user. Extends the interface
 * <code>FacebookActionAsyncTaskInterface</code>
 */
public class FacebookGetRequests implements FacebookActionAsyncTaskInterface {

	private FacebookGetRequestsListener mListener;
	private GraphObjectList<FacebookRequest> mRequests;

	/**
	 * Constructor of the class.
	 * 
	 * @param listener
	 *            the listener
	 */
	public FacebookGetRequests(FacebookGetRequestsListener listener) {
		mListener = listener;
	}

	/**
	 * Reads the user's application requests from the Graph path /me/apprequests.
	 * 
	 * @throws FacebookException
	 *             if the server returned an error
	 */
	@Override
	public void execute() throws FacebookException {
		Request request = new Request(Session.getActiveSession(), "/me/apprequests", new Bundle(), HttpMethod.GET);

		Response response = Request.executeAndWait(request);

		// A server error is thrown instead of being stored, which leaves mRequests unchanged.
		if (response.getError() != null) {
			throw new FacebookException(response.getError().getErrorMessage());
		}

		GraphMultiResult multiResult = response.getGraphObjectAs(GraphMultiResult.class);
		// A response without a data list leaves mRequests as it was, which is null on a first run,
		// and success then reports that value.
		if (multiResult != null && multiResult.getData() != null) {
			mRequests = multiResult.getData().castToListOf(FacebookRequest.class);
		}
	}

	@Override
	public void success() {
		if (mListener != null)
			mListener.onFacebookGetRequestsSuccess(mRequests);
	}

	@Override
	public void error(FacebookException e) {
		if (mListener != null)
			mListener.onFacebookGetRequestsError(e);
	}
}
