package com.lorvidex.socialsharing.mime;

/**
 * This enum describes all the posible combinations which we can shar with at runtime.
 *
 */
public enum ShareOption {

    /**
     * Launch the default share dialog provided by the social network.
     */
    SHARE_DIALOG,
    /**
     * Launch a specific method within the API to make the share.
     */
    API;
}
