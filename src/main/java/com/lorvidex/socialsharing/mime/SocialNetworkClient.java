package com.lorvidex.socialsharing.mime;

import com.lorvidex.socialsharing.exceptions.FacebookException;
import com.lorvidex.socialsharing.exceptions.NoInternetConnectionAvailable;
import com.lorvidex.socialsharing.shareobjects.ShareObject;
import com.facebook.Response;

import java.io.IOException;

/**
 * This is a generic class for adding ShareObjects and Update them so that the social network API will be generic for use
 */
public abstract class SocialNetworkClient {
    /**
     * Adds the objects to be shared with the next status update
     *
     * @param objects content to share
     * @throws com.lorvidex.socialsharing.exceptions.FacebookException
     * @throws java.io.IOException
     */
    abstract public void addObjectForSharing(ShareObject... objects) throws FacebookException, IOException;

    /**
     * This method is the executed for updating the status with all the social data added with the previous methods
     *
     * @return fb response
     * @throws com.lorvidex.socialsharing.exceptions.FacebookException
     * @throws com.lorvidex.socialsharing.exceptions.NoInternetConnectionAvailable
     */
    abstract public Response updateStatus() throws FacebookException, NoInternetConnectionAvailable;
}
