package com.lorvidex.socialsharing.listener;

/**
 * Listener to notify when the logout has been successful or not.
 */
public interface FacebookLogoutListener {

    /**
     * Occurs when the logout has been successful.
     */
    void onLogoutSuccess();

    /**
     * Logout error
     */
    void onLogoutError();
}
