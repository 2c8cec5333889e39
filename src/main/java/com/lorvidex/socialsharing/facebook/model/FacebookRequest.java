package com.lorvidex.socialsharing.facebook.model;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

/**
 * This interface is used to keep the type of the request made.
 */
public interface FacebookRequest extends GraphObject {
    /**
     * The request id as a string
     *
     * @return
     */
    String getId();

    /**
     * This string is usually a custom modified string, which is usually short and informative about the request.
     *
     * @return
     */
    String getData();

    /**
     * This is the sender of the request.
     *
     * @return
     */
    GraphUser getFrom();

    /**
     * This is the recipient of the request.
     *
     * @return
     */
    GraphUser getTo();

    /**
     * This is the message part of the request which is usually input by the user.
     *
     * @return
     */
    String getMessage();
}
