/*
 * Runs a FacebookAction once a Facebook session is open, logging in first when needed. run stores
 * the activity and action, then either performs the action at once or starts FacebookLogin with
 * this executor as its listener. On login success the outer listener is told first and then the
 * action runs. On login error the error is only forwarded and the action never runs.
 */
package com.lorvidex.socialsharing.facebook.actions;

import android.app.Activity;

import com.lorvidex.socialsharing.asynctask.FacebookActionAsyncTask;
import com.lorvidex.socialsharing.exceptions.FacebookException;
import com.lorvidex.socialsharing.facebook.FacebookLogin;
import com.lorvidex.socialsharing.listener.FacebookLoginListener;
import com.facebook.Session;
import com.facebook.model.GraphUser;

/**
 * Executes an action to Facebook. First, logins (Only if necessary) to Facebook and then performs the action whose
 * result will be notified using the given FacebookLoginListener
 */
public class FacebookActionExecutor implements FacebookLoginListener {

	private FacebookAction mAction;
	private Activity mActivity;

	private FacebookLoginListener mLoginListener;

	public FacebookActionExecutor(FacebookLoginListener loginListener) {
		this.mLoginListener = loginListener;
	}

	public void run(Activity activity, FacebookAction action) {
		mActivity = activity;
		mAction = action;

		doFacebookLogin();
	}

	/***************************************************/
	/****************FACEBOOK LOGIN*********************/
	/***************************************************/

	private void doFacebookLogin() {

		// A login starts when there is no active session, it is closed, or it is not opened; only
		// an opened session goes straight to performAction.
		if (Session.getActiveSession() == null) {
			new FacebookLogin(mActivity, (FacebookLoginListener) this).login();
		} else {
			if (Session.getActiveSession().isClosed()) {
				new FacebookLogin(mActivity, (FacebookLoginListener) this).login();
			} else {
				if (!Session.getActiveSession().isOpened())
					new FacebookLogin(mActivity, (FacebookLoginListener) this).login();
				else
					performAction();
			}
		}
	}

	@Override
	public void onFacebookLoginSuccess(GraphUser user) {
		mLoginListener.onFacebookLoginSuccess(user);
		performAction();
	}

	private void performAction() {
		// Async actions run in FacebookActionAsyncTask, which reports through their success and
		// error methods; any other action runs on the calling thread, and its FacebookException is
		// only printed, reaching no listener.
		if (mAction instanceof FacebookActionAsyncTaskInterface) {
			new FacebookActionAsyncTask((FacebookActionAsyncTaskInterface) mAction).execute();
		} else {
			try {
				mAction.execute();
			} catch (FacebookException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFacebookLoginError(Exception e) {
		mLoginListener.onFacebookLoginError(e);
	}
}
