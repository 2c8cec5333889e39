/*
 * Request body naming one completed workout by integer id; its authorization fields come from
 * MobileWsRequest.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.ws;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for fetching completed workout data.
 * 
 */
public class GetCompletedWorkoutRequestV4 extends MobileWsRequest
{
    private static final String COMPLETED_WORKOUT_ID = "miCoachCompletedWorkoutID";

    /**
     * Gson writes the id under this key, not under the field name.
     */
    @SerializedName(COMPLETED_WORKOUT_ID)
    private int completedWorkoutId;

    public GetCompletedWorkoutRequestV4(int completedWorkoutId)
    {
        super();
        this.completedWorkoutId = completedWorkoutId;
    }
}
