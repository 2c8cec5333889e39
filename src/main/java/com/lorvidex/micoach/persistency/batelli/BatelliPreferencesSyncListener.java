package com.lorvidex.micoach.persistency.batelli;

/**
 * Implemented by the screen that holds watch preferences being edited, so that its fragments can
 * ask it to store them.
 */
public interface BatelliPreferencesSyncListener {

    /**
     * Stores the watch preferences being edited.
     */
    void saveBatelliPreferences();
}
