package com.lorvidex.socialsharing.listener;

import com.lorvidex.socialsharing.exceptions.FacebookException;

/**
 * Listener to detect the success or failure of sending a request.
 */
public interface FacebookSendRequestListener {
    /**
     * If sending the request is unsuccessful, you will receive this exception
     *
     * @param e FacebookException that is thrown by the API
     */
    void onRequestSentError(FacebookException e);

    /**
     * Occurs when sending the request is completed
     *
     * @param requestId id of the sent FacebookRequest
     */
    void onRequestSentSuccess(String requestId);

    /**
     * If the user cancels the request to send, this method is called.
     */
    void onRequestSentCancelled();
}
