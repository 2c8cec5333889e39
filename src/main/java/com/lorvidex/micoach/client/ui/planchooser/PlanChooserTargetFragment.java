/*
 * Builds the plan chooser screen where the runner picks a target finish time or average pace for
 * one plan objective, then passes the matching plans to the hosting activity. The objective comes
 * in through the fragment arguments. onCreate fills two parallel sorted sets, one of finish times
 * and one of paces, with one entry per available cardio plan, and both spinners show these sets.
 * Picking in one spinner moves the other to the same index and refreshes the run score label. The
 * first completed workout with a valid run score replaces the target score and moves both spinners
 * to its predicted race time. onSaveInstanceState and onViewCreated carry the history flag across
 * recreation.
 */
package com.lorvidex.micoach.client.ui.planchooser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreCalculation;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreService;
import com.lorvidex.micoach.client.store.domain.plan.PlanType;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.UIHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.planchooser.MetaPlan;
import com.lorvidex.micoach.planchooser.PlanObjective;
import com.lorvidex.micoach.planchooser.PlanObjectiveType;
import com.lorvidex.micoach.planchooser.PlanOfferingService;
import com.lorvidex.ui.adapters.AdidasIndexableAdapter;
import com.lorvidex.ui.widget.AdidasButton;
import com.lorvidex.ui.widget.AdidasIndexableSpinner;
import com.lorvidex.ui.widget.AdidasTextView;
import com.lorvidex.utils.UtilsMath;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectView;

public class PlanChooserTargetFragment extends RoboFragment
{
    /**
     * Bundle key for the flag that says a run score was taken from workout history.
     */
    private static final String RUNSCORE_FOUND_IN_HISTORY = "RunscoreFound";
    
    @InjectView(R.id.planchooser_runScoreTitleTxt)
    private AdidasTextView runScoreTitleTxt;
    @InjectView(R.id.planChooser_runScore)
    private AdidasTextView runScoreTxt;
    @InjectView(R.id.planChooser_finishTime)
    private AdidasIndexableSpinner<SpinnerItem> targetTimeSpinner;
    @InjectView(R.id.planChooser_avgPace)
    private AdidasIndexableSpinner<SpinnerItem> avgPaceSpinner;
    
    @Inject
    PlanOfferingService planOfferingService;
    @Inject
    CompletedWorkoutService completedWorkoutService;
    @Inject
    LocalSettingsService localSettingsService;
    @Inject
    RunScoreService runScoreService;
    
    /**
     * Resolved in onCreate from the fragment arguments; every later method reads it, so none of
     * them may run before onCreate.
     */
    private PlanObjective planObjective;
    private RunScoreCalculation runScoreCalculation;
    /**
     * Finish time labels and pace labels are built in the same loop and each carries its plan's
     * target time, so the code relies on both sets sorting the same way. That way index i in one
     * spinner matches index i in the other.
     */
    private TreeSet<TargetTimeSpinnerItem> times;
    private TreeSet<TargetTimeSpinnerItem> avgPace;
    private View rootView;
    /**
     * Once true, setRunscore does nothing, so the score label stops following the spinners.
     */
    private boolean runScoreFoundInHistroy;
    private List<CompletedWorkout> completedWorkouts;
    /**
     * Shared index for both spinners, kept in step by the two selection handlers and by the
     * history-based selection.
     */
    private int selectedPosition = 0; 
    
