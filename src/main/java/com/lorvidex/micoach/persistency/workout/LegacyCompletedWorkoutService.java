/*
 * Adapts the legacy record-store workout history to the CompletedWorkoutService contract. Reads
 * fetch a WorkoutHistory from the injected history service, passing true or false to
 * getWorkoutHistory, and unwrap each WorkoutStore into its CompletedWorkout entity. Writes locate
 * or create a WorkoutStore keyed by the workout timestamp and then call invalidate on the history
 * service. A workout's recorded sample data is reached through a WorkoutDataFactory taken from an
 * injected provider, and its fit test result through the fitness test service. The workout
 * timestamp serves as the identity in save, clear and findWorkoutByTimestamp.
 */
package com.lorvidex.micoach.persistency.workout;

import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.legacy.OldWorkoutHistoryService;
import com.lorvidex.micoach.client.store.legacy.UserProfileStore;
import com.lorvidex.micoach.client.store.legacy.WorkoutHistory;
import com.lorvidex.micoach.client.store.legacy.WorkoutStore;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.lorvidex.micoach.persistency.workout.fitness.FitnessTestResultService;
import com.lorvidex.micoach.persistency.workout.ghost.exception.InvalidGhostSourceException;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("squid:S1104")
public class LegacyCompletedWorkoutService implements CompletedWorkoutService {

    private static final boolean WITH_FIT_TEST = false;

    @SuppressWarnings("squid:S1068")
    private Logger logger = LoggerFactory.getLogger(getClass());

    private OldWorkoutHistoryService historyService;

    private FilePathProvider filePathProvider;

    private UserProfileStore profileStore;

    /**
     * Set by Guice field injection rather than by the constructor, so it is only populated when
     * the instance is built by the injector; markAsGhostSource and deleteWorkoutData call get on
     * it each time they need a WorkoutDataFactory.
     */
    @Inject
    private Provider<WorkoutDataFactory> dataFactoryProvider;

    /**
     * Used only by deleteWorkoutData, to clear the fit test result attached to a workout being
     * cleared.
     */
    private final FitnessTestResultService fitnessTestResultService;

    /**
     * @param filePathProvider
     *            File path provider.
     * @param historyService
     *            Workout history service.
     * @param profileStore
     *            User profile store.
     * @param fitnessTestResultService
     *            Fitness test service.
     */
    @Inject
    public LegacyCompletedWorkoutService(FilePathProvider filePathProvider, OldWorkoutHistoryService historyService,
            UserProfileStore profileStore, FitnessTestResultService fitnessTestResultService) {
        this.historyService = historyService;
        this.filePathProvider = filePathProvider;
        this.profileStore = profileStore;
        this.fitnessTestResultService = fitnessTestResultService;
    }

    @Override
    public void resetDatabase() throws DataAccessException {
        // Removes every entry when a history exists; invalidate runs afterwards in both cases,
        // including when the history is null.
        WorkoutHistory workoutHistory = this.historyService.getWorkoutHistory(true);

        if (workoutHistory != null) {
            workoutHistory.removeAll();
        }

        this.historyService.invalidate();
    }

    @Override
    public void addWorkout(CompletedWorkout workout) {
        this.historyService.invalidate();
        this.logger.warn("Refreshing workout history.");
    }

    @Override
    public List<CompletedWorkout> findPendingWorkout() throws DataAccessException {
        // A null history gives an empty list rather than null, and the returned list is a new
        // ArrayList that callers may change without touching the history.
        WorkoutHistory workoutHistory = this.historyService.getWorkoutHistory(false);
        List<CompletedWorkout> result = new ArrayList<CompletedWorkout>();
        if (workoutHistory != null) {
            List<WorkoutStore> pendingWorkoutList = workoutHistory.findPendingWorkoutList();
            for (WorkoutStore store : pendingWorkoutList) {
                result.add(store.getEntity());
            }
        }
        return result;
    }

