package com.lorvidex.socialsharing.listener;

import com.lorvidex.socialsharing.exceptions.FacebookException;
import com.lorvidex.socialsharing.facebook.model.FacebookRequest;
import com.facebook.model.GraphObjectList;

/**
 * Listener to detect the success or failure of retrieving the application requests.
 *
 */
public interface FacebookGetRequestsListener {
    /**
     * Error getting requests
     *
     * @param e FacebookException thrown by the API
     */
    void onFacebookGetRequestsError(FacebookException e);

    /**
     * Returns a list of current installed application requests for the user
     *
     * @param requestList GraphObjectList of {@link FacebookRequest}
     */
    void onFacebookGetRequestsSuccess(GraphObjectList<FacebookRequest> requestList);

}
