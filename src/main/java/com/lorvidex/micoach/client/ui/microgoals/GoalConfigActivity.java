/*
 * Screen where the user picks a difficulty plan for a micro goal with a seek bar, sees the plan's
 * zone chart and approximate calories and distance, and saves the goal as the active one. onCreate
 * picks the active goal (Update mode) or else the goal named in the intent (Create mode), then
 * restores mode and plan after recreation. Seek bar changes, and a delayed call from onResume, go
 * through updateCharts, setCurrentPlan and setSelectedPlan, which stores the plan and refreshes
 * the targets text. setGoal and saveGoal persist the choice, finish with result 1001 and send a
 * local broadcast naming the outcome.
 */
package com.lorvidex.micoach.client.ui.microgoals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.microgoals.MicroCalorieCalculator;
import com.lorvidex.micoach.client.microgoals.MicroGoal;
import com.lorvidex.micoach.client.microgoals.MicroGoalsService;
import com.lorvidex.micoach.client.store.domain.plan.cardio.CardioPlan;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.ui.widget.extension.base.AdidasRoboActivity;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

public class GoalConfigActivity extends AdidasRoboActivity {

    /**
     * Intent extra and saved-state keys.
     */
    private static final String GOAL_NAME = "com.lorvidex.micoach.client.ui.microgoals.GoalName";
    private static final String UPDATE_MODE = "com.lorvidex.micoach.client.ui.microgoals.UpdateMode";
    private static final String SELECTED_PLAN_NAME = "com.lorvidex.micoach.client.ui.microgoals.SelectedPlan";

    @Inject
    private MicroGoalsService microGoalsService;
    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private UserProfileService userProfileService;

    private SeekBar seekBar;
    private ZonePieChart zoneBar;
    private TextView approxText;

    private List<MicroGoal> goals;
    private MicroGoal selectedGoal;
    private CardioPlan selectedPlan;
    /**
     * Create when no goal is active yet, Update when the active goal is being edited; it decides
     * which button is shown and how save() stores the start time.
     */
    private UpdateMode updateMode;

    /**
     * The name must equal a MicroGoal's getName for onCreate to find the goal when no goal is
     * active.
     */
    public static Intent createIntent(Context context, String name) {
        Intent intent = new Intent(context, GoalConfigActivity.class);
        intent.putExtra(GOAL_NAME, name);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goal_config);
        seekBar = (SeekBar) findViewById(R.id.difficultySeekBar);
        zoneBar = (ZonePieChart) findViewById(R.id.zoneBar);
        approxText = (TextView) findViewById(R.id.approxTargetsText);
        
        try {
            // If loading fails, no goal can be set up, so the screen closes.
            goals = microGoalsService.getAvailableMicroGoals();
        } catch (DataAccessException e) {
            Log.e(getLocalClassName(), "Could not load goals", e);
            finish();
            return;
        }

        // An active goal takes precedence over the goal named in the intent.
        selectedGoal = microGoalsService.getActiveGoal();

        if (selectedGoal == null) {
            // The intent extras are read only when no goal is active.
            String goalName = getIntent().getExtras().getString(GOAL_NAME);
            for (MicroGoal goal : goals) {
                if (goal.getName().equals(goalName)) {
                    selectedGoal = goal;
                    // The mode is set only on a match; if no goal matches, selectedGoal stays null
                    // and the check below throws.
                    updateMode = UpdateMode.Create;
                    break;
                }
            }
        } else {
            // Editing the active goal starts from the plan it already uses.
            selectedPlan = selectedGoal.getSelectedPlan();
            updateMode = UpdateMode.Update;
        }

        if (selectedGoal == null) {
            throw new IllegalStateException("Goal is not set.");
        }
        