    @Override
    public CompletedWorkout findUploadedWorkoutByCompletedId(int id) {
        // getWorkout turns a missing store into null, so an unknown remote id yields null.
        WorkoutHistory workoutHistory = this.historyService.getWorkoutHistory(true);
        WorkoutStore store = workoutHistory.findUploadedWorkoutByCompletedID(id);
        return getWorkout(store);
    }

    @Override
    public CompletedWorkout findWorkoutById(int id) throws DataAccessException {
        WorkoutHistory workoutHistory = this.historyService.getWorkoutHistory(true);
        WorkoutStore workout = workoutHistory.findWorkoutById(id);
        return getWorkout(workout);
    }

    @Override
    public CompletedWorkout findWorkoutByIndex(int index) throws DataAccessException {
        // The index goes straight to getWorkoutStore, so its range handling is whatever
        // WorkoutHistory does.
        WorkoutHistory workoutHistory = this.historyService.getWorkoutHistory(false);
        WorkoutStore workoutStore = workoutHistory.getWorkoutStore(index);
        return getWorkout(workoutStore);
    }

    @Override
    public CompletedWorkout findWorkoutByTimestamp(long timeStamp) throws DataAccessException {
        // Shares findWorkoutStoreByTimeStamp with save, so lookups and saves resolve timestamps
        // against the same history.
        WorkoutStore workoutStore = findWorkoutStoreByTimeStamp(timeStamp);
        return getWorkout(workoutStore);
    }

    @Override
    public List<CompletedWorkout> listWorkoutsToUpload() throws DataAccessException {
        WorkoutHistory workoutHistory = this.historyService.getWorkoutHistory(false);
        List<CompletedWorkout> result = new ArrayList<CompletedWorkout>();
        if (workoutHistory != null) {
            // Entities are copied into a fresh list in the order findWorkoutsToUpload returns
            // them.
            List<WorkoutStore> findWorkoutsToUpload = workoutHistory.findWorkoutsToUpload();
            for (WorkoutStore store : findWorkoutsToUpload) {
                result.add(store.getEntity());
            }
        }
        return result;
    }

    @Override
    public void markAllCompleted() throws DataAccessException {
        try {
            // If markAllWorkoutsCompleted throws, invalidate is skipped; any exception, checked or
            // runtime, is rethrown wrapped in DataAccessException.
            this.historyService.markAllWorkoutsCompleted();
            this.historyService.invalidate();
        } catch (Exception e) {
            throw new DataAccessException("Error updating workout state.", e);
        }
    }

    @Override
    public void removeAll() {
        WorkoutHistory workoutHistory = this.historyService.getWorkoutHistory(true);
        if (workoutHistory != null) {
            workoutHistory.removeAll();
        }
    }

    @Override
    public void removeAllCompletedUploadedWorkouts() {
        WorkoutHistory workoutHistory = this.historyService.getWorkoutHistory(false);
        if (workoutHistory != null) {
            workoutHistory.removeAllCompletedUploadedWorkouts();
        }
    }

    /**
     * Null-tolerant unwrap shared by the find methods: a null store gives a null workout.
     */
    private CompletedWorkout getWorkout(WorkoutStore store) {
        CompletedWorkout result = null;
        if (store != null) {
            result = store.getEntity();
        }
        return result;
    }

    @Override
    public void clear(CompletedWorkout workout) throws DataAccessException {
        // The store lookup uses the workout timestamp; when a store matches, its data file, store
        // file and remaining store files are deleted before invalidating. deleteWorkoutData then
        // runs whenever the history exists, even if no store matched, so sample data and any fit
        // test result for that workout are still removed.
        WorkoutHistory workoutHistory = this.historyService.getWorkoutHistory(true);
        if (workoutHistory != null) {
            WorkoutStore store = workoutHistory.findWorkoutByTimestamp(workout.getWorkoutTs());
            if (store != null) {
                store.removeDataStoreFile();
                store.removeStoreFile();
                store.removeStoreFiles();
                this.historyService.invalidate();
            }
            deleteWorkoutData(workout);
        }
    }

