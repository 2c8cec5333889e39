package com.lorvidex.socialsharing.facebook.actions;

import android.os.Bundle;

import com.lorvidex.socialsharing.exceptions.FacebookException;
import com.lorvidex.socialsharing.listener.FacebookRetrieveFriendsListener;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphMultiResult;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphObjectList;
import com.facebook.model.GraphUser;

/**
 * Action performed to obtain the list of Facebook friends of the user.
 */
public class FacebookRetrieveFriendsAction implements FacebookActionAsyncTaskInterface {

	private FacebookRetrieveFriendsListener mListener;
	private GraphObjectList<GraphUser> returnGraphUsers;
	private Friends mFriends;

	public FacebookRetrieveFriendsAction(FacebookRetrieveFriendsListener listener, Friends friends) {
		this.mListener = listener;
		this.mFriends = friends;
	}

	@Override
	public void execute() throws FacebookException {
		executeFQLToObtainUsersWithAppInstalled(mFriends);
	}

	@Override
	public void success() {
		if (mListener != null)
			mListener.onFacebookRetrieveFriendsSuccess(returnGraphUsers);
	}

	@Override
	public void error(FacebookException e) {
		if (mListener != null)
			mListener.onFacebookRetrieveFriendsError(e);
	}

	/**
	 * Executes a FQL request and stores the result in a List of GraphUser for the success method.
	 * The response is parsed to obtain the list of friends of the current logged user.
	 * 
	 * @param mFriends
	 *            which friends to retrieve.
	 */
	private void executeFQLToObtainUsersWithAppInstalled(Friends mFriends) throws FacebookException {
		Bundle parameters;
		Request request;
		Response response;
		String fqlQuery = "";

		// Each value selects a friend filter; any other value leaves the query empty and it is
		// still sent.
		if (mFriends == Friends.WITH_APP_INSTALLED) {
			// Retrieves only the user friends that have the application installed.
			fqlQuery = "select uid, name from user where is_app_user = 1 and uid in (SELECT uid2 FROM friend WHERE uid1 = me())";
		} else if (mFriends == Friends.WITHOUT_APP_INSTALLED) {
			// Retrieves only the user friends that have not the application
			// installed.
			fqlQuery = "select uid, name from user where is_app_user = 0 and uid in (SELECT uid2 FROM friend WHERE uid1 = me())";
		} else if (mFriends == Friends.ALL) {
			fqlQuery = "select uid, name from user where uid in (SELECT uid2 FROM friend WHERE uid1 = me())";
		}

		parameters = new Bundle();
		parameters.putString("q", fqlQuery);
		Session session = Session.getActiveSession();
		// The FQL text goes in the "q" parameter of a GET on /fql.
		request = new Request(session, "/fql", parameters, HttpMethod.GET);

		response = Request.executeAndWait(request);

		if (response.getError() != null) {
			throw new FacebookException(response.getError().getErrorMessage());
		}

		// Parsing the response
		GraphMultiResult multiResult = response.getGraphObjectAs(GraphMultiResult.class);
		// If the result or its data is missing, returnGraphUsers stays null and success passes
		// null to the listener.
		if (multiResult != null) {
			GraphObjectList<GraphObject> dataArray = multiResult.getData();
			if (dataArray != null) {
				returnGraphUsers = dataArray.castToListOf(GraphUser.class);
				// For each GraphUser, set the uid as its id.
				for (GraphUser user : returnGraphUsers) {
					// FQL rows carry the user ID under "uid" rather than "id", so it is copied
					// across for code that reads getId().
					user.setId(user.getProperty("uid").toString());
				}
			}
		}
	}
}
