package com.lorvidex.socialsharing.facebook.actions;

import android.os.Bundle;

import com.lorvidex.socialsharing.exceptions.FacebookException;
import com.lorvidex.socialsharing.listener.FacebookDeleteRequestListener;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;

/**
 * Action performed to delete a Facebook request. It only requires a Facebook request ID. Extends the interface
 * <code>FacebookActionAsyncTaskInterface</code>
 */
public class FacebookDeleteRequest implements FacebookActionAsyncTaskInterface {

	private String mFacebookRequestId;
	private FacebookDeleteRequestListener mListener;

	/**
	 * Constructor of the class.
	 * 
	 * @param listener
	 *            the listener
	 * @param facebookRequestId
	 *            the Facebook request ID.
	 */
	public FacebookDeleteRequest(FacebookDeleteRequestListener listener, String facebookRequestId) {
		mListener = listener;
		mFacebookRequestId = facebookRequestId;
	}

	/**
	 * Creates a request with the Facebook request ID, and executes it.
	 * 
	 * @throws FacebookException
	 *             if the server returned an error
	 */
	@Override
	public void execute() throws FacebookException {
		Response response;
		Bundle params = new Bundle();
		Session session = Session.getActiveSession();

		// The ID is appended to "/" as the Graph path, so it must not start with a slash itself.
		Request request = new Request(session, "/" + mFacebookRequestId, params, HttpMethod.DELETE);

		response = Request.executeAndWait(request);

		if (response.getError() != null) {
			throw new FacebookException(response.getError().getErrorMessage());
		}
	}

	@Override
	public void success() {
		if (mListener != null)
			mListener.onDeleteRequestSuccess(mFacebookRequestId);
	}

	@Override
	public void error(FacebookException e) {
		if (mListener != null)
			mListener.onDeleteRequestError(mFacebookRequestId, e);
	}
}
