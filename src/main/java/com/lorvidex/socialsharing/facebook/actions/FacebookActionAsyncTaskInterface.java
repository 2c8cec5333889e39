package com.lorvidex.socialsharing.facebook.actions;

import com.lorvidex.socialsharing.exceptions.FacebookException;

/**
 * Action performed asynchronously that is run when the app is successfully logged to Facebook
 */
public interface FacebookActionAsyncTaskInterface extends FacebookAction {

	/**
	 * Called if the action is performed successfully
	 */
	public void success();

	/**
	 * Called if something fails
	 * 
	 * @param e :
	 *            the thrown FacebookException
	 */
	public void error(FacebookException e);
}
