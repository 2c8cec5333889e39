/*
 * Lists either planned or single workouts, chosen by a boolean argument, in a multiple-choice list
 * with a sync warning bar. newInstance stores the flag in the arguments, initWorkouts reads it
 * into planned, and getWorkouts uses it to pick the provider query. As in the on-device tab, the
 * adapter holds the same list that onWorkoutsReceived clears and refills. onViewCreated takes the
 * provider from the workouts controller before running initWorkouts.
 */
package com.lorvidex.micoach.sensor.batelli.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sensor.batelli.models.NotificationItem;
import com.lorvidex.micoach.sensor.batelli.models.NotificationType;
import com.lorvidex.micoach.sensor.batelli.ui.NotificationBar;
import com.lorvidex.ui.widget.AdidasIndexableListView;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Fragment shown as a tab in {@link TabsFragment}.
 * 
 */
public class WorkoutSelectorFragment extends BatelliWorkoutListFragment {
    
    /**
     * Argument key for the planned flag; initWorkouts reads it back and defaults to false, which
     * selects single workouts.
     */
    private static final String EXTRA_SHOW_PLANNED = "show_planned_workouts";
    
    @InjectView(R.id.WorkoutSelector_NotificationBar_notificationBar)
    private NotificationBar notificationBar;
    
    private boolean planned;
    
    private List<BaseIntervalWorkout> workouts;
    
    private BatelliWorkoutProvider batelliWorkoutProvider;
    
    /**
     * Creates a fragment with required arguments (planned workouts).
     * 
     * @param showPlanned
     *            planned
     * @return workout selector fragments
     */
    public static WorkoutSelectorFragment newInstance(boolean showPlanned) {
        // The flag travels in the arguments so that it survives when the framework recreates the
        // fragment.
        WorkoutSelectorFragment fragment = new WorkoutSelectorFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_SHOW_PLANNED, showPlanned);
        fragment.setArguments(args);
        return fragment;
    }
    
    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_workouts_planned, container, false);
    }

    /** {@inheritDoc} */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the action icon and the title3 view, which this tab does not use.
        view.findViewById(R.id.icon_action).setVisibility(View.GONE);
        view.findViewById(R.id.title3).setVisibility(View.GONE);
        // getWorkouts reads this field, so it is assigned before initWorkouts runs.
        batelliWorkoutProvider = getBatelliWorkoutsController().getBatelliWorkoutProvider();
        try {
            initWorkouts();
        } catch (DataAccessException e) {
            // Load failures become an unchecked exception that stops view creation.
            throw new IllegalStateException("Error loading workouts");
        }
    }
    
    private void initWorkouts() throws DataAccessException {
        // The planned flag is read here, before anything can call getWorkouts.
        planned = getArguments().getBoolean(EXTRA_SHOW_PLANNED, false);
        
        workouts = new ArrayList<BaseIntervalWorkout>();
        DeviceWorkoutsAdapter pairedDevicesListAdapter =
            new DeviceWorkoutsAdapter(getActivity(), workouts, getBatelliWorkoutsController(), planned);
        
        AdidasIndexableListView listView = getListView();
        // Multiple choice lets several workouts be checked at the same time.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(pairedDevicesListAdapter);
        
        // Runs the base refresh and the warning bar check once at startup.
        onDatasetInvalidated();
    }

    @Override
    protected List<BaseIntervalWorkout> getWorkouts() throws DataAccessException {
        // planned true queries planned workouts, false queries single workouts.
        return planned ? batelliWorkoutProvider.getPlannedWorkouts() : batelliWorkoutProvider.getSingleWorkouts();
    }

    @Override
    protected void onWorkoutsReceived(List<BaseIntervalWorkout> workouts) {
        super.onWorkoutsReceived(workouts);
        this.workouts.clear();
        this.workouts.addAll(workouts);
    }

    @Override
    protected void onDatasetInvalidated() {
        super.onDatasetInvalidated();
        showNotificationItem();
    }
    
    private void showNotificationItem() {
        
        // The dirty state here comes from the controller, while OnDeviceFragment asks the
        // preferences helper directly; the bar also needs a known device for its name.
        if (getBatelliWorkoutsController().isDirty() && getDeviceInfo() != null) {
            NotificationItem notificationItem = new NotificationItem(NotificationType.WARNING,
                getString(R.string.notification_bar_sync_dev, getDeviceInfo().getName()));
            notificationBar.setNotificationItem(notificationItem);
        }        
    }
}
