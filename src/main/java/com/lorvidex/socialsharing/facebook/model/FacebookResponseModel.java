package com.lorvidex.socialsharing.facebook.model;

import com.facebook.model.GraphObject;

/**
 * This interface is used to keep the type of the response received.
 */
public interface FacebookResponseModel extends GraphObject {
    /**
     * The response id as a string
     *
     * @return
     */
    String getId();
}
