/*
 * Loads, saves and clears Batelli preferences through BatelliSharedPreferencesHelper, substituting
 * the BatelliDefaults preferences when nothing is stored.
 */
package com.lorvidex.micoach.persistency.batelli;

import com.lorvidex.micoach.client.store.domain.batelli.BatelliPreferences;
import com.google.inject.Inject;

public class JsonBatelliPreferencesService implements BatelliPreferencesService {

    private BatelliSharedPreferencesHelper sharedPreferencesHelper;
    private BatelliDefaults defaults;

    @Inject
    public JsonBatelliPreferencesService(BatelliSharedPreferencesHelper sharedPreferencesHelper,
            BatelliDefaults defaults) {
        this.sharedPreferencesHelper = sharedPreferencesHelper;
        this.defaults = defaults;
    }

    @Override
    public BatelliPreferences loadPreferences() {
        BatelliPreferences preferences = sharedPreferencesHelper.loadPreferences();

        // A null result from the helper means nothing is stored; the defaults are returned but not
        // saved.
        if (preferences == null) {
            preferences = createDefault();
        }

        return preferences;
    }

    @Override
    public void savePreferences(BatelliPreferences preferences) {
        sharedPreferencesHelper.savePreferences(preferences);
    }

    /**
     * After clearing, loadPreferences falls back to the defaults whenever the helper returns null.
     */
    @Override
    public void resetPreferences() {
        sharedPreferencesHelper.clearPreferences();
    }

    private BatelliPreferences createDefault() {
        return defaults.preferences();
    }

    /**
     * Delegates to the helper's save variant that does not set the dirty flag; savePreferences
     * uses the other variant.
     */
    @Override
    public void savePreferencesWithoutSetDirty(BatelliPreferences preferences) {
        sharedPreferencesHelper.savePreferencesWithoutSetDirty(preferences);
    }
}