    @Override
    public void clearAll() throws DataAccessException {
        WorkoutHistory workoutHistory = this.historyService.getWorkoutHistory(true);
        if (workoutHistory != null) {
            // Same removal as resetDatabase, but invalidate only runs when a history was found.
            workoutHistory.removeAll();
            this.historyService.invalidate();
        }

    }

    @Override
    public List<CompletedWorkout> listEntities() throws DataAccessException {
        // Uses the false flag, unlike findWorkoutById and clear, which pass true.
        WorkoutHistory workoutHistory = this.historyService.getWorkoutHistory(false);
        return extractHistory(workoutHistory);
    }

    private List<CompletedWorkout> extractHistory(WorkoutHistory workoutHistory) {
        List<CompletedWorkout> result = new ArrayList<CompletedWorkout>();
        if (workoutHistory != null) {
            // Walks indices 0 to numWorkouts minus one, so the result keeps the history's index
            // order; with zero workouts it is empty.
            int numWorkouts = workoutHistory.numWorkouts();
            for (int i = 0; i < numWorkouts; i++) {
                WorkoutStore store = workoutHistory.getWorkoutStore(i);
                result.add(store.getEntity());
            }
        }
        return result;
    }

    @Override
    public void updateList(List<CompletedWorkout> list) throws DataAccessException {
        // Each entry is saved in order and save itself invalidates; if one save throws, earlier
        // entries stay saved and later ones are skipped. Entries sharing a timestamp resolve to
        // the same store, so the last one wins.
        for (CompletedWorkout workout : list) {
            save(workout);
        }
        this.historyService.invalidate();
    }

    @Override
    public void save(CompletedWorkout workout) throws DataAccessException {
        // A missing store is created under the store prefix followed by the timestamp, e.g.
        // timestamp 12345 gives prefix plus "12345". The two specific record store exceptions are
        // caught before RecordStoreException, of which they are subclasses, so each keeps its own
        // message.
        WorkoutStore store = findWorkoutStoreByTimeStamp(workout.getWorkoutTs());
        if (store == null) {
            try {
                store = new WorkoutStore(this.filePathProvider, this.profileStore, WorkoutStore.getStorePrefix()
                        + workout.getWorkoutTs(), true);
            } catch (RecordStoreFullException e) {
                throw new DataAccessException("Disk full", e);
            } catch (RecordStoreNotFoundException e) {
                throw new DataAccessException("Not found", e);
            } catch (RecordStoreException e) {
                throw new DataAccessException("Can not create workout", e);
            }
        }
        try {
            if (store != null) {
                // Runs before setEntity so the stored entity has no null accessory list,
                // strength/fitness component list, statistics or interval definition; it mutates
                // the caller's object.
                nullCheck(workout);
                store.setEntity(workout);
                store.saveWorkoutInfoData();
            }
            this.historyService.invalidate();
        } catch (RecordStoreException e) {
            throw new DataAccessException("Error saving/updating workout", e);
        }
    }

    /**
     * Only null fields are replaced, with empty lists or newly constructed default objects; fields
     * that already hold values are left as they are.
     */
    private void nullCheck(CompletedWorkout entity) {
        if (entity.getDeviceAccessories() == null) {
            entity.setDeviceAccessories(new ArrayList<>(0));
        }
        if (entity.getSfTrainingComponents() == null) {
            entity.setSfTrainingComponents(new ArrayList<>(0));
        }
        if (entity.getStatistics() == null) {
            entity.setStatistics(new WorkoutStatistics());
        }
        if (entity.getIntervalWorkout() == null) {
            entity.setIntervalWorkout(new IntervalDefinition());
        }
    }

