package com.lorvidex.socialsharing.listener;

import com.facebook.model.GraphUser;

import java.util.List;

/**
 * Listener to detect the success or failure of the Facebook API requests.
 */
public interface FacebookRetrieveFriendsListener {

    /**
     * Occurs when the friends were retrieved successfully
     *
     * @param userList list with all the friend of the current User of the social network.
     */
    void onFacebookRetrieveFriendsSuccess(List<GraphUser> userList);

    /**
     * Occurs when the friends cannot be retrieved because an exception
     * was thrown by the API.
     *
     * @param e exception from the Facebook API.
     */
    void onFacebookRetrieveFriendsError(Exception e);
}
