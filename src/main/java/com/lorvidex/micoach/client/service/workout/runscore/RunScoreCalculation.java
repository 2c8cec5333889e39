/*
 * Result of one run score calculation, filled in place by the service: a score where the default 0
 * or any negative value counts as invalid, plus an optional race time prediction that
 * hasPredictions reports when non-null.
 */
package com.lorvidex.micoach.client.service.workout.runscore;

public class RunScoreCalculation
{
	public static final int INVALID_RUN_SCORE = 0;
	private int runScore = INVALID_RUN_SCORE;
	private RaceTimePrediction raceTimePrediction;
	
	public void setRunScore(int runScore)
	{
		this.runScore = runScore;
	}
	
	public int getRunScore()
	{
		return runScore;
	}
	
	public void setRaceTimePrediction(RaceTimePrediction raceTimePrediction)
	{
		this.raceTimePrediction = raceTimePrediction;
	}
	
	public RaceTimePrediction getRaceTimePrediction()
	{
		return raceTimePrediction;
	}
	
	public boolean isValid()
	{
		return isValid(runScore);
	}
	
	public static boolean isValid(int score)
	{
		return score > 0;
	}
	public boolean hasPredictions()
	{
		return raceTimePrediction != null;
	}
	
}
