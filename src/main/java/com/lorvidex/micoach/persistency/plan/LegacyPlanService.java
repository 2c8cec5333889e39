/*
 * Keeps the cardio and strength-and-flexibility plans in a legacy PlanStore. Getters return the
 * store's current objects directly. Updates first set the plan in the store and then persist
 * through the shared save helper, which wraps RecordStoreException in DataAccessException.
 */
package com.lorvidex.micoach.persistency.plan;

import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.plan.sf.SfPlan;
import com.lorvidex.micoach.client.store.legacy.PlanStore;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import javax.microedition.rms.RecordStoreException;

/**
 * Legacy implementation of <code>PlanService</code>
 * 
 * 
 */
public class LegacyPlanService implements PlanService {

    private PlanStore store;

    /**
     * Constructor
     * 
     * @param store
     *            plan store
     */
    @Inject
    public LegacyPlanService(final PlanStore store) {
        this.store = store;
    }

    @Override
    public void resetDatabase() throws DataAccessException {
        try {
            // The old store file is removed before a new one is created, so a reset always starts
            // from an empty store; if either step fails, the cause is wrapped in
            // DataAccessException.
            store.removeStoreFile();
            store.createDataStoreFile();
        } catch (final RecordStoreException e) {
            throw new DataAccessException("Error reseting database.", e);
        }
    }

    @Override
    public CardioPlan getCardioPlan() {
        // The plan may be null, which is why invalidateCardioPlan checks for null before using it.
        return store.getPlan();
    }

    @Override
    public SfPlan getSfPlan() {
        return store.getSfPlan();
    }

    @Override
    public void updateSfPlan(final SfPlan plan) throws DataAccessException {
        store.setSfPlan(plan);
        // Setting the plan only changes the store's in-memory state; saveData is what writes it
        // out.
        save();
    }

    @Override
    public void updateCardioPlan(final CardioPlan plan) throws DataAccessException {
        store.setPlan(plan);
        save();
    }

    private void save() throws DataAccessException {
        try {
            store.saveData();
        } catch (final RecordStoreException e) {
            throw new DataAccessException("Error saving data.", e);
        }
    }

    @Override
    public void invalidateCardioPlan() throws DataAccessException {
        final CardioPlan cardioPlan = getCardioPlan();
        // When no cardio plan is held, nothing is changed or saved.
        if (cardioPlan != null) {
            cardioPlan.setLastUpdated(0L);
            updateCardioPlan(cardioPlan);
        }
    }
}
