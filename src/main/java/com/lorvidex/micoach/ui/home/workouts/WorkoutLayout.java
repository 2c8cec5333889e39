/*
 * A LinearLayout that inflates workout_item into itself in every constructor; initWorkout then
 * fills in one workout's title, duration, completion checkmark and zone view. It also wires a
 * click on the container that stores the workout choice through WorkoutClassSettingsHelper and
 * starts PreflightSFActivity for BaseSfWorkout or RecordingScreen otherwise. initWorkout may run
 * again on a recycled view and re-arms the click guard each time. After a click, the guard stays
 * set until enableClicks or the next initWorkout, so repeated taps start only one activity.
 */
package com.lorvidex.micoach.ui.home.workouts;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.PlannedWorkoutWrapper;
import com.lorvidex.micoach.client.store.domain.workout.sf.BaseSfWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.ui.Go.PreflightSFActivity;
import com.lorvidex.micoach.client.ui.Go.RecordingScreen;
import com.lorvidex.micoach.client.util.WorkoutClassSettingsHelper;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.ui.widget.AdidasTextView;
import com.lorvidex.utils.UtilsString;

/**
 * Lays out one workout item
 */
public class WorkoutLayout extends LinearLayout 
{
	/**
	 * Indicate that click is in progress
	 */
	private boolean clickInProgress;
	
	/**
	 * Constructor
	 * @param context Context
	 */
	public WorkoutLayout(final Context context) 
	{
		// Passing this as the root attaches the inflated children directly to this layout.
		super(context);
		inflate(getContext(), R.layout.workout_item, this);
	}
	
	/**
	 * Constructor
	 * @param context Context
	 * @param attrs Attrs
	 */
	public WorkoutLayout(final Context context, final AttributeSet attrs) 
	{
		super(context, attrs);
		inflate(getContext(), R.layout.workout_item, this);
	}
	
	/**
	 * Constructor
	 * @param context Context
	 * @param attrs Attrs
	 * @param defStyle Style
	 */
	public WorkoutLayout(final Context context, final AttributeSet attrs, final int defStyle) 
	{
		super(context, attrs, defStyle);
		inflate(getContext(), R.layout.workout_item, this);
	}
	
	/**
	 * Inits workout
	 * @param workout Workout
	 * @param localSettingsService Service
	 * @param center center elements horizontally
	 * @param planned is planned workout
	 */
	public void initWorkout(final BaseWorkout workout, final LocalSettingsService localSettingsService, final boolean center, final boolean planned)
	{
		// Re-arms the guard so a recycled view does not keep the blocked state from an earlier
		// click.
		clickInProgress = false;
		
		LinearLayout container = (LinearLayout) this.findViewById(R.id.workout_item_container);		
		AdidasTextView timeText = (AdidasTextView) this.findViewById(R.id.workout_time);
		AdidasTextView headerText = (AdidasTextView) this.findViewById(R.id.workout_title);
		ImageView completedIcon = (ImageView) this.findViewById(R.id.workout_completed_checkmark);
		
		WorkoutZonesView workoutZonesView = (WorkoutZonesView) this.findViewById(R.id.workout_zones_view);
		
		// toUpperCase uses the default locale.
		headerText.setText(workout.getWorkoutName().toUpperCase());
		
		// When center is false nothing is changed, so the container keeps its existing gravity.
		if (center)
		{
			container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			workoutZonesView.setDrawSfInCenter(true);
		}
		
		// Interval workouts take their duration from the interval definition; SF workouts sum
		// their components' recommended times, for example 300 + 600 gives 900; any other workout
		// shows 0.
		int time = 0;
		
		if (workout instanceof BaseIntervalWorkout)
		{
			time = ((BaseIntervalWorkout)workout).getIntervalDefinition().getWorkoutDuration();
		}
		else if (workout instanceof BaseSfWorkout)
		{
			for (TrainingComponent tc : ((BaseSfWorkout)workout).getTrainingComponents())
			{
				time += tc.getRecommendedTime();
			}
		}
		
		timeText.setText(UtilsString.durationToString(time, false));
		
		workoutZonesView.initWorkout(workout);	
		
		// Replaced on each bind, so the listener always captures the current workout and flags.
		container.setOnClickListener(new OnClickListener()  
		{
			@Override
			public void onClick(View v) 
			{
				if (!clickInProgress)
				{
					clickInProgress = true;
					
					// The planned path needs both the caller's flag and the workout's own
					// isPlanned; only SF and interval workouts can be wrapped.
					if (planned && workout.isPlanned())
					{
						PlannedWorkoutWrapper pww = null;
						
						if (workout instanceof BaseSfWorkout)
						{
							pww = new PlannedWorkoutWrapper((BaseSfWorkout) workout);
						}
						else if (workout instanceof BaseIntervalWorkout)
						{
							pww = new PlannedWorkoutWrapper((BaseIntervalWorkout) workout);
						}

						// If the workout is neither type, nothing starts and the guard stays set
						// until enableClicks or the next initWorkout.
						if (pww != null)
						{
							WorkoutClassSettingsHelper.writeSettings(localSettingsService, pww);
							
							Intent intent;
							
							if (workout instanceof BaseSfWorkout)
							{
								intent = new Intent(getContext(), PreflightSFActivity.class);
							}
							else
							{
								intent = new Intent(getContext(), RecordingScreen.class);
							}
							
							// The activity receives the wrapper's id, not the workout's own id.
							intent.putExtra("workoutId", pww.getWorkoutId());					
				        	getContext().startActivity(intent);
						}
					}
					else
					{
						// Non-planned path: stores the workout's id and class before starting the
						// screen.
						WorkoutClassSettingsHelper.writeSettings(localSettingsService, workout.getWorkoutId(), workout.getWorkoutClass());
						
			        	Intent i;
			        	
						if (workout instanceof BaseSfWorkout)
						{
			        		i = new Intent(getContext(), PreflightSFActivity.class);
						}
			        	else
			        	{
			        		i = new Intent(getContext(), RecordingScreen.class);
			        	}
			        	
						i.putExtra("workoutId", workout.getWorkoutId());					
			        	getContext().startActivity(i);						
					}
				}				
			}
		});
		
		// Both branches set both views, so a recycled row is fully reset; for other workout types
		// the views keep their previous visibility.
		if (workout instanceof BaseIntervalWorkout)
		{
			if (((BaseIntervalWorkout)workout).getIsCompleted())
			{						
				completedIcon.setVisibility(View.VISIBLE);
				timeText.setVisibility(View.GONE);					
			}
			else
			{
				completedIcon.setVisibility(View.GONE);
				timeText.setVisibility(View.VISIBLE);					
			}
		}
		else if (workout instanceof BaseSfWorkout)
		{				
			if (((BaseSfWorkout)workout).getIsComplete())
			{						
				completedIcon.setVisibility(View.VISIBLE);
				timeText.setVisibility(View.GONE);					
			}
			else
			{
				completedIcon.setVisibility(View.GONE);
				timeText.setVisibility(View.VISIBLE);					
			}								
		}		
	}
	
	public void enableClicks()
	{
		// Lets the container start a workout again after a click.
		clickInProgress = false;
	}
}
