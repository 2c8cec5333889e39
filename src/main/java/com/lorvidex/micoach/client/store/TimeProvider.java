package com.lorvidex.micoach.client.store;

/**
 * Interface for accessing different time functions the device offers
 */
public interface TimeProvider {

    /**
     * Returns number of milliseconds from the beginning of epoch
     * @return time in milliseconds
     */
    long now();

    /**
     * Returns offset of time from beginning of tracker
     * @return workout offset
     */
    int getOffset();
    
    /**
     * Sets or removes the preventer to keep the application from being affected by time changes.
     * @param isSet a boolean telling whether we are setting or removing the reference
     */
    void resetTimeChangePreventer(boolean isSet);
}
