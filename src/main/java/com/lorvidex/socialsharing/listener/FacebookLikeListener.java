package com.lorvidex.socialsharing.listener;

/**
 * Callbacks for the outcome of a like; success carries no data.
 */
public interface FacebookLikeListener {
    /**
     * Occurs when the like worked correctly
     *
     *
     */
    void onFacebookLikeSuccess();

    /**
     * On like error
     *
     * @param e The exception from the API
     */
    void onFacebookLikeError(Exception e);
}
