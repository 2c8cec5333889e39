/*
 * Serves the custom workout list from a single legacy CustomWorkoutsStore. Id lookups try a
 * built-in static workout, then interval workouts, then strength/fitness workouts, returning the
 * first hit or null. Typed lists are produced by filtering the store's custom workout list by
 * class, and updates replace the whole list and persist it with saveData; reset and clearAll both
 * delete the store file.
 */
package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.FitWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.legacy.CustomWorkoutsStore;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStoreException;

/**
 * Custom workouts list service backed by the legacy {@link CustomWorkoutsStore}.
 */
public class LegacyCustomWorkoutListService implements CustomWorkoutListService {
    
    private CustomWorkoutsStore store;

    @Inject
    public LegacyCustomWorkoutListService(CustomWorkoutsStore store) {
        this.store = store;
    }

    @Override
    public void resetDatabase() throws DataAccessException {
        this.store.removeStoreFile();
    }

    @Override
    public BaseIntervalWorkout findIntervalWorkoutById(int id) {
        return this.store.findCustomWorkoutByID(id);
    }

    @Override
    public BaseSfWorkout findSfWorkoutById(int id) {
        return this.store.findSfCustomWorkoutByID(id);
    }

    /**
     * Order matters: id 1 always resolves to the static fit workout, hiding any custom workout
     * that also uses id 1.
     */
    @Override
    public BaseWorkout findWorkoutById(int id) {
        BaseWorkout result = findStaticWorkout(id);
        if (result == null) {
            result = findIntervalWorkoutById(id);
        }
        if (result == null) {
            result = findSfWorkoutById(id);
        }
        return result;
    }

    /**
     * Only id 1 maps to a static workout, and a new FitWorkout is built on each call.
     */
    private BaseWorkout findStaticWorkout(int id) {
        BaseWorkout result = null;
        // id 1 is the built-in fit workout
        if (id == 1) {
            result = new FitWorkout();
        }
        return result;
    }

    @Override
    public List<BaseWorkout> getAllWorkouts() {
        // Filtering by BaseWorkout keeps every custom workout; a new FitWorkout is then inserted
        // at index 0 so the static workout comes first.
        List<BaseWorkout> result = getWorkoutsByType(BaseWorkout.class);
        result.add(0, new FitWorkout());
        return result;
    }

    @Override
    public List<BaseIntervalWorkout> getIntervalWorkouts() {
        return getWorkoutsByType(BaseIntervalWorkout.class);
    }

    @Override
    public List<BaseSfWorkout> getSfWorkouts() {
        return getWorkoutsByType(BaseSfWorkout.class);
    }

    private <T extends BaseWorkout> List<T> getWorkoutsByType(Class<T> clazz) {
        List<BaseWorkout> workouts = this.store.getCustomWorkouts();
        List<T> result = new ArrayList<T>();
        for (BaseWorkout workout : workouts) {
            // isAssignableFrom also accepts subclasses, so a subclass of BaseIntervalWorkout lands
            // in the interval list; the unchecked cast relies on this test.
            if (clazz.isAssignableFrom(workout.getClass())) {
                result.add((T) workout);
            }
        }
        return result;
    }

    @Override
    public void updateList(List<BaseWorkout> list) throws DataAccessException {
        // The whole list is handed to the store before saveData persists it; a
        // RecordStoreException from saving becomes a DataAccessException.
        this.store.setCustomWorkouts(list);
        try {
            this.store.saveData();
        } catch (RecordStoreException e) {
            throw new DataAccessException("Error saving workouts.");
        }
    }

    @Override
    public void clearAll() throws DataAccessException {
        // Delegates to resetDatabase, so clearing removes the store file itself.
        resetDatabase();
        
    }

}