    /**
     * Returns null when no store has that timestamp.
     */
    private WorkoutStore findWorkoutStoreByTimeStamp(long timeStamp) {
        WorkoutHistory workoutHistory = this.historyService.getWorkoutHistory(true);
        return workoutHistory.findWorkoutByTimestamp(timeStamp);
    }

    @Override
    public void removeWorkoutData(CompletedWorkout workout) throws DataAccessException {
        // Looks the store up through the history service directly and removes only its data store
        // file, so the history entry itself remains.
        WorkoutStore store = this.historyService.findWorkoutByTimestamp(workout.getWorkoutTs());
        store.removeDataStoreFile();
        this.historyService.invalidate();
    }

    @Override
    public List<CompletedWorkout> listGhostSources() throws DataAccessException {
        // Filters listEntities, so it sees the same false-flag history and order.
        List<CompletedWorkout> entities = listEntities();
        List<CompletedWorkout> ghosts = new ArrayList<CompletedWorkout>();
        for (CompletedWorkout workout : entities) {
            if (workout.isGhostSource()) {
                ghosts.add(workout);
            }

        }
        return ghosts;
    }

    @Override
    public boolean markAsGhostSource(CompletedWorkout workout, boolean isGhost) throws InvalidGhostSourceException {
        // Returns true only when the workout is eligible and loadDataService yields a non-null
        // service; a DataAccessException from loading is logged at info level and gives false,
        // while an ineligible workout throws InvalidGhostSourceException.
        boolean result = false;
        if (canBeMarkedAsGhostSource(workout)) {
            try {
                WorkoutDataService dataService = this.dataFactoryProvider.get().loadDataService(workout);
                if (dataService != null) {
                    result = true;
                }
            } catch (DataAccessException e) {
                this.logger.info("Workout {} does not have data downloaded.", workout);
            }

        } else {
            throw new InvalidGhostSourceException("Invalid workout: type must be free, gps data history "
                    + "must be available.");
        }
        return result;
    }

    @Override
    public boolean canBeMarkedAsGhostSource(CompletedWorkout workout) {
        // Eligible means workout type FREE and a total GPS duration above zero; for instance a
        // FREE workout with GPS duration 0 is rejected. getStatistics must not be null here.
        boolean eligible = true;
        boolean isFree = WorkoutType.FREE.equals(workout.getWorkoutType());
        boolean hasGps = workout.getStatistics().getTotalGPSDuration() > 0;
        if (!isFree || !hasGps) {
            eligible = false;
        }
        return eligible;
    }

    private void deleteWorkoutData(CompletedWorkout workout) {
        try {
            // If resetDatabase throws, the fit test result is not cleared; every exception is
            // logged and swallowed, so clear never fails because of this step.
            WorkoutDataService dataService = this.dataFactoryProvider.get().loadDataService(workout);
            dataService.resetDatabase();
            FitTestResult testResult = this.fitnessTestResultService.getResultForWorkout(workout);
            if (testResult != null) {
                this.fitnessTestResultService.clear(testResult);
            }
        } catch (Exception e) {
            this.logger.error("Unable to remove data for workout", e);
        }
    }

    @Override
    public List<CompletedWorkout> listFitTests() {
        // Invalidates before fetching with the true flag, then keeps only entities whose isFitTest
        // is set, in index order.
        this.historyService.invalidate();
        WorkoutHistory workoutHistory = this.historyService.getWorkoutHistory(true);
        List<CompletedWorkout> result = new ArrayList<CompletedWorkout>();
        int size = workoutHistory.numWorkouts();
        for (int i = 0; i < size; i++) {
            WorkoutStore workoutStore = workoutHistory.getWorkoutStore(i);
            CompletedWorkout entity = workoutStore.getEntity();
            if (entity.isFitTest()) {
                result.add(entity);
            }
        }
        return result;
    }

    @Override
    public List<CompletedWorkout> listByWorkoutStatus(WorkoutStatus status) {
        throw new UnsupportedOperationException("Function is not implemented");
    }
}
