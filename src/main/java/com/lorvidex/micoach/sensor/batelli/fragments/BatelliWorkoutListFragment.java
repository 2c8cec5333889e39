/*
 * Base fragment that shows the workouts a subclass returns and keeps the list in step with
 * selection changes. While started, it listens for the controller's dataset-changed broadcast.
 * Each start or broadcast runs a background task that calls getWorkouts, then updates the
 * used-space label and redraws the list adapter on the UI thread. The controller comes from the
 * hosting activity, which must implement BatelliWorkoutContext, and device info comes from that
 * activity cast to WorkoutsActivity.
 */
package com.lorvidex.micoach.sensor.batelli.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sensor.batelli.WorkoutsActivity;
import com.lorvidex.micoach.sensor.batelli.models.DeviceInfo;
import com.lorvidex.ui.widget.AdidasIndexableListView;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Base class for Batelli workout fragments.
 */
public abstract class BatelliWorkoutListFragment extends RoboFragment {

    /**
     * Maximum workouts and plan weeks count on the device.
     */
    private static final int MAX_DEVICE_COUNT = 15;

    /** Logger for this class. */
    private static final Logger LOGGER = LoggerFactory.getLogger(BatelliWorkoutListFragment.class);

    @InjectView(R.id.list)
    private AdidasIndexableListView listView;
    @InjectView(R.id.workouts_space_used)
    private TextView spaceUsed;

    private BatelliWorkoutsController batelliWorkoutsController;
    private DatasetChangeListener changeListener;
    private DeviceInfo deviceInfo;

    /**
     * Runs whenever the controller fires ACTION_DATASET_CHANGED, for example after a workout is
     * checked or unchecked, so the count and checkboxes are reloaded.
     */
    private DatasetChangeListener.OnDatasetChangedListener listener = new DatasetChangeListener.OnDatasetChangedListener() {
        @Override
        public void onDatasetChanged(Intent intent) {
            LOGGER.info("Dataset changed. Refreshing list.");
            onDatasetInvalidated();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Retaining the instance keeps the fragment and its fields when the activity is
        // re-created, for example on rotation.
        setRetainInstance(true);
        deviceInfo = ((WorkoutsActivity) getActivity()).getDeviceInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment, then registered and unregistered in step with onStart and
        // onStop.
        changeListener = new DatasetChangeListener(BatelliWorkoutsController.ACTION_DATASET_CHANGED, listener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list loads on every start, before the fragment begins listening, so changes made
        // while it was stopped are picked up. This relies on the controller already being set in
        // onViewCreated, which runs earlier in the lifecycle.
        onDatasetInvalidated();
        changeListener.register(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering here stops refreshes while the fragment is stopped.
        changeListener.unregister();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            batelliWorkoutsController = ((BatelliWorkoutContext) getActivity()).getBatelliWorkoutsController();
        } catch (ClassCastException e) {
            // The exception is rethrown with a message naming the required interface, so a wrongly
            // hosted fragment fails as soon as its view is created.
            throw new ClassCastException("Activity must implement BatelliWorkoutContext interface.");
        }
    }

    /**
     * Invoked when dataset is changed.
     */
    protected void onDatasetInvalidated() {
        // A new task is built for each refresh because an AsyncTask instance can be executed only
        // once.
        getUpdaterTask().execute();
    }

    /**
     * Invoked when new set of workouts or plan weeks is retrieved.
     * 
     * @param workouts
     */
    protected void onWorkoutsReceived(List<BaseIntervalWorkout> workouts) {
        // Shows the controller's selected count against the limit of 15; for example, 4 selected
        // formats the string with 4 and 15. The list's adapter must be a BaseAdapter and must be
        // set before the first result arrives.
        spaceUsed.setText(getActivity().getString(R.string.workouts_space_used_of,
                String.valueOf(batelliWorkoutsController.getWorkoutsCountOnDevice()), String.valueOf(MAX_DEVICE_COUNT)));
        ((BaseAdapter) getListView().getAdapter()).notifyDataSetChanged();
    }

    /**
     * Getter.
     * 
     * @return batelliWorkoutsController
     */
    protected BatelliWorkoutsController getBatelliWorkoutsController() {
        return batelliWorkoutsController;
    }

    /**
     * Getter.
     * 
     * @return the deviceInfo
     */
    protected DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Getter.
     * 
     * @return the listView.
     */
    protected AdidasIndexableListView getListView() {
        return listView;
    }

    private AsyncTask<Boolean, Void, List<BaseIntervalWorkout>> getUpdaterTask() {
        return new AsyncTask<Boolean, Void, List<BaseIntervalWorkout>>() {

            @Override
            protected List<BaseIntervalWorkout> doInBackground(Boolean... params) {
                try {
                    // Runs off the UI thread. A DataAccessException is rethrown unchecked as
                    // IllegalStateException rather than being turned into an empty result.
                    return getWorkouts();
                } catch (DataAccessException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            protected void onPostExecute(List<BaseIntervalWorkout> result) {
                super.onPostExecute(result);
                // The fragment may have been detached while the task ran. Without an activity, the
                // string lookup in onWorkoutsReceived would fail, so the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                onWorkoutsReceived(result);
            }
        };
    }

    /**
     * Return workouts that should be displayed on the screen.
     * 
     * @return workouts that should be displayed on the screen.
     * @throws DataAccessException
     */
    protected abstract List<BaseIntervalWorkout> getWorkouts() throws DataAccessException;
}
