/*
 * Builds the intent that opens RunScoreDetailsActivity for one completed workout. The name,
 * validity flag and timestamp are always added. The run score and four race time predictions are
 * added as strings, taken from the workout and the calculation when the run score is valid and set
 * to the localized runScore_invalid text otherwise. The public constants give the extra keys.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreCalculation;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.ui.Track.RunScoreDetailsActivity;

public class RunScoreIntentFactory
{

	public static final String WORKOUT_MARATON = "workout_maraton";
	public static final String WORKOUT_HALF_MARATON = "workout_half_maraton";
	public static final String WORKOUT_TENK = "workout_tenk";
	public static final String WORKOUT_FIVEK = "workout_fivek";
	public static final String WORKOUT_RUNSCORE = "workout_runscore";
	public static final String WORKOUT_NAME = "workout_name";
	public static final String WORKOUT_IS_VALID = "workout_isvalid";
	public static final String WORKOUT_RUNSCORE_DATE = "workout_runscore_date";

	/**
	 * Read only in the valid branch, so its predictions are never touched for an invalid run
	 * score.
	 */
	private RunScoreCalculation scoreCalculation;
	private CompletedWorkout completedWorkout;

	public RunScoreIntentFactory(RunScoreCalculation scoreCalculation, CompletedWorkout completedWorkout)
	{
		this.scoreCalculation = scoreCalculation;
		this.completedWorkout = completedWorkout;
	}

	public Intent getIntentForRunScoreDetailsActivity(Context c)
	{
		Intent runScoreDetailsIntent = new Intent(c, RunScoreDetailsActivity.class);
		runScoreDetailsIntent.putExtra(WORKOUT_NAME, completedWorkout.getWorkoutName());
		runScoreDetailsIntent.putExtra(WORKOUT_IS_VALID, completedWorkout.isRunScoreValid());
		runScoreDetailsIntent.putExtra(WORKOUT_RUNSCORE_DATE, completedWorkout.getWorkoutTs());
		// Both branches fill the same five keys, so the receiver always finds them.
		if (completedWorkout.isRunScoreValid())
		{
			// String.valueOf turns the numeric values into text, so all five extras are Strings in
			// either branch.
			runScoreDetailsIntent.putExtra(WORKOUT_RUNSCORE, String.valueOf(completedWorkout.getRunScore()));
			runScoreDetailsIntent.putExtra(WORKOUT_MARATON,
					String.valueOf(scoreCalculation.getRaceTimePrediction().forMarathon()));
			runScoreDetailsIntent.putExtra(WORKOUT_HALF_MARATON,
					String.valueOf(scoreCalculation.getRaceTimePrediction().forHalfMarathon()));
			runScoreDetailsIntent.putExtra(WORKOUT_TENK, String.valueOf(scoreCalculation.getRaceTimePrediction().for10K()));
			runScoreDetailsIntent.putExtra(WORKOUT_FIVEK, String.valueOf(scoreCalculation.getRaceTimePrediction().for5K()));
		}
		else
		{
			// All five keys get the same localized invalid text, which is looked up from resources
			// again for each one.
			runScoreDetailsIntent.putExtra(WORKOUT_RUNSCORE, String
					.valueOf(c.getResources().getString(R.string.runScore_invalid)));
			runScoreDetailsIntent.putExtra(WORKOUT_MARATON, String.valueOf(c.getResources().getString(
					R.string.runScore_invalid)));
			runScoreDetailsIntent.putExtra(WORKOUT_HALF_MARATON, String.valueOf(c.getResources().getString(
					R.string.runScore_invalid)));
			runScoreDetailsIntent.putExtra(WORKOUT_TENK, String.valueOf(c.getResources().getString(
					R.string.runScore_invalid)));
			runScoreDetailsIntent.putExtra(WORKOUT_FIVEK, String.valueOf(c.getResources().getString(
					R.string.runScore_invalid)));
		}
		return runScoreDetailsIntent;
	}
}
