/*
 * Holds one restored GPS track record: the reading plus the calories, speed and distance at that
 * point, each filled through its setter.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.store.domain.data.GpsReading;

/**
 * One record of a GPS track restored from the server: the reading and the calories, speed and
 * distance at that point.
 */
public class GpsSyncDto
{
    /**
     * The only field with a getter.
     */
    private GpsReading gpsReading;

    /**
     * The boxed values stay null until a setter is called, so a missing value is not confused with
     * zero.
     */
    private Integer calories;

    private Integer speed;

    private Integer distance;

    /**
     * @return the GPS reading
     */
    public GpsReading getGpsReading()
    {
        return gpsReading;
    }

    /**
     * @param gpsReading the GPS reading
     */
    public void setGpsReading(GpsReading gpsReading)
    {
        // Stored as the given reference, with no copy made.
        this.gpsReading = gpsReading;
    }

    /**
     * @param calories the calories at this point
     */
    public void setCalories(Integer calories)
    {
        this.calories = calories;
    }

    /**
     * @param speed the speed at this point
     */
    public void setSpeed(Integer speed)
    {
        this.speed = speed;
    }

    /**
     * @param distance the distance at this point
     */
    public void setDistance(Integer distance)
    {
        this.distance = distance;
    }
}
