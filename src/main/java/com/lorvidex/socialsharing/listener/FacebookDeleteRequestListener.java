package com.lorvidex.socialsharing.listener;

import com.lorvidex.socialsharing.exceptions.FacebookException;

/**
 * Listener to detect the success or failure of the facebook delete requests.
 */
public interface FacebookDeleteRequestListener {

    /**
     * If deleting the request is unsuccessful, you will receive this exception
     *
     * @param requestId id of the request to delete
     * @param e FacebookException exception from the API
     */
    void onDeleteRequestError(String requestId, FacebookException e);

    /**
     * Delete has been successful
     *
     * @param requestIds id of the deleted {@link com.lorvidex.socialsharing.facebook.model.FacebookRequest}
     */
    void onDeleteRequestSuccess(String requestIds);

}
