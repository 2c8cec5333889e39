/*
 * Shows the Facebook app-request dialog for the active session, filled with a message, title,
 * optional recipient ids and optional key-value data encoded as JSON. The completion callback is
 * mapped onto the listener: a cancellation exception or a result without a request id counts as
 * cancelled, other errors are wrapped in the library's own FacebookException, and a returned
 * request id is reported as success. Each callback is skipped when the listener is null.
 */
package com.lorvidex.socialsharing.facebook.actions;

import android.app.Activity;
import android.os.Bundle;

import com.lorvidex.socialsharing.listener.FacebookSendRequestListener;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class FacebookSendRequestAction implements FacebookAction
{
	/**
	 * Parameter keys sent to the requests dialog, plus the key of the request id in its result
	 * bundle.
	 */
	private final static String TO = "to";
	private final static String REQUEST = "request";
	private final static String MESSAGE = "message";
	private final static String TITLE = "title";
	private final static String DATA = "data";
	
	private String[] mUsers;
	private String mMessage;
	private String mTitle;
	private HashMap<String,String> mData;
	private FacebookSendRequestListener mListener;
	private Activity mActivity;

	public FacebookSendRequestAction(Activity activity, String message, String title, FacebookSendRequestListener listener, HashMap<String,String> data, String... users)
	{
		mActivity = activity;
		mMessage = message;
		mTitle = title;
		mListener = listener;
		mData = data;
		mUsers = users;
	}
	
	/**
	 * Generate list of user ids separated with commas, as used by the "to" parameter of the request dialog.
	 * 
	 * @return A comma separated list of friends Ids.
	 */
	public String getListOfFriendsCommaSeparated()
	{
		StringBuilder sbFriends = new StringBuilder();
		 
		for (int i = 0 ; i < mUsers.length ; i++)
		{
		    sbFriends.append(mUsers[i]);
		    // A comma follows every id except the last, so users 1, 2, 3 give "1,2,3".
		    if ((i+1) < mUsers.length)
		    	sbFriends.append(",");
		}
		
		return sbFriends.toString();
	}
	
	@Override
	public void execute() 
	{
		Bundle params = new Bundle();
		
		// Calling the constructor with no users gives an empty array, not null, so "to" is then
		// sent as an empty string; only an explicit null array leaves it out.
		if (mUsers != null)
			params.putString(TO, getListOfFriendsCommaSeparated());

		if (mData != null)
			params.putString(DATA, getHashMapAsJson());
		
		params.putString(MESSAGE, mMessage);
		params.putString(TITLE, mTitle);

		WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(mActivity, Session.getActiveSession(), params))
		    .setOnCompleteListener(new WebDialog.OnCompleteListener()
			{
		        @Override
		        public void onComplete(Bundle values, FacebookException error) 
		        {
		            if (error != null) 
		            {
		                if (error instanceof FacebookOperationCanceledException) 
		                {
		                	if (mListener != null)
		                		mListener.onRequestSentCancelled();		                	
		                } 
		                else 
		                {
		                	if (mListener != null)
		                	{
		                		// The SDK exception is rewrapped, keeping only its message, into
		                		// the library's FacebookException; the shared simple name forces
		                		// the fully qualified name.
		                		com.lorvidex.socialsharing.exceptions.FacebookException e = new com.lorvidex.socialsharing.exceptions.FacebookException(error.getMessage());
		                		mListener.onRequestSentError(e);
		                	}
		                }
		            } 
		            else 
		            {
		                final String requestId = values.getString(REQUEST);
		                // A completion that returns no request id is reported as a cancellation
		                // rather than a success.
		                if (requestId != null)
                		{
                			if (mListener != null)
                				mListener.onRequestSentSuccess(requestId);	
                		}
		                else
		                {
		                	if (mListener != null)
		                	{
		                		mListener.onRequestSentCancelled();	
		                	}
		                }
		            }
		        }
		    })
		    .build();
		requestsDialog.show();
	}

	public String getHashMapAsJson()
	{
		// JSONObject's map constructor converts each entry, so a map {a=1} is sent as {"a":"1"}.
		JSONObject jsonObject = new JSONObject(mData);
		return jsonObject.toString();
	}
}
