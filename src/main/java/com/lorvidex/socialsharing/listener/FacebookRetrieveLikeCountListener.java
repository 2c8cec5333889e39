package com.lorvidex.socialsharing.listener;

/**
 * Callbacks for fetching a like count; exactly one of the two methods is expected per request.
 */
public interface FacebookRetrieveLikeCountListener {

    /**
     * Occurs when the like count was retrieved successfully
     *
     * @param count The number of likes that the current object has
     */
    void onFacebookRetrieveLikeCountSuccess(int count);

    /**
     * If something goes wrong, this method is called. Take a look at the exception object
     * and you can find out what went wrong.
     *
     * @param e Exception that can give you information about why the error occurred
     */
    void onFacebookRetrieveLikeCountError(Exception e);
}
