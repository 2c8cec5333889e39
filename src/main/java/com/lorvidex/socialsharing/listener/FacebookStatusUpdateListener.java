package com.lorvidex.socialsharing.listener;

/**
 * Listener to detect the success or failure of the status update request.
 */
public interface FacebookStatusUpdateListener {

    /**
     * Occurs when the status update worked correctly
     *
     * @param statusId The id of the status updated as a String
     */
    void onFacebookStatusUpdateSuccess(String statusId);

    /**
     * On status update error
     *
     * @param exception The exception from the API
     */
    void onFacebookStatusUpdateError(Exception exception);
}
