package com.lorvidex.micoach.client.service.configuration;

import android.content.Intent;

/**
 * Defines methods for configuration overrides.
 */
public interface ConfigurationOverrider
{
    /**
     * Tells whether override properties could be updated.
     * 
     * @return true if the override could be read from the intent, false if not
     */
    boolean overrideConfig(Intent intent);

    /**
     * Clears the whole override.
     */
    void clearOverride();

    /**
     * Tells whether override is applied or not.
     */
    boolean isOverridden();
}
