/*
 * Holds predicted finish times in seconds for the marathon, half marathon, 10 km and 5 km; the
 * no-argument constructor leaves all four at 0.
 */
package com.lorvidex.micoach.client.service.workout.runscore;

public class RaceTimePrediction
{

	private int marathon;
	private int halfMarathon;
	private int tenKm;
	private int fiveKm;
	
	public RaceTimePrediction()
	{
		
	}
	public RaceTimePrediction(int marathon,int halfMarathon,int tenKm,int fiveKm)
	{
		this.marathon = marathon;
		this.halfMarathon = halfMarathon;
		this.tenKm = tenKm;
		this.fiveKm = fiveKm;
	}
	
 	public int forMarathon()
 	{
 		return marathon;
 	}
 	
 	public int forHalfMarathon()
 	{
 		return halfMarathon;
 	}
 	
 	public int for10K()
 	{
 		return tenKm;
 	}
 	
 	public int for5K()
 	{
 		return fiveKm;
 	}
}
