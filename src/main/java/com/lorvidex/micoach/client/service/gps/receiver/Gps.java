package com.lorvidex.micoach.client.service.gps.receiver;

import android.location.Location;

import com.lorvidex.micoach.client.service.gps.filter.SmootherResult;
import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * Public Gps commands interface
 */
public interface Gps {
    /**
     * Submit a new gps reading for analyze
     * 
     * @param sensor
     * @param location
     */
    public void submitNewLocation(Sensor sensor, Location location);

    /**
     * Restart gps smoothing
     * 
     * @param discardPoints
     *            whether to discard current buffered raw points
     */
    public void restartSmoothing(boolean discardPoints);

    /**
     * Pull a smoothed reading from the smoother
     * 
     * @return smoothed reading or null if one is unavailable
     */
    public SmootherResult pullSmoothedReading();

}
