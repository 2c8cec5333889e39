package com.lorvidex.socialsharing.asynctask;

import android.os.AsyncTask;

import com.lorvidex.socialsharing.listener.FacebookLogoutListener;
import com.facebook.Session;

/**
 * <b>Class to Logout of Facebook asynchronously</b>
 * <br />
 * This class instantiates a {@link FacebookLogoutListener} instance which is set by the activity logging out the Facebook user. 
 * The class then calls the {@link FacebookLogoutListener#onLogoutSuccess() [onLogoutSuccess()]} method on exection.
 * All logout related code occurs inside {@link #doInBackground(Void...)}
 * <br /> <br />
 * Used for logging a user out of Facebook. Handled asynchronously
 * <br /><br />
 * <strong>Usage Example:</strong>
 * <pre>
 * FacebookLogoutListener logout = new FacebookLogoutListener() {
 * 
 *     &#064;Override
 *     public void onLogoutSuccess() {
 *        //Logout Successful
 *     }
 *   }
 *   
 * //Start Asynchronous Task  
 * new FacebookLogoutAsyncTask(logout).execute();
 * </pre>
 */
public class FacebookLogoutAsyncTask extends AsyncTask<Void, Void, Void>{
	/**
	 * An instance of the {@link FacebookLogoutListener} interface to be called 
	 * once the asynchronous task has completed executing.
	 */
    private FacebookLogoutListener mListener;
    
    /**
     * Constructor which accepts a {@link FacebookLogoutListener} listener
     * and saves a reference to it locally.
     * @param listener - An instance of a logout listener
     */
	public FacebookLogoutAsyncTask (FacebookLogoutListener listener) {
		mListener = listener;
	}
	
	@Override
	protected Void doInBackground(Void... args) {
		// This runs off the main thread and calls methods on the active session directly, so an
		// active session has to exist when the task starts.
		Session.getActiveSession().closeAndClearTokenInformation();
		Session.setActiveSession(null);
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The listener is optional. When it is present it is always told of success, because
		// doInBackground never reports a failure.
		if (mListener != null) { mListener.onLogoutSuccess(); }
	}
}