    /**
     * Stores only the objective id and the enum name, because onCreate looks the objective up
     * again through PlanOfferingService. The fragment must be created here, or getArguments in
     * onCreate returns null.
     */
    public static Fragment newInstance(PlanObjective objective)
    {
        PlanChooserTargetFragment  fragment = new PlanChooserTargetFragment ();
        Bundle args = new Bundle();
        args.putString("objective.id", objective.getId());
        args.putString("objective.type", objective.getType().name());
        fragment.setArguments(args);
        return fragment;
    }
       
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Bundle args = getArguments();
        String objective = args.getString("objective.id");
        // Fails with IllegalArgumentException if the stored name is not a PlanObjectiveType
        // constant.
        PlanObjectiveType type = PlanObjectiveType.valueOf(args.getString("objective.type"));
        planObjective = planOfferingService.getObjective(type, objective);
        List<MetaPlan> plans = new ArrayList<MetaPlan>(planOfferingService.getAvailablePlans(planObjective, PlanType.CARDIO));
        UnitsOfMeasurement measureUnit = localSettingsService.getDistanceUnitPreference();
        // Converts the objective distance into miles or kilometres with the UIHelper constant for
        // the user's unit, so the pace below comes out in seconds per chosen unit.
        float targetDistance = (float)planObjective.getTargetDistance()
                / (measureUnit == UnitsOfMeasurement.IMPERIAL ? UIHelper.MILE_METER_CONV : UIHelper.KM_METER_CONV);
        String unitString = "";
        if(measureUnit == UnitsOfMeasurement.METRIC) 
        {
            unitString = getString(R.string.planchooser_unit_km);
        } 
        else 
        {
            unitString = getString(R.string.planchooser_unit_mi);
        }
       
