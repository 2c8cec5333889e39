package com.lorvidex.micoach.client.service.configuration;

/**
 * Defines the possible configuration types.
 */
public enum ConfigType
{
    /**
     * Each type carries a short prefix string used to tell environments apart.
     */
    PRODUCTION("prod"), STAGING("stage"), DEV("dev"), TEST("devtest");

    private final String actPrefix;

    private ConfigType(String actPrefix)
    {
        this.actPrefix = actPrefix;
    }

    /**
     * Returns the prefix belonging to this configuration type.
     */
    public String getActPrefix()
    {
        return actPrefix;
    }
}
