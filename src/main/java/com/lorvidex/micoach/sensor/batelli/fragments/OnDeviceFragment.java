/*
 * Shows the workouts queued for the paired device as a drag-to-reorder list, with a fixed
 * assessment entry above it, a sync warning bar and a remove-all button. The list view, the
 * adapter and the drop listener all share one workouts list, which initWorkouts creates and
 * onWorkoutsReceived clears and refills instead of replacing. Removing, reordering and dataset
 * invalidation go through the workouts controller. Each of them then refreshes the warning bar and
 * the empty-state toggle in enableOrDisableDeleteAll. The workouts field stays null until
 * onViewCreated has run initWorkouts, so the refill and the toggle depend on that step having
 * happened.
 */
package com.lorvidex.micoach.sensor.batelli.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.persistency.batelli.BatelliSharedPreferencesHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sensor.batelli.models.NotificationItem;
import com.lorvidex.micoach.sensor.batelli.models.NotificationType;
import com.lorvidex.micoach.sensor.batelli.ui.DynamicListView;
import com.lorvidex.micoach.sensor.batelli.ui.IntervalView;
import com.lorvidex.micoach.sensor.batelli.ui.ItemsContainer;
import com.lorvidex.micoach.sensor.batelli.ui.NotificationBar;
import com.lorvidex.micoach.sensor.batelli.ui.list.OnOrderingFinishedListener;
import com.lorvidex.ui.app.AdidasDialogBuilder;
import com.lorvidex.ui.widget.AdidasButton;
import com.lorvidex.ui.widget.AdidasTextView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

public class OnDeviceFragment extends BatelliWorkoutListFragment {
    
    /**
     * Plain factory with no arguments; TabsFragment calls it the first time the on-device tab
     * needs its content.
     */
    public static OnDeviceFragment newInstance() {
        return new OnDeviceFragment();
    }
    
    @InjectView(R.id.items_container)
    private ItemsContainer itemsContainer;
    
    @InjectView(R.id.OnDevice_NotificationBar_notificationBar)
    private NotificationBar notificationBar;
    
    @InjectView(R.id.icon_action)
    private View removeAllView;
    
    @InjectView(R.id.workouts_select_workout)
    private AdidasTextView selectWorkout;
    
    @Inject
    private BatelliSharedPreferencesHelper batelliSharedPreferencesHelper;
    
    /**
     * One list shared by reference with the adapter and the DynamicListView; after initWorkouts it
     * is only cleared and refilled, never reassigned, so both views keep reading the live
     * contents.
     */
    private List<BaseIntervalWorkout> workouts;
    