        times = new TreeSet<TargetTimeSpinnerItem>();
        avgPace = new TreeSet<TargetTimeSpinnerItem>();
        // Two plans whose items compare equal in the TreeSet count as one entry, so a spinner can
        // have fewer entries than there are plans.
        for (MetaPlan plan : plans)
        {
            times.add(new TargetTimeSpinnerItem(calculateTimes(plan.getTargetTime()), plan.getTargetTime()));
            avgPace.add(new TargetTimeSpinnerItem(calculateAvgPace(plan.getTargetTime(), targetDistance, unitString), plan.getTargetTime()));
        }   
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_planchooser_runscore, container, false);

        // Cleared on every view creation; onViewCreated then restores it from saved state when
        // that state exists.
        runScoreFoundInHistroy = false;
        
        AdidasTextView whatsYourTarget = (AdidasTextView)rootView.findViewById(R.id.planChooser_whatsYourTargetTxt);
        whatsYourTarget.setText(String.format(
                getString(R.string.planchooser_whats_your_target_time_or_pace),
                UIHelper.getStringResourceByName(planObjective.getId(), container.getContext())
                ));
        
        AdidasTextView setYourTarget = (AdidasTextView)rootView.findViewById(R.id.planChooser_setYourTargetTxt);
        setYourTarget.setText(getString(R.string.planchooser_set_your_finish_time));
        
        AdidasButton nextButton = (AdidasButton)rootView.findViewById(R.id.planChooser_targetNextBtn);
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onNextButtonClicked();
            }
        });

        //Positions the divider line once the layout has been measured
        setLockDividerLine();
        
        return rootView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
      super.onViewCreated(view, savedInstanceState);

        targetTimeSpinner.setAdapter(new AdidasIndexableAdapter<SpinnerItem>(getActivity(),new ArrayList<SpinnerItem>(times)));
        avgPaceSpinner.setAdapter(new AdidasIndexableAdapter<SpinnerItem>(getActivity(), new ArrayList<SpinnerItem>(avgPace)));

        // Both spinners start at the same index so that the time and pace shown belong to one
        // plan.
        avgPaceSpinner.setSelection(selectedPosition);
        targetTimeSpinner.setSelection(selectedPosition);
        
        if (savedInstanceState != null) {
            runScoreFoundInHistroy = savedInstanceState.getBoolean(RUNSCORE_FOUND_IN_HISTORY, false);
        }

        // Runs before the listeners are attached, so the first score comes from the initial
        // selection and not from a handler.
        setRunscore();
        
        targetTimeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                
                onTargetTimeUpdated();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {                
            }
        });
        
        avgPaceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
                onAvgPaceUpdated();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {                
            }
        });   
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(RUNSCORE_FOUND_IN_HISTORY, false);
    }

    
    /**
     * Splits seconds into hours, minutes and seconds by integer division. For example, 3725 gives
     * 1 hour, 125 left over, then 2 minutes and 5 seconds.
     */
    private String calculateTimes(int targetTime)
    {
        int hours;
        int minutes;
        int seconds;
        hours = targetTime / 3600;
        targetTime -= 60*60 *hours;
        minutes = targetTime / 60;
        targetTime -= 60 * minutes;
        seconds = targetTime;
        return UIHelper.getTimeFormat(hours, minutes, seconds);
    }

    /**
     * Pace is seconds per distance unit, rounded to whole seconds, then split into minutes and
     * seconds. For example, 3000 s over 10 km gives 300, which becomes "05:00". The result is put
     * into unitString, which is used as a format pattern.
     */
    private String calculateAvgPace(int targetTime, float targetDistance, String unitString)
    {
        
        float calculatedPace = (float) targetTime / targetDistance;
        int intPace = (int) UtilsMath.round(calculatedPace, 0);
        int min = intPace / 60;
        int sec = (intPace % 60);
        
        String time = (String.format(Locale.getDefault(), "%02d:%02d",min, sec));
        return String.format(unitString, time);
    }
    
    /**
     * Sets the position of the view which divides spinners
     */
    private void setLockDividerLine()
    {
        // Spinner sizes and positions are only known after layout, so the line is placed in a
        // one-time pre-draw callback.
        final ViewTreeObserver observer = rootView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            
            @Override
            public boolean onPreDraw() {
                // Remove after the first run so it doesn't fire forever
                rootView.getViewTreeObserver().removeOnPreDrawListener(this);
                int h = targetTimeSpinner.getMeasuredHeight();
                int lineH = (int) (avgPaceSpinner.getY() - targetTimeSpinner.getY());
                
                View lockLine = rootView.findViewById(R.id.lock_divider_line);
                int margin = getResources().getDimensionPixelOffset(R.dimen.planchooser_top_medium_margin);
                // The line sits to the right of the time spinner plus two margins. It starts half
                // a spinner below the spinner's top plus a margin, and its height equals the
                // vertical gap between the tops of the two spinners.
                int width = targetTimeSpinner.getMeasuredWidth() + getResources().getDimensionPixelOffset(R.dimen.planchooser_medium_margin) + 
                        getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin);
                lockLine.setX(width);                
                lockLine.setY(targetTimeSpinner.getY() + h / 2 + margin);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lockLine.getLayoutParams();
                params.height = lineH;
                lockLine.setLayoutParams(params);
                return false;
            }
        });
    }
    
    /**
     * Method that is fired when target time is changed.
     * Then it updates avg pace 
     */
    protected void onTargetTimeUpdated()
    {
        // Copying the index into the other spinner can fire that spinner's listener in turn. This
        // settles because both spinners then hold the same position.
        selectedPosition = targetTimeSpinner.getSelectedItemPosition();
        avgPaceSpinner.setSelection(selectedPosition);
        
        setRunscore();
    }

    /**
     * Method that is fired when avg pace is changed.
     * Then it updates target time 
     */
    protected void onAvgPaceUpdated()
    {
        selectedPosition = avgPaceSpinner.getSelectedItemPosition();
        targetTimeSpinner.setSelection(selectedPosition);
        
        setRunscore();
    }
    
    private void setRunscore(){
        
        // After a history score is found, the flag stops the workouts from being reloaded and the
        // score from being replaced on each spinner change. It also stops the selections made
        // below from running this again.
        if(!runScoreFoundInHistroy){
            
            try {
                completedWorkouts = completedWorkoutService.listEntities();
            } catch (DataAccessException e) {
                //do nothing completedWorkouts will be null
            }
            
            //not set anything in history, calculate target runscore
            int runScore = planOfferingService.getTargetRunScore(planObjective, getTargetTime()); 
            
            String runScoreText = getString(R.string.planchooser_run_score_target);
            
            if (null != completedWorkouts && !completedWorkouts.isEmpty()) {
                // Only the first workout in list order with a valid run score is used; the loop
                // stops there.
                for (CompletedWorkout completedWorkout : completedWorkouts) {
                    if (completedWorkout.isRunScoreValid()) {
                        runScoreCalculation = runScoreService.calculate(completedWorkout, true);
                        runScore = runScoreCalculation.getRunScore();
                        runScoreText = getString(R.string.planchooser_run_score);
                        runScoreFoundInHistroy = true;
                        break;
                    }
                }
            }
            
            if (runScoreFoundInHistroy) {
                setTimeAndPaceDependsOnRunscore();
            }
            
            
            runScoreTitleTxt.setText( runScoreText );           
            runScoreTxt.setText( Integer.toString(runScore) );
        }
    }
    
    /**
     * Picks the predicted race time that fits the objective distance in metres: 42195 for a
     * marathon, 21097 for a half marathon, 10000 for 10K, and 5K for any other value. The spinners
     * then move to the plan time closest to that prediction.
     */
    private void setTimeAndPaceDependsOnRunscore()
    {
        int timeInSeconds;
        switch (planObjective.getTargetDistance())
        {
        case 42195:
            timeInSeconds = runScoreCalculation.getRaceTimePrediction().forMarathon();
            break;
        case 21097:
            timeInSeconds = runScoreCalculation.getRaceTimePrediction().forHalfMarathon();
            break;
        case 10000:
            timeInSeconds = runScoreCalculation.getRaceTimePrediction().for10K();
            break;
        default:
            timeInSeconds = runScoreCalculation.getRaceTimePrediction().for5K();
            break;
        }
        selectedPosition = getSelectedPosition(timeInSeconds);
        targetTimeSpinner.setSelection(selectedPosition);
        avgPaceSpinner.setSelection(selectedPosition);   
    }

    /**
     * Method that is fired when next button is clicked
     */
    protected void onNextButtonClicked()
    {
        // Asks for the plans that fit the selected time. Nothing happens when none fit; otherwise
        // the host activity must implement PlanChooserControl or the cast throws.
        List<MetaPlan> plans = planOfferingService.getPlanForOffer(planObjective, getTargetTime());
        if (!plans.isEmpty()) 
        {
            ((PlanChooserControl)getActivity()).onPlansSelected(planObjective, plans);
        }
    }

    /**
     * Indexes the sorted set with the spinner position, which works because the adapter list was
     * copied from the same set in the same order.
     */
    private int getTargetTime() {
        return ((TargetTimeSpinnerItem)times.toArray()[targetTimeSpinner.getSelectedItemPosition()]).getTargetTime();
    }

    /**
     * Finds the plan time closest to the given time and returns its index in sorted order. If
     * nothing matches, as with an empty set where the closest time is -1, the index is clamped to
     * size - 1.
     */
    private int getSelectedPosition(int targetTime) {
        int i = 0;
        int[] timeArray = new int[times.size()];
        
        for (TargetTimeSpinnerItem item : times) {
            timeArray[i++] = item.getTargetTime();
        }
        
        int closest = getClosestTime(timeArray, targetTime);
        
        TargetTimeSpinnerItem[] timesItems = times.toArray(new TargetTimeSpinnerItem[timeArray.length]);
        
        i = 0;
        for (TargetTimeSpinnerItem item : timesItems) {
            if (item.getTargetTime() == closest) {
                return i;
            }
            i++;
        }
        if (i >= timeArray.length) {
            i = timeArray.length - 1; 
        }
        return i;
    }

    /**
     * Linear scan that returns an exact match at once, otherwise the time with the smallest
     * absolute difference. For example, {1800, 2100, 2400} with 2000 gives 2100. The strict
     * comparison keeps the earlier time on a tie, and an empty array gives -1.
     */
    private int getClosestTime(int[] timesArray, int desiredTime) {
        int closest = -1;
        int minDiff = Integer.MAX_VALUE;

        for (int time : timesArray) {
            if (time == desiredTime) {
                return time;
            }
            int diff = Math.abs(desiredTime - time);
            if (diff < minDiff) {
                closest = time;
                minDiff = diff;
            }
        }
        
        return closest;
    }
       
    /**
     * Spinner entry that keeps the plan's target time in seconds beside its display text, so a
     * selection can be turned back into a plan time.
     */
    private class TargetTimeSpinnerItem extends SpinnerItem {
        
        private int targetTime;
        
        public TargetTimeSpinnerItem(String spinnerItem, int targetTime) {
            super(spinnerItem);
            this.targetTime = targetTime;
        }
        
        public int getTargetTime() {
            return targetTime;
        }
    }    
}
