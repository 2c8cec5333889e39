package com.lorvidex.socialsharing.listener;

import com.facebook.model.GraphUser;

/**
 * Listener that will detect the success or error in the login
 */
public interface FacebookLoginListener {

    /**
     * Occurs when the authentication worked correctly
     *
     * @param graphUser User facebook object
     */
    void onFacebookLoginSuccess(GraphUser graphUser);

    /**
     * On authentication error
     *
     * @param e The exception from the API
     */
    void onFacebookLoginError(Exception e);
}