    /**
     * Asks for confirmation in a cancelable dialog; only a press on its OK button removes
     * anything.
     */
    private View.OnClickListener removeWorkoutsListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View view) {
            
            final AlertDialog removeWorkoutsDialog =
                new AdidasDialogBuilder().createAdidasDialog(getActivity(), R.layout.dialog_remove_all_workout,
                    getString(R.string.erase_all_workout), false);
            
            removeWorkoutsDialog.setCancelable(true);
            
            // The OK button is looked up only after show, once the dialog's views exist.
            removeWorkoutsDialog.show();
            
            final AdidasButton ok = (AdidasButton) removeWorkoutsDialog.findViewById(R.id.ok_button_remove_workout_dialog);
            
            ok.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View view) {
                    removeWorkoutsDialog.dismiss();
                    // Unchecks every workout through the controller's change listener, one call
                    // per item. onDatasetInvalidated then refreshes the warning bar and the empty
                    // state.
                    for (BaseIntervalWorkout workout : workouts) {
                        getBatelliWorkoutsController().getWorkoutChangeListener().onWorkoutCheckedChange(workout, false);
                    }
                    onDatasetInvalidated();
                    
                }
            });
            
        }
    };
    
    /**
     * Forwards drag-handle touches from the adapter to the list view; the casts rely on the
     * layout's list being a DynamicListView, as initWorkouts also assumes.
     */
    private OnDeviceWorkoutsAdapter.OnDragListener dragListener = new OnDeviceWorkoutsAdapter.OnDragListener() {
        
        @Override
        public void startDrag(int position, MotionEvent event) {
            
            ((DynamicListView) getListView()).startDragAtPosition(position, event);
            
        }
        
        @Override
        public void stopDrag() {
            ((DynamicListView) getListView()).stopDrag();
            
        }
    };
    
    private View.OnClickListener notificationOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicking the notification closes the host activity through launchDeviceDetails.
            launchDeviceDetails();
            
        }
    };
    
    /**
     * Runs after a drag has reordered the shared list. The new order is written to the device
     * queue through the controller, and the adapter redraws so each row's position icon follows
     * its new index. The warning bar and the empty state are then re-evaluated.
     */
    private OnOrderingFinishedListener dropListener = new OnOrderingFinishedListener() {
        
        @Override
        public void onOrderingFinished() {
            getBatelliWorkoutsController().updateWorkoutsOnDevice(workouts);
            ((BaseAdapter) getListView().getAdapter()).notifyDataSetChanged();
            onDatasetInvalidated();
            
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_workouts_on_device, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        
        super.onActivityCreated(savedInstanceState);
        
        // The header shows the device name, so getDeviceInfo must return a value by this point.
        itemsContainer.updateHeader(getString(R.string.workouts_on, getDeviceInfo().getName()));
        
        // Adds the assessment entry to the container above the list; it is not part of workouts
        // and cannot be reordered or removed.
        final View item =
            itemsContainer.insertItem(getString(R.string.workouts_assessment), null, R.layout.item_workout_assessment, -1);
        
        final IntervalView chartView = (IntervalView) item.findViewById(R.id.chart_view);
        
        chartView.updateIntervals(AssessmentIntervalFactory.createAssessmentIntervals());
        // The assessment row keeps its chart but hides its date field.
        item.findViewById(R.id.date).setVisibility(View.GONE);
        showNotification();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        removeAllView.setOnClickListener(removeWorkoutsListener);
        initWorkouts();
        
    }
    
    /**
     * Creates the empty shared list and hands the same instance to the adapter and the
     * DynamicListView, so a reorder moves items in the very list the adapter draws.
     */
    private void initWorkouts() {
        
        workouts = new ArrayList<BaseIntervalWorkout>();
        
        OnDeviceWorkoutsAdapter pairedDevicesListAdapter =
            new OnDeviceWorkoutsAdapter(getActivity(), workouts, getBatelliWorkoutsController(), dragListener);
        
        DynamicListView listView = (DynamicListView) getListView();
        listView.setItemList(workouts);
        listView.setOnOrderingFinishedListener(dropListener);
        
        listView.setAdapter(pairedDevicesListAdapter);
        // With the list still empty, this disables remove-all and shows the select-workout hint
        // until workouts arrive.
        enableOrDisableDeleteAll();
    }
    
    private void showNotification() {
        
        // The warning is set only when the preferences report unsynced changes and a device is
        // known; its text carries the device name.
        if (batelliSharedPreferencesHelper.isDirty() && getDeviceInfo() != null) {
            NotificationItem notificationItem = new NotificationItem(NotificationType.WARNING,
                getString(R.string.notification_bar_sync_dev, getDeviceInfo().getName()));
            notificationBar.setNotificationItem(notificationItem);
        }
        
    }
    
    private void launchDeviceDetails() {
        getActivity().finish();
        
    }
    
    @Override
    protected void onWorkoutsReceived(List<BaseIntervalWorkout> workouts) {
        super.onWorkoutsReceived(workouts);
        this.workouts.clear();
        this.workouts.addAll(workouts);
        enableOrDisableDeleteAll();
        
    }
    
    @Override
    protected List<BaseIntervalWorkout> getWorkouts() throws DataAccessException {
        try {
            return getBatelliWorkoutsController().getWorkoutsOnDevice();
        } catch (DataAccessException e) {
            throw new IllegalStateException(e);
        }
    }
    
    @Override
    protected void onDatasetInvalidated() {
        super.onDatasetInvalidated();
        showNotification();
        enableOrDisableDeleteAll();
        
    }
    
    /**
     * Switches between the list and the select-workout hint. With zero workouts, remove-all is
     * disabled, the list is hidden and the hint is shown; otherwise it is the reverse.
     */
    private void enableOrDisableDeleteAll() {
        if (workouts.size() == 0) {
            removeAllView.setEnabled(false);
            getListView().setVisibility(View.GONE);
            selectWorkout.setVisibility(View.VISIBLE);
        } else {
            removeAllView.setEnabled(true);
            getListView().setVisibility(View.VISIBLE);
            selectWorkout.setVisibility(View.GONE);
        }
    }
    
}
