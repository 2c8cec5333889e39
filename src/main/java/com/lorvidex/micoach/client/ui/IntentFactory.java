/*
 * Builds Intents for the home activity, the workout history list, workout summary screens and the
 * exit path. Context and LocalSettingsService are injected fields, so every method needs the
 * object to have been created through injection. The two home-screen builders read and update the
 * stored welcome flag: only the first one built while the flag is unset carries
 * EXTRA_SHOW_WELCOME. Extras use literal key strings that the receiving activities must read with
 * the same spelling.
 */
package com.lorvidex.micoach.client.ui;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.Go.FinishedStatsSummaryScreen;
import com.lorvidex.micoach.client.ui.Home.HomeScreen;
import com.lorvidex.micoach.client.ui.Track.HistoryWorkoutSummaryScreen;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.micoach.ui.workouthistory.WorkoutHistoryListFragment;
import com.google.inject.Inject;

public class IntentFactory
{
	@Inject
	private Context context;

	@Inject
	private LocalSettingsService localSettingsService;

	public Intent createHomeScreen( String tag )
	{
		Intent intent = new Intent(context, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The flag is stored when the intent is built, not when it is started, so building an
		// intent and discarding it still uses up the welcome.
		if ( !localSettingsService.isUserAlreadyWelcomed() )
		{
			localSettingsService.setUserAlreadyWelcomed(true);
			intent.putExtra( "EXTRA_SHOW_WELCOME", true);
		}

		intent.putExtra( "OPENING_FRAGMENT_TAG", tag );

		return intent;
	}

    public Intent createHomeScreen()
    {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if ( !localSettingsService.isUserAlreadyWelcomed() )
        {
            localSettingsService.setUserAlreadyWelcomed(true);
            intent.putExtra( "EXTRA_SHOW_WELCOME", true);
        }

        return intent;
    }

	/**
	 * Differs from createHistoryList only by CLEAR_TOP, which finishes activities above an
	 * existing HomeActivity instead of stacking a new one on top.
	 */
	public Intent createHistoryListWithClearTop()
	{
		Intent intent = new Intent(context, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("OPENING_FRAGMENT_TAG",
                WorkoutHistoryListFragment.TAG);


		return intent;
	}

	public Intent createHistoryList()
	{
		Intent intent = new Intent(context, HomeActivity.class);
		intent.putExtra("OPENING_FRAGMENT_TAG",
                WorkoutHistoryListFragment.TAG);

		return intent;
	}
	
    /**
     * Uses the context passed in, not the injected field.
     */
    public Intent createWorkoutSummaryIntent( Context context, long workoutTS )
    {
        Intent i = new Intent(context, HistoryWorkoutSummaryScreen.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra( "WorkoutTs", workoutTS );

        return i;
    }
    
    public Intent createFinishedWorkoutIntentForId( CompletedWorkout completedWorkout )
    {
    	Intent i = new Intent(context, FinishedStatsSummaryScreen.class);
    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	
    	i.putExtra("workout_id", completedWorkout.getCompletedWorkoutId());
    	i.putExtra("workout_ts", completedWorkout.getWorkoutTs());
    	
    	return i;
    }
    
    /**
     * Same extras as createFinishedWorkoutIntentForId but without CLEAR_TOP, so a new summary
     * screen stacks on top of the current task.
     */
    public Intent createFinishedWorkoutIntentForBatelli( CompletedWorkout completedWorkout )
    {
    	Intent i = new Intent(context, FinishedStatsSummaryScreen.class);
    	
    	i.putExtra( "workout_id", completedWorkout.getCompletedWorkoutId());
    	i.putExtra( "workout_ts", completedWorkout.getWorkoutTs());
    	
    	return i;
    }
    
    /**
     * Targets HomeScreen, not HomeActivity; the receiver must check INTENT_EXTRA_EXIT.
     */
    public Intent createExitIntent()
    {
    	Intent i = new Intent(context, HomeScreen.class);
        i.putExtra("INTENT_EXTRA_EXIT", true);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        return i;
    }
}
