/*
 * Response body for a completed-workout call, split into three optional sections: WorkoutSummary
 * with the data point events, WorkoutSummaryExtended with the marker events, and CardioWorkoutInfo
 * with the zone preference. Gson fills each field from the JSON key in its annotation and leaves a
 * field null when that key is missing, so callers must check each section before use.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

import com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata.CardioWorkoutInfo;
import com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata.WorkoutSummary;
import com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata.WorkoutSummaryExtended;
import com.google.gson.annotations.SerializedName;

/**
 * Web service response containing all workout data.
 * 
 */
public class GetCompletedWorkoutResponseV4 extends MobileWsResponse
{
    /**
     * Keys must match the JSON exactly and case-sensitively; renaming the Java fields is harmless,
     * but changing these strings stops the sections from being read.
     */
    private static final String WORKOUT_SUMMARY = "WorkoutSummary";

    private static final String WORKOUT_SUMMARY_EXTENDED = "WorkoutSummaryExtended";

    private static final String CARDIO_WORKOUT_INFO = "CardioWorkoutInfo";

    @SerializedName(WORKOUT_SUMMARY)
    private WorkoutSummary workoutSummary;

    @SerializedName(WORKOUT_SUMMARY_EXTENDED)
    private WorkoutSummaryExtended workoutSummaryExtended;

    @SerializedName(CARDIO_WORKOUT_INFO)
    private CardioWorkoutInfo cardioWorkoutInfo;

    public WorkoutSummary getWorkoutSummary()
    {
        return workoutSummary;
    }

    public void setWorkoutSummary(WorkoutSummary workoutSummary)
    {
        this.workoutSummary = workoutSummary;
    }

    public WorkoutSummaryExtended getWorkoutSummaryExtended()
    {
        return workoutSummaryExtended;
    }

    public void setWorkoutSummaryExtended(WorkoutSummaryExtended workoutSummaryExtended)
    {
        this.workoutSummaryExtended = workoutSummaryExtended;
    }

    public CardioWorkoutInfo getCardioWorkoutInfo()
    {
        return cardioWorkoutInfo;
    }

    public void setCardioWorkoutInfo(CardioWorkoutInfo cardioWorkoutInfo)
    {
        this.cardioWorkoutInfo = cardioWorkoutInfo;
    }
}
