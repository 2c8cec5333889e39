/*
 * Fills the user-profile pane: screen name, an activity level whose text and colour come from
 * completed workouts, the user image, and progress bars for the cardio and sf plans. Static
 * content is set once in onViewCreated, after the fonts are applied. The progress bars are
 * recomputed on every resume from a freshly provided PlanService. Each bar is shown only while its
 * plan is active and not yet fully done.
 */
package com.lorvidex.micoach.ui.home;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.android.resources.FontLoaderService;
import com.lorvidex.micoach.client.store.domain.plan.BasePlan;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.planchooser.PlansHelper;
import com.lorvidex.micoach.ui.home.workouts.WorkoutUtils;
import com.lorvidex.ui.widget.AdidasTextView;
import com.google.inject.Inject;
import com.google.inject.Provider;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class HomeUserProfileFragment extends RoboFragment
{

    private static final String FRAGMENT_TAG = "HomeUserProfileFragment.TAG";

    @InjectView(R.id.home_user_profile_name)
    AdidasTextView userName;

    @InjectView(R.id.home_user_profile_activity_level)
    AdidasTextView activityLevelLabel;

    @InjectView(R.id.home_user_profile_activity_level)
    AdidasTextView activityLevelValue;

    @InjectView(R.id.home_user_profile_image)
    ImageView userImage;

    @Inject
    private UserProfileService userProfileService;

    @Inject
    private CompletedWorkoutService workoutService;

    @Inject
    private FilePathProvider filePathProvider;

    @InjectView(R.id.home_workout_plan_progress_container)
    private View planProgressContainer;

    @InjectView(R.id.home_workout_plan_progress_cardio_container)
    private View planProgressCardioContainer;

    @InjectView(R.id.home_workout_plan_progress_sf_container)
    private View planProgressSfContainer;

    @InjectView(R.id.home_workout_plan_progress_cardio)
    private PlanProgressView planProgressCardio;

    @InjectView(R.id.home_workout_plan_progress_sf)
    private PlanProgressView planProgressSf;

    @Inject
    private Provider<PlanService> planServiceProvider;

    /**
     * Returns the fragment already registered under FRAGMENT_TAG, or adds a new one with replace,
     * which removes any fragment already in layoutId. A found instance is returned without a new
     * transaction.
     */
    public static HomeUserProfileFragment getOrCreate(int layoutId, FragmentManager fm)
    {
        HomeUserProfileFragment fragment = (HomeUserProfileFragment) fm.findFragmentByTag(FRAGMENT_TAG);

        if (fragment == null)
        {
            fragment = new HomeUserProfileFragment();
            fm.beginTransaction().replace(layoutId, fragment, FRAGMENT_TAG).commit();
        }

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_home_user_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        // RoboFragment injects the @InjectView fields during super.onViewCreated, so the views are
        // touched only after that call.
        super.onViewCreated(view, savedInstanceState);
        initViews();

        userName.setText(userProfileService.getUserProfile().getScreenName());

        // The status is worked out from the completed-workout service and supplies both the label
        // text and a colour resource.
        UserProfileActivityStatus activityStatus =
            UserProfileActivityCalculator.getActivityMeterStatusForPeriod(workoutService, view.getContext());
        activityLevelValue.setText(activityStatus.getText());
        activityLevelValue.setTextColor(getResources().getColor(activityStatus.getColorResourceId()));

        // load user image
        new UserProfileImageLoader(filePathProvider, userImage).execute();

        // always show the plan progress container
        planProgressContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // On a DataAccessException the stack trace is printed and the containers not yet reached
        // keep their previous visibility. getSfPlan runs after the cardio bar is updated, so a
        // failure there still leaves the cardio bar refreshed.
        try
        {
            checkPlanProgress();
        }
        catch (DataAccessException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Check if we should show progress bar for plans. Bars should be shown only if not all workouts are completed
     * @throws DataAccessException When data access fails
     */
    private void checkPlanProgress() throws DataAccessException
    {
        PlanService planService = planServiceProvider.get();
        // When the provider yields null, neither bar is touched.
        if (planService != null)
        {
            checkPlanProgress(planService.getCardioPlan(), planProgressCardioContainer,
                    planProgressCardio);
            checkPlanProgress(planService.getSfPlan(), planProgressSfContainer, planProgressSf);
        }
    }
    
    private void checkPlanProgress(BasePlan plan, View container, PlanProgressView planProgressView) throws DataAccessException
    {
        boolean progressShouldBeVisible = false;

        // A plan that is not active gets no progress set, and its container is hidden.
        if (PlansHelper.isPlanActive(plan))
        {
            // The counts are taken as floats so the division keeps fractions. Example: 5 planned
            // and 3 done gives 60, so the bar shows 60 and stays visible; 5 of 5 gives 100 and
            // hides it. With 0 planned the result stays 0 percent, so an active empty plan shows
            // an empty bar.
            final float plannedWorkouts = plan.getPlannedWorkouts().size();
            final float doneWorkouts = WorkoutUtils.getCompletedWorkouts(plan);

            float donePercent = 0;

            if (plannedWorkouts > 0)
            {
                donePercent = doneWorkouts / plannedWorkouts * 100.0f;
            }

            progressShouldBeVisible = donePercent < 100; // 100%? no progress bar

            planProgressView.setProgress(donePercent);
        }

        container.setVisibility(progressShouldBeVisible ? View.VISIBLE : View.GONE);
    }
    
    private void initViews()
    {
        // Fonts come from the Client singleton: userName gets the Hdb font, and both
        // activity-level fields get the Hdb regular font.
        Client client = Client.getInstance();
        FontLoaderService fontLoaderService = client.getFontLoaderService();
        userName.setTypeface(fontLoaderService.getHdbFont());

        activityLevelLabel.setTypeface(fontLoaderService.getHdbRegularFont());
        activityLevelValue.setTypeface(fontLoaderService.getHdbRegularFont());
    }
}
