package com.lorvidex.socialsharing.facebook.actions;

import com.lorvidex.socialsharing.exceptions.FacebookException;

/**
 * Action that is run when the app is successfully logged to Facebook
 */
public interface FacebookAction {

	/**
	 * Executed when the user is successfully logged into Facebook
	 * 
	 * @throws FacebookException
	 */
	public void execute() throws FacebookException;
}
