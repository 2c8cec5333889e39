/*
 * Carries the zone preference of a cardio workout, read from or written to the JSON key
 * ZonePreference.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.workoutdata;

import com.google.gson.annotations.SerializedName;

/**
 * Contains extra information about the workout.
 * 
 */
public class CardioWorkoutInfo
{
    /**
     * A primitive int, so it reads 0 when never set.
     */
    @SerializedName("ZonePreference")
    private int zonePreference;

    public int getZonePreference()
    {
        return zonePreference;
    }

    public void setZonePreference(int zonePreference)
    {
        this.zonePreference = zonePreference;
    }

}
