/*
 * Holds a recorded series for a fitness test: elapsed times as doubles and heart rates as
 * integers, plus a map of extra named values. Nothing links the two lists, so keeping them equal
 * in length and order is left to the caller.
 */
package com.lorvidex.micoach.client.service.net.communication.task.dto.fitness;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataPoints
{

    private List<Double> timeFromStart = new ArrayList<Double>();

    private List<Integer> heartRate = new ArrayList<Integer>();

    private Map<java.lang.String, Object> additionalProperties = new HashMap<java.lang.String, Object>();

    public List<Double> getTimeFromStart()
    {
        return this.timeFromStart;
    }

    public void setTimeFromStart(List<Double> timeFromStart)
    {
        this.timeFromStart = timeFromStart;
    }

    public List<Integer> getHeartRate()
    {
        return this.heartRate;
    }

    public void setHeartRate(List<Integer> heartRate)
    {
        this.heartRate = heartRate;
    }

    public Map<java.lang.String, Object> getAdditionalProperties()
    {
        return this.additionalProperties;
    }

    /**
     * Adds one entry to the map rather than replacing the map; a repeated name overwrites the
     * earlier value.
     */
    public void setAdditionalProperties(java.lang.String name, Object value)
    {
        this.additionalProperties.put(name, value);
    }

}
