package com.lorvidex.micoach.sensor.batelli.fragments;

import android.app.Activity;
import android.content.Context;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.batelli.BatelliWorkoutsService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.ui.app.AdidasDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Controller that manages workouts and plan weeks set on the device and all the changes to it.
 */
public class BatelliWorkoutsController {

    /** Logger for this class. */
    private static final Logger LOGGER = LoggerFactory.getLogger(BatelliWorkoutsController.class);

    /**
     * Maximum workouts count on the device.
     */
    public static final int MAX_WORKOUTS_ON_DEVICE = 15;
    /**
     * Workout dataset change BroadcastReceiver action.
     */
    public static final String ACTION_DATASET_CHANGED = "ACTION_DATASET_CHANGED";

    private Context context;
    private BatelliWorkoutsService batelliWorkoutsService;
    private BatelliWorkoutProvider batelliWorkoutProvider;
    private BatelliSharedPreferencesHelper preferencesHelper;
    /**
     * Ordered ids of the workouts chosen for the device; its size is the device count checked
     * against MAX_WORKOUTS_ON_DEVICE.
     */
    private List<Long> selectedWorkouts = new ArrayList<Long>();
    private boolean dirty;

    private DeviceWorkoutsAdapter.OnWorkoutCheckedChangeListener workoutChangeListener = new DeviceWorkoutsAdapter.OnWorkoutCheckedChangeListener() {

        @Override
        public void onWorkoutCheckedChange(BaseWorkout workout, boolean checked) {
            boolean changed = false;
            // Only acts when the checkbox state differs from the stored selection, so redundant
            // callbacks do nothing.
            if (checked && !isWorkoutSelected(workout)) {
                if (getWorkoutsCountOnDevice() < MAX_WORKOUTS_ON_DEVICE) {
                    LOGGER.debug("Adding {} to the selected workouts.", workout);
                    changed = selectedWorkouts.add(Long.valueOf(workout.getWorkoutId()));
                } else {
                    // Marked changed even though nothing was added, so the broadcast makes the
                    // list rebind and the rejected checkbox returns to unchecked.
                    changed = true;
                    showTooManyItemsDialog();
                }
            } else if (!checked && isWorkoutSelected(workout)) {
                LOGGER.debug("Removing {} from the selected workouts.", workout);
                changed = selectedWorkouts.remove(Long.valueOf(workout.getWorkoutId()));
            }
            if (changed) {
                saveChanges();
                // Every change is saved and then broadcast, so all registered lists reload.
                DatasetChangeListener.fireEvent(context, ACTION_DATASET_CHANGED);
            }
        }
    };

    /**
     * Constructor.
     * 
     * @param batelliWorkoutsService
     *            service used for saving and retrieving workout ids from shared preferences.
     * @param batelliWorkoutProvider
     *            provides access to workout data.
     * @param preferencesHelper
     *            helper for accessing shared preferences.
     */
    public BatelliWorkoutsController(Context context, BatelliWorkoutsService batelliWorkoutsService,
            BatelliWorkoutProvider batelliWorkoutProvider, BatelliSharedPreferencesHelper preferencesHelper) {
        super();
        this.context = context;
        this.batelliWorkoutsService = batelliWorkoutsService;
        this.batelliWorkoutProvider = batelliWorkoutProvider;
        this.preferencesHelper = preferencesHelper;
        dirty = preferencesHelper.isDirty();
        // The selection is loaded from storage when the controller is constructed.
        refreshFromStorage();
    }

    /**
     * Shows info dialog explaining that too many items are selected.
     */
    protected void showTooManyItemsDialog() {

        // The context must be an Activity, or the cast fails when the limit is reached.
        new AdidasDialogBuilder().createAdidasDialog((Activity) context, R.layout.dialog_batelli_too_many_items_error,
                context.getString(R.string.error), false).show();

    }

    /**
     * Loads workout ids from storage.
     */
    private void refreshFromStorage() {
        List<Long> workoutIds = batelliWorkoutsService.getWorkoutIds();
        replaceWorkouts(workoutIds);
    }

    /**
     * Replaces selected workouts and plans weeks with given ones.
     * 
     * @param workoutIds
     *            workouts ids to replace with.
     */
    private void replaceWorkouts(List<Long> workoutIds) {
        // Cleared first, so the selection is a copy of the stored ids and not merged with them.
        selectedWorkouts.clear();
        for (Long id : workoutIds) {
            selectedWorkouts.add(id);
        }
    }

    /**
     * Saves workout ids to storage.
     */
    private void saveChanges() {
        // The changed flag is set before the ids are written.
        preferencesHelper.setWorkoutListChanged();
        dirty = true;
        LOGGER.debug("Workouts changed. Saving.");
        batelliWorkoutsService.setWorkoutIds(selectedWorkouts);
    }

    /**
     * Returns true if given workout is selected for putting to device.
     * 
     * @param workout
     *            workout to check.
     * @return true if given workout is selected for putting to device.
     */
    public boolean isWorkoutSelected(BaseWorkout workout) {
        // The int id is widened to long so that boxed Long.equals matches the stored ids.
        return selectedWorkouts.contains((long) workout.getWorkoutId());
    }

    /**
     * Returns listener workouts selection changes.
     * 
     * @return listener workouts selection changes.
     */
    public DeviceWorkoutsAdapter.OnWorkoutCheckedChangeListener getWorkoutChangeListener() {
        return workoutChangeListener;
    }

    /**
     * Returns list of workouts put on the device.
     * 
     * @return list of workouts put on the device.
     * @throws DataAccessException
     *             data access exception.
     */
    public List<BaseIntervalWorkout> getWorkoutsOnDevice() throws DataAccessException {
        List<BaseIntervalWorkout> workouts = batelliWorkoutProvider.getWorkoutsById(selectedWorkouts);
        // A size mismatch means some stored ids no longer resolve; the selection is pruned to the
        // found workouts, saved and broadcast.
        if (workouts.size() != selectedWorkouts.size()) {
            updateWorkoutsOnDevice(workouts);
        }
        return workouts;
    }

    /**
     * Getter.
     * @return batelli workout provider.
     */
    public BatelliWorkoutProvider getBatelliWorkoutProvider() {
        return batelliWorkoutProvider;
    }

    /**
     * Returns number of workouts and plan weeks on the device.
     * 
     * @return number of workouts and plan weeks on the device.
     */
    public int getWorkoutsCountOnDevice() {
        return selectedWorkouts.size();
    }

    /**
     * Getter.
     * 
     * @return the dirty
     */
    public boolean isDirty() {
        return preferencesHelper.isDirty();
    }

    /**
     * Updates list workout on the device.
     * 
     * @param workouts
     *            workouts to update.
     */
    public void updateWorkoutsOnDevice(List<BaseIntervalWorkout> workouts) {
        // Replaces the whole selection with the ids of the given workouts, in their order.
        selectedWorkouts.clear();
        for (BaseIntervalWorkout workout : workouts) {
            selectedWorkouts.add(Long.valueOf(workout.getWorkoutId()));
        }
        saveChanges();
        DatasetChangeListener.fireEvent(context, ACTION_DATASET_CHANGED);
    }
}
