/*
 * Home screen for an active micro goal. It nests a user profile fragment and a pull-up list of
 * training-plan and single workouts, and shows goal zone progress in a pie chart that opens the
 * goal screen when tapped. Zone data comes from a shared ZoneLoaderDataFragment, which reports
 * load start and finish to an inner listener. The listener shows a progress bar only if loading
 * outlasts the medium animation time, then flips to the chart, fills it and passes the data to the
 * goal progress notification. Pausing without being removed cancels that notification.
 */
package com.lorvidex.micoach.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.microgoals.GoalProgressInfo;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.client.ui.microgoals.GoalProgressNotification;
import com.lorvidex.micoach.client.ui.microgoals.LoaderLoadListener;
import com.lorvidex.micoach.client.ui.microgoals.MicroGoalsFragment;
import com.lorvidex.micoach.client.ui.microgoals.ZoneLoaderDataFragment;
import com.lorvidex.micoach.client.ui.microgoals.ZonePieChart;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.workouts.WorkoutAdapterType;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

/**
 * Home screen with an active goal.
 */
public class HomeActiveGoalFragment extends HomeBaseFragment {

    public static final String FRAGMENT_TAG = "HomeActiveGoalFragment.TAG";

    @InjectView(R.id.microgoals_zoneBar)
    private ZonePieChart zoneBar;

    @InjectView(R.id.viewFlipper)
    private ViewFlipper viewFlipper;

    @InjectView(R.id.progressBarZoneDataLoading)
    private ProgressBar progressBar;

    private ZoneLoadCallbacks loaderCallbacks;

    /**
     * Created in onActivityCreated, before the load listener is registered, because onLoadStarted
     * posts to it.
     */
    private Handler handler;

    @Inject
    private GoalProgressNotification goalProgressNotification;

    @Inject
    private LocalSettingsService localSettingsService;

    @InjectView(R.id.home_microgoals_go_button)
    private View goButton;

    /**
     * Returns null and adds nothing when there is no active goal; otherwise it reuses the fragment
     * found by tag or commits a new one into the container, and commit runs the transaction later,
     * not at once.
     */
    public static HomeActiveGoalFragment getOrCreate(int containerLayout, FragmentManager mng,
            MicroGoalsService microGoalsService) {
        HomeActiveGoalFragment fragment = null;

        if (microGoalsService.hasActiveGoal()) {
            fragment = (HomeActiveGoalFragment) mng.findFragmentByTag(FRAGMENT_TAG);

            if (fragment == null) {
                fragment = new HomeActiveGoalFragment();

                mng.beginTransaction().replace(containerLayout, fragment, FRAGMENT_TAG).commit();
            }
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Built in onCreate so the listener already exists when onActivityCreated registers it
        // with the data fragment.
        loaderCallbacks = new ZoneLoadCallbacks();
    }

    @Override
    public void onPause() {
        super.onPause();
        // isRemoving is true when the fragment is being taken out, and then the notification is
        // left alone.
        if (!isRemoving()) {
            // paused without being removed: hide the notification
            cancelGoalProgressNotification();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Created on the UI thread during a lifecycle callback, so posted runnables run on the
        // main looper and may touch views.
        handler = new Handler();

        FragmentManager mng = getActivity().getSupportFragmentManager();

        // Registered only after the handler exists, since a load start could otherwise reach a
        // null handler.
        ZoneLoaderDataFragment.getOrCreate(mng).setLoadListener(loaderCallbacks);
    }

    private void openActiveGoal() {
        Intent homeActivityIntent = new Intent(getActivity(), HomeActivity.class);
        homeActivityIntent.putExtra("OPENING_FRAGMENT_TAG", MicroGoalsFragment.TAG);
        // With CLEAR_TOP, an existing HomeActivity in the task has the activities above it cleared
        // and receives this intent, whose extra names the micro goals fragment to open.
        homeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(homeActivityIntent);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home_active_goal, container, false);

        // The child fragment manager ties the nested profile and workouts fragments to this
        // fragment's lifecycle.
        FragmentManager fm = getChildFragmentManager();

        HomeUserProfileFragment.getOrCreate(R.id.home_active_goal_user_profile_container, fm);

        MoreWorkoutsPullupFragment moreWorkouts = MoreWorkoutsPullupFragment.getOrCreate(R.id.pullup_content_layout,
                fm, WorkoutAdapterType.TRAINING_PLAN_AND_SINGLE);
        moreWorkouts.useShowFirstOnlyLogic(false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Listeners are set here, after super, because the injected views are only filled in by
        // that call.
        super.onViewCreated(view, savedInstanceState);

        zoneBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openActiveGoal();
            }

        });

        goButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openFreeWorkout();
            }

        });
    }

    private void showGoalProgressNotification(GoalProgressInfo progressInfo) {
        goalProgressNotification.checkAndShowProgressStatus(progressInfo, localSettingsService);
    }

    private void cancelGoalProgressNotification() {
        goalProgressNotification.cancel();
    }

    private class ZoneLoadCallbacks implements LoaderLoadListener<GoalProgressInfo> {

        private boolean loading;

        @Override
        public Loader<GoalProgressInfo> onCreateLoader(int id, Bundle args) {
            // Not meant to run here: with assertions enabled it fails, otherwise it returns null.
            assert false;
            return null;
        }

        @Override
        public void onLoadStarted(Loader<GoalProgressInfo> loader) {
            // Skipped while detached, since getResources throws when the fragment has no activity.
            if (getActivity() != null) {
                loading = true;

                // The runnable checks the flag when it runs, so a load that finishes within the
                // delay never shows the progress bar.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (loading) {
                            viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(progressBar));
                        }
                    }

                },
                        getResources().getInteger(android.R.integer.config_mediumAnimTime)
                /* delay so the progress bar is not shown immediately */);
            }
        }

        @Override
        public void onLoadFinished(Loader<GoalProgressInfo> loader, GoalProgressInfo dataObj) {
            // Clearing the flag first turns any still-pending runnable into a no-op.
            loading = false;

            viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(zoneBar));
            zoneBar.setProgressInfo(dataObj);

            showGoalProgressNotification(dataObj);
        }

        @Override
        public void onLoaderReset(Loader<GoalProgressInfo> loader) {
            // On reset the progress bar is shown at once, with no delay and without setting the
            // loading flag.
            viewFlipper.setDisplayedChild(viewFlipper.indexOfChild(progressBar));
        }

    }

}
