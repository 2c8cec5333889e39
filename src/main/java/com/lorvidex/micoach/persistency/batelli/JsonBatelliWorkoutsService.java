/*
 * Keeps the Batelli workout id list through BatelliSharedPreferencesHelper, passing saves and
 * loads straight to it.
 */
package com.lorvidex.micoach.persistency.batelli;

import com.google.inject.Inject;

import java.util.List;

public class JsonBatelliWorkoutsService implements BatelliWorkoutsService {
    private BatelliSharedPreferencesHelper sharedPreferencesHelper;

    @Inject
    public JsonBatelliWorkoutsService(BatelliSharedPreferencesHelper sharedPreferencesHelper) {
        this.sharedPreferencesHelper = sharedPreferencesHelper;
    }

    @Override
    public void setWorkoutIds(List<Long> ids) {
        // The whole list is handed to saveWorkouts on every call.
        sharedPreferencesHelper.saveWorkouts(ids);
    }

    @Override
    public List<Long> getWorkoutIds() {
        // Returns whatever the helper loaded, an empty list when nothing was saved.
        return sharedPreferencesHelper.loadWorkouts();
    }
}
