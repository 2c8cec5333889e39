package com.lorvidex.socialsharing.asynctask;

import android.app.Activity;
import android.os.AsyncTask;

import com.lorvidex.socialsharing.exceptions.FacebookException;
import com.lorvidex.socialsharing.exceptions.NoInternetConnectionAvailable;
import com.lorvidex.socialsharing.facebook.BundleManager;
import com.lorvidex.socialsharing.facebook.FacebookClient;
import com.lorvidex.socialsharing.facebook.RequestGenerator;
import com.lorvidex.socialsharing.facebook.model.FacebookResponseModel;
import com.lorvidex.socialsharing.listener.FacebookStatusUpdateListener;
import com.lorvidex.socialsharing.shareobjects.ShareObject;
import com.facebook.Response;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 *  <b>Class to update Facebook Status asynchronously</b>
 *  <br />
 *  This class instantiates a {@link FacebookStatusUpdateListener} 
 *  which can be used to call back an activity when success or failure
 *  of this task occurs
 *  <br /> <br />
 *  Used for updating a user's Facebook status. Handled asynchronously.
 *  <br /> <br />
 *  <strong>Usage Example:</strong>
 *  <pre>
 *  FacebookStatusUpdateListener facebook = new FacebookStatusUpdateListener() {
 *  
 *     &#064;Override
 *  	public void onFacebookStatusUpdateSuccess(String id) {
 *  		// Status updated
 *  	}
 *  	
 *    &#064;Override
 *  	public void onFacebookStatusUpdateError(Exception ex) {
 *  		// Update failed
 *  	}
 *  };
 *  
 * //Create the Share Object
 * ShareObject<String> content = new ShareObject<String>("Hello World!", MimeType.TEXT);
 * 
 * //Start Asynchronous Task
 *  new FacebookUpdateStatusAsyncTask(facebook, this, content).execute();
 *  </pre>
 */
public class FacebookUpdateStatusAsyncTask extends AsyncTask<Void, Void, Exception> {
	
	/**
	 * A weak reference to an instance of the {@link FacebookStatusUpdateListener} interface 
	 */
	private WeakReference<FacebookStatusUpdateListener> mListener;
	
	/**
	 * A strong reference that keeps the listener reachable until the task has completed
	 */
	private FacebookStatusUpdateListener mListenerRef;
	
	/** An error raised while adding the content for sharing, if any */
	private Exception mContentException;
	
	/**
	 * An instance of the activity which uses this task
	 */
	private Activity mActivity;
	
	/** A {@link ShareObject} argument to be uploaded to Facebook  */
	private ShareObject[] content;
	private FacebookClient fbClient;
	private Response postResponse;

	/**
	 * Constructor that takes in a {@link FacebookStatusUpdateListener} 
	 * listener, an {@link Activity} activity, and a {@link ShareObject} object
	 * 
	 * @param listener - As listener to call back when the task has completed executing
	 * @param activity - The activity calling the task
	 * @param content  - The ShareObject to publish
	 */
	public FacebookUpdateStatusAsyncTask(FacebookStatusUpdateListener listener, Activity activity, ShareObject... content) {
        // Keep a strong reference as well so the listener stays reachable until the callback runs
		mListener = new WeakReference<FacebookStatusUpdateListener>(listener);
		mListenerRef = listener;
		mActivity = activity;
		this.content = content;
	}
	
	@Override
	protected void onPreExecute() {
		// Building the client here means the activity is used on the main thread before the
		// background work starts.
		BundleManager bundleManager = new BundleManager(mActivity);
		RequestGenerator requestGenerator = new RequestGenerator();
		
		fbClient = new FacebookClient(bundleManager, requestGenerator);
		try {
			// If adding the content fails, the error is kept, and doInBackground returns it
			// instead of posting.
			fbClient.addObjectForSharing(content);
		} catch (FacebookException e) {
			e.printStackTrace();
			mContentException = e;
		} catch (IOException e) {
			e.printStackTrace();
			mContentException = e;
		}
		super.onPreExecute();
	}
	
	@Override
	protected Exception doInBackground(Void... params) {
		Exception exception = null;
		if (mContentException != null) {
			return mContentException;
		}
		try {
			// The response is kept in a field because onPostExecute reads it. It stays null
			// whenever an exception is caught here.
			postResponse = fbClient.updateStatus();
		} catch (FacebookException e) {
			exception = e;
		} catch (NoInternetConnectionAvailable e) {
			exception = e;
		}
		return exception;
	}
	
	@Override
	protected void onPostExecute(Exception result) {
		// The listener is kept reachable by mListenerRef. Each callback below is skipped
		// when no listener was given.
		FacebookStatusUpdateListener listener = mListener.get();
		if (result != null) {
			if (listener != null) {
				listener.onFacebookStatusUpdateError(result);
			}
		} else {
			// This branch assumes postResponse was set, which holds whenever no exception was
			// caught in doInBackground.
			if (postResponse.getError() != null) {
				if (listener != null) {
					listener.onFacebookStatusUpdateError(new FacebookException(postResponse.getError().getErrorMessage()));
				}
			} else {
				FacebookResponseModel responseModel = postResponse.getGraphObjectAs(FacebookResponseModel.class);
				if (listener != null) {
					listener.onFacebookStatusUpdateSuccess(responseModel.getId());
				}
			}
		}
		super.onPostExecute(result);
	}
}
