/*
 * Contract for scoring a completed workout and optionally predicting race times from that score.
 */
package com.lorvidex.micoach.client.service.workout.runscore;

import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;

public interface RunScoreService
{
	boolean isRunScoreApplicable(CompletedWorkout cw);
	
	RunScoreCalculation calculate(CompletedWorkout cw, boolean includePredictions);
}
