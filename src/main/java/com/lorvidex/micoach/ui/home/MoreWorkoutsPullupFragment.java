/*
 * Shows a workout list inside the pull-up panel, backed by a shared items list that
 * WorkoutListFactory fills and a WorkoutAdapter displays. getOrCreate either adds a new instance
 * under a fixed tag or updates the adapter-type argument of the one already registered. onCreate
 * reads that type, onCreateView drops the padding for the ALL type, and onViewCreated builds the
 * list through setData. When a SlideUpLayout reports open or close, onOpenClose switches the
 * adapter between first-only and full display, but only after useShowFirstOnlyLogic(true).
 * refreshWorkouts lets outside code rebuild the list once the view exists.
 */
package com.lorvidex.micoach.ui.home;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.ui.home.workouts.PullupTypeResolvedListener;
import com.lorvidex.micoach.ui.home.workouts.WorkoutAdapter;
import com.lorvidex.micoach.ui.home.workouts.WorkoutAdapterType;
import com.lorvidex.micoach.ui.home.workouts.WorkoutListFactory;
import com.lorvidex.micoach.ui.home.workouts.WorkoutsListItem;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

/**
 * Fragment for more workouts pullup
 */
public class MoreWorkoutsPullupFragment extends RoboFragment implements SlideUpLayout.OpenCloseListener {

    /**
     * Also used as the FragmentManager tag, so getOrCreate finds at most one instance per manager
     * under it.
     */
    private static final String TAG = MoreWorkoutsPullupFragment.class.getSimpleName();
    /**
     * Bundle key shared by the creation arguments and the saved instance state.
     */
    private static String WORKOUT_ADAPTER_TYPE = "WORKOUT_ADAPTER_TYPE";

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private Provider<PlanService> planServiceProvider;

    @Inject
    private Provider<CustomWorkoutListService> workoutListServiceProvider;

    @Inject
    private CompletedWorkoutService completedWorkoutService;

    @InjectView(R.id.more_workouts_listview)
    private ListView moreWorkoutsList;

    /**
     * Same list instance is handed to every adapter that setData creates and is filled by
     * WorkoutListFactory for the current type.
     */
    List<WorkoutsListItem> items = new ArrayList<WorkoutsListItem>();
    private WorkoutAdapter workoutAdapter;
    private PullupTypeResolvedListener pullupTypeResolvedListener;

    /**
     * Used whenever neither the arguments nor the saved state supply a type.
     */
    private WorkoutAdapterType type = WorkoutAdapterType.TRAINING_PLAN_AND_SINGLE;

    /**
     * Must be set before onViewCreated, because the first setData(true) reads it, and onOpenClose
     * does nothing while it is false.
     */
    private boolean showFirstOnlyLogic = false;
    /**
     * Saved-state key for the opened flag.
     */
    private static final String SHOW_FIRST_ONLY_LOGIC = "ShowFirstOnlyLogic";
    /**
     * Last state reported through onOpenClose; it is only updated while showFirstOnlyLogic is
     * true.
     */
    private boolean opened;

    public static MoreWorkoutsPullupFragment getOrCreate(int containerLayout, FragmentManager fragmentManager,
        WorkoutAdapterType workoutAdapterType) {

        MoreWorkoutsPullupFragment fragment = (MoreWorkoutsPullupFragment)fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new MoreWorkoutsPullupFragment();

            Bundle bundle = new Bundle();
            // A null type leaves the key absent, so onCreate keeps the TRAINING_PLAN_AND_SINGLE
            // default.
            if (workoutAdapterType != null) {
                bundle.putSerializable(WORKOUT_ADAPTER_TYPE, workoutAdapterType);
            }
            fragment.setArguments(bundle);
            // commit schedules the add; onCreate, which reads the arguments, runs later in the
            // fragment lifecycle.
            fragmentManager.beginTransaction().add(containerLayout, fragment, TAG).commit();
        }
        else {
            // The type is read only in onCreate, so this updated argument takes effect when
            // onCreate runs again, not on the live list.
            Bundle arguments = fragment.getArguments();
            if (workoutAdapterType != null) {
                arguments.putSerializable(WORKOUT_ADAPTER_TYPE, workoutAdapterType);
            }
        }

