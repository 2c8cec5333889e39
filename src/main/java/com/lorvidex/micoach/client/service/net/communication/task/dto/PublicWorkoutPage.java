package com.lorvidex.micoach.client.service.net.communication.task.dto;

/**
 * DTO class representing an OpenApi response with a public workout page URL.
 */
public class PublicWorkoutPage implements OpenApiV3Result {

    /**
     * Known values for errorCode. An errorCode of 0, the int default, means no code was set.
     */
    public static final int PUBLIC_PAGE_ALREADY_EXISTS = 409;
    public static final int WORKOUT_NOT_FOUND = 404;
    /**
     * Stays null when the request failed. Check errorCode instead.
     */
    private String publicPageUrl;
    private int errorCode;

    /**
     * Constructor.
     * 
     */
    public PublicWorkoutPage() {
        super();
    }

    /**
     * Method returns the private field publicPageUrl.
     * 
     * @return The private field publicPageUrl.
     */

    public String getPublicPageUrl() {

        return publicPageUrl;
    }

    /**
     * Method sets the private field publicPageUrl.
     * 
     * @param publicPageUrl
     * 
     */

    public void setPublicPageUrl(String publicPageUrl) {

        this.publicPageUrl = publicPageUrl;
    }

    /**
     * Method returns the private field errorCode.
     * 
     * @return The private field errorCode.
     */

    public int getErrorCode() {

        return errorCode;
    }

    /**
     * Method sets the private field errorCode.
     * 
     * @param errorCode
     * 
     */

    public void setErrorCode(int errorCode) {

        this.errorCode = errorCode;
    }
}