        // After recreation the saved mode and plan name override the values worked out above.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(UPDATE_MODE)) {
                updateMode = UpdateMode.valueOf(savedInstanceState.getString(UPDATE_MODE));
            }

            if (savedInstanceState.containsKey(SELECTED_PLAN_NAME)) {
                String planName = savedInstanceState.getString(SELECTED_PLAN_NAME);
                // The plan is restored by name through the goal, which then returns the matching
                // plan object.
                selectedGoal.setSelectedPlanName(planName);
                selectedPlan = selectedGoal.getSelectedPlan();
            }
        }

        if (selectedPlan != null) {
            // The seek bar position is the plan's index in the goal's plan list.
            seekBar.setProgress(selectedGoal.getPlans().indexOf(selectedPlan));
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                
            }
            
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                
            }
            
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any progress change selects the plan at the new position and refreshes chart and
                // targets.
                updateCharts();
                updateApproximateTargets();
            }
        });
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        final Handler handler = new Handler();
        // The first chart fill runs after the system's medium animation duration rather than
        // immediately.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateCharts();
                updateApproximateTargets();
            }
        }, getResources().getInteger(android.R.integer.config_mediumAnimTime));
        
        getSupportActionBar().setTitle(GoalsUtils.getGoalTranslationFromName(this, selectedGoal.getName()));
        
        Button setGoalButton = (Button) findViewById(R.id.setGoalButton);
        Button saveGoalButton = (Button) findViewById(R.id.saveGoalButton);

        // Exactly one of the two buttons is visible, depending on the mode.
        setGoalButton.setVisibility(updateMode == UpdateMode.Create ? View.VISIBLE : View.GONE);
        saveGoalButton.setVisibility(updateMode == UpdateMode.Update ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Mode and plan name are saved so onCreate can restore them after recreation.
        outState.putString(UPDATE_MODE, updateMode.name());
        if (selectedPlan != null) {
            outState.putString(SELECTED_PLAN_NAME, selectedPlan.getPlanName());
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home arrow behaves like the back button.
                onBackPressed();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void updateApproximateTargets() {
        // Planned seconds per zone colour 1 to 4, summed over all intervals of all workouts in the
        // plan; other zone IDs are ignored, and with no plan all four stay 0.
        int seconds1 = 0;
        int seconds2 = 0;
        int seconds3 = 0;
        int seconds4 = 0;

        if (selectedPlan != null) {
            for (BaseIntervalWorkout element : selectedPlan.getPlannedWorkouts()) {
                IntervalDefinition intervalDefinition = element.getIntervalDefinition();
                for (Interval interval : intervalDefinition.getIntervals()) {
                    switch (interval.getZoneColorId()) {
                        case 1:
                            seconds1 += interval.getDuration();
                            break;
                        case 2:
                            seconds2 += interval.getDuration();
                            break;
                        case 3:
                            seconds3 += interval.getDuration();
                            break;
                        case 4:
                            seconds4 += interval.getDuration();
                            break;
                    }
                }

            }
        }

        // The "#" pattern with HALF_UP turns a value into a whole-number string, e.g. 123.5
        // becomes "124", which is then parsed back into an int.
        DecimalFormat df = new DecimalFormat("#"); //$NON-NLS-1$
        df.setRoundingMode(RoundingMode.HALF_UP);

        UnitsOfMeasurement unitsOfMeasurement = localSettingsService.getDistanceUnitPreference();

        // zone 2 (green) comes first, then zone 1 (blue)
        int calories = Integer.parseInt(df.format(MicroCalorieCalculator.caloriesForZones(userProfileService, seconds2, seconds1, seconds3, seconds4)));
        int distance = 0;
        if (unitsOfMeasurement == UnitsOfMeasurement.IMPERIAL) {
            // For imperial units the distance is converted with kmToMiles before rounding and
            // shown with the miles string.
            distance = Integer.parseInt(df.format(UtilsMath.kmToMiles((float) MicroCalorieCalculator.distanceForZones(userProfileService, seconds2, seconds1, seconds3, seconds4))));
            approxText.setText(String.format(getString(R.string.approximate_targets_cals_mi), calories, distance));
        } else {
            distance = Integer.parseInt(df.format(MicroCalorieCalculator.distanceForZones(userProfileService, seconds2, seconds1, seconds3, seconds4)));
            approxText.setText(String.format(getString(R.string.approximate_targets_cals_km), calories, distance));
        }
    }

    protected void updateCharts() {
        List<CardioPlan> plans = selectedGoal.getPlans();
        
        // The maximum is the last plan index, so every position maps to one plan; the progress is
        // read after the maximum is set.
        seekBar.setMax(selectedGoal.getPlans().size() - 1);
        int idx = seekBar.getProgress();

        CardioPlan plan = plans.get(idx);
        setCurrentPlan(plan);
    }

    public void setCurrentPlan(CardioPlan plan) {
        setSelectedPlan(plan);
        // The chart is updated after the plan is stored and the targets are refreshed.
        zoneBar.setPlan(plan);        
    }

    public void setSelectedPlan(CardioPlan plan) {
        selectedPlan = plan;
        updateApproximateTargets();
    }

    public void saveGoal(View view) {
        // Save handler used when an existing goal is being edited.
        saveAndOpenProgressActivity(NotificationType.GoalUpdated);
    }

    public void setGoal(View view) {
        // Save handler used when a goal is being created.
        saveAndOpenProgressActivity(NotificationType.GoalCreated);
    }

    private void saveAndOpenProgressActivity(NotificationType notificationType) {
        // The goal is saved before the activity finishes and the broadcast is sent.
        save();
        setResult(1001);
        finish();
        // The broadcast action tells receivers whether a goal was created or an existing one was
        // saved.
        String broadcastIntent = (notificationType == NotificationType.GoalCreated)
                ? "com.lorvidex.micoach.client.ui.microgoals.MicroGoalsFragment.CreatedGoal"
                : "com.lorvidex.micoach.client.ui.microgoals.MicroGoalsFragment.SavedGoal";

        Intent intent = new Intent(broadcastIntent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
    
    private void save() {
        // Update keeps the goal's original start time and reads the selected plan's name directly;
        // Create starts the goal now and allows no plan.
        if (updateMode == UpdateMode.Update) { 
            microGoalsService.setActiveGoal(selectedGoal.getName(),
                    selectedPlan.getPlanName(), selectedGoal.getStart());
        } else { // first creation
            microGoalsService.setActiveGoal(selectedGoal.getName(),
                    selectedPlan != null ? selectedPlan.getPlanName() : null, System.currentTimeMillis());
        }

    }

}
