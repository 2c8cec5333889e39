/*
 * Keeps the user's country and firmware repository name from the profile answer, with only
 * getters.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

/**
 * The parts of the Open API v3 user profile ("Users/me") that the app keeps.
 */
public class UserProfileDto implements OpenApiV3Result
{
    /**
     * Kept fixed so serialized copies stay compatible.
     */
    private static final long serialVersionUID = 4312587063361502214L;

    /**
     * No setter exists, so these values are set only from outside this class's code.
     */
    private String country;

    private String repoName;

    /**
     * @return the user's country code, may be null
     */
    public String getCountry()
    {
        return country;
    }

    /**
     * @return the name of the user's firmware repository, may be null
     */
    public String getRepoName()
    {
        return repoName;
    }
}