        return fragment;
    }

    public MoreWorkoutsPullupFragment() {
    }

    public void setPullupTypeResolvedListener(PullupTypeResolvedListener pullupTypeResolvedListener) {
        this.pullupTypeResolvedListener = pullupTypeResolvedListener;
    }

    public void useShowFirstOnlyLogic(boolean showFirstOnlyLogic) {
        this.showFirstOnlyLogic = showFirstOnlyLogic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Both checks keep the default type when there are no arguments or no stored type.
        if (arguments != null && arguments.getSerializable(WORKOUT_ADAPTER_TYPE) != null) {
            type = (WorkoutAdapterType)arguments.getSerializable(WORKOUT_ADAPTER_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final int paddingValue = 0;
        RelativeLayout view =
                (RelativeLayout)inflater.inflate(R.layout.fragment_more_workouts, container, false);
        // Zero padding on the root and the list lets the ALL list use the full width; other types
        // keep the layout's padding.
        if (type == WorkoutAdapterType.ALL) {  // no padding when all workouts are listed
            view.setPadding(paddingValue, paddingValue, paddingValue, paddingValue);
            view.findViewById(R.id.more_workouts_listview).setPadding(paddingValue, paddingValue, paddingValue,
                paddingValue);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Passing true applies showFirstOnlyLogic on this first fill.
        setData(true);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // onViewStateRestored runs after onViewCreated, so the restored type affects later setData
        // calls made through refreshWorkouts, not the list already built.
        if (savedInstanceState != null) {
            type = (WorkoutAdapterType)savedInstanceState.getSerializable(WORKOUT_ADAPTER_TYPE);
        }
    }

    /**
     * Each call creates a new adapter and factory and refills the shared items list for the
     * current type before binding the adapter to the ListView.
     */
    private void setData(boolean allowShowFirstLogicOnly) {
        workoutAdapter = new WorkoutAdapter(localSettingsService);
        workoutAdapter.setListItems(items);

        WorkoutListFactory workoutListFactory = new WorkoutListFactory(planServiceProvider, workoutListServiceProvider,
                completedWorkoutService, localSettingsService);
        workoutListFactory.setPullupTypeResolvedListener(pullupTypeResolvedListener);

        workoutListFactory.generateListItems(getActivity(), items, type);
        // When false the call is skipped, so the new adapter keeps whatever initial display state
        // WorkoutAdapter gives it.
        if (allowShowFirstLogicOnly) {
            workoutAdapter.setShowFirstOnly(showFirstOnlyLogic);
        }
        moreWorkoutsList.setAdapter(workoutAdapter);
        workoutAdapter.notifyDataSetChanged();
    }

    /**
     * Called when user opens or closes pull up
     */
    @Override
    public void onOpenClose(boolean open) {
        // Opening (open true) sets first-only to false so the whole list shows; closing sets it
        // back to true.
        if (showFirstOnlyLogic) {
            workoutAdapter.setShowFirstOnly(!open);
            opened = open;
            workoutAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(WORKOUT_ADAPTER_TYPE, type);
        // The opened flag is stored under SHOW_FIRST_ONLY_LOGIC.
        outState.putBoolean(SHOW_FIRST_ONLY_LOGIC, opened);
    }

    /**
     * Public method for external class to refresh data in fragment when its state is unknown
     */
    public void refreshWorkouts() {
        // workoutAdapter is non-null only after onViewCreated, and the isAdded check below
        // confirms the fragment is still attached.
        if (workoutAdapter != null && getActivity() != null) {
            if (isAdded()) {
                // While the panel is open, false skips the first-only setting so the refreshed
                // list is not collapsed under the user.
                setData(!opened);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (workoutAdapter != null) {
            // Re-enables item clicks on the existing adapter each time the fragment resumes.
            workoutAdapter.enableClicks();
        }
    }

}
