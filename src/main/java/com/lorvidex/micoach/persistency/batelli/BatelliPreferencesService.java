package com.lorvidex.micoach.persistency.batelli;

import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;

/**
 * Loads and stores the watch preferences.
 */
public interface BatelliPreferencesService {

    /**
     * @return the stored preferences, or the defaults when nothing is stored.
     */
    BatelliPreferences loadPreferences();

    /**
     * Stores the preferences and marks them as not yet synchronised with the watch (dirty).
     * 
     * @param preferences
     *            the preferences to store.
     */
    void savePreferences(BatelliPreferences preferences);

    /**
     * Stores the preferences without marking them dirty.
     * 
     * @param preferences
     *            the preferences to store.
     */
    void savePreferencesWithoutSetDirty(BatelliPreferences preferences);

    /**
     * Removes the stored preferences, so the next load returns the defaults.
     */
    void resetPreferences();
}
