/*
 * Logs the user in to Facebook and reports the user, or an error, once to an optional listener.
 * login opens the active session with the login UI allowed and registers this object as the
 * session's status callback. When the session opens, the callback unregisters itself and asks the
 * Graph API for the current user asynchronously. When the session closes, it unregisters and
 * reports the failure.
 */
package com.lorvidex.socialsharing.facebook;

import android.app.Activity;

import com.lorvidex.socialsharing.exceptions.FacebookException;
import com.lorvidex.socialsharing.listener.FacebookLoginListener;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

/**
 * Logs the user in to Facebook: opens the active session (showing the SDK's login when needed)
 * and reads the user, then tells the listener. The calling activity must pass its
 * onActivityResult on to the active session.
 */
public class FacebookLogin implements Session.StatusCallback {

	private final Activity mActivity;
	private final FacebookLoginListener mListener;

	/**
	 * Constructor.
	 * 
	 * @param activity activity showing the login
	 * @param listener listener told of the result, may be null
	 */
	public FacebookLogin(Activity activity, FacebookLoginListener listener) {
		mActivity = activity;
		mListener = listener;
	}

	/**
	 * Starts the login; the result comes asynchronously through the listener.
	 */
	public void login() {
		Session.openActiveSession(mActivity, true, this);
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		// Any state that is neither opened nor closed is ignored, and the callback stays
		// registered for the next change.
		if (session.isOpened()) {
			// Only the first opening reads the user; later state changes of the same session do
			// not call the listener again.
			session.removeCallback(this);
			Request.newMeRequest(session, new Request.GraphUserCallback() {
				@Override
				public void onCompleted(GraphUser user, Response response) {
					if (response.getError() != null) {
						// A failed user request goes to the listener's error callback, just as a
						// closed session does.
						error(new FacebookException(response.getError().getErrorMessage()));
					} else if (mListener != null) {
						mListener.onFacebookLoginSuccess(user);
					}
				}
			}).executeAsync();
		} else if (session.isClosed()) {
			session.removeCallback(this);
			// A closed session that comes without an exception is reported with the state's name
			// as the message.
			error(exception != null ? exception : new FacebookException(state.toString()));
		}
	}

	private void error(Exception e) {
		if (mListener != null) {
			mListener.onFacebookLoginError(e);
		}
	}
}
