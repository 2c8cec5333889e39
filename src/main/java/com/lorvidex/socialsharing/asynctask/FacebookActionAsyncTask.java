package com.lorvidex.socialsharing.asynctask;

import android.os.AsyncTask;

import com.lorvidex.socialsharing.exceptions.FacebookException;
import com.lorvidex.socialsharing.facebook.actions.FacebookActionAsyncTaskInterface;

/**
 *  <b>Class to encapsulate a block of Facebook Synchronous code
 *  to fit within an Asynchronous Task.</b>
 *  
 *  <br />
 *   This class takes a {@link FacebookActionAsyncTaskInterface} interface in it's constructor
 *   which takes 3 methods {@link FacebookActionAsyncTaskInterface#execute()} , 
 *   {@link FacebookActionAsyncTaskInterface#success()}, 
 *   {@link FacebookActionAsyncTaskInterface#error(FacebookException ex)}
 *   
 */
public class FacebookActionAsyncTask extends AsyncTask<Void, Void, FacebookException>{
	/** An instance of the interface {@link FacebookActionAsyncTaskInterface} */
	private FacebookActionAsyncTaskInterface mAction;
	
	/**
	 * A public constructor which take in a single argument of type {@link FacebookActionAsyncTaskInterface}
	 * @param action - An interface which contains the following methods:
	 * <br />
	 * 1.  {@link FacebookActionAsyncTaskInterface#execute()} - The block of Facebook code which is to be wrapped for an Asynchronous Task
	 * <br />
	 * 2.  {@link FacebookActionAsyncTaskInterface#success()} - A method with no return type or arguments to be invoked by an Activity on successful execution of {@link #execute()}
	 * <br />
	 * 3.  {@link FacebookActionAsyncTaskInterface#error(FacebookException ex)} -  A method with a single argument of type {@link FacebookException} thrown by {@link #execute()}
	 */
	public FacebookActionAsyncTask (FacebookActionAsyncTaskInterface action) {
		mAction = action;
	}
	
	@Override
	protected FacebookException doInBackground(Void... params) {
		FacebookException ex = null;
		try {
			// This runs on the background thread. Only FacebookException is caught, so any other
			// exception ends the task without calling error or success.
			mAction.execute();
		} catch (FacebookException e) {
			ex = e;
		}	
		
		return ex;
	}
	
	@Override
	protected void onPostExecute(FacebookException exception) {
		// A null result means execute finished without an exception, so success is called on the
		// main thread. Otherwise error receives that exception.
		if (exception != null) {
			mAction.error(exception);
		} else {
			mAction.success();
		}
	}
}
