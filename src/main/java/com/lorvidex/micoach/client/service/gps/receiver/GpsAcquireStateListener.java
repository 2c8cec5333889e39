package com.lorvidex.micoach.client.service.gps.receiver;

import com.lorvidex.micoach.sensors.sensor.Sensor;

/**
 * Notification interface for stable gps found/lost events
 */
public interface GpsAcquireStateListener {
    /**
     * Process stable gps found event.
     * 
     * @param sensor
     *            sensor that gave stable reading
     */
    public void onFoundStableGpsStream(Sensor sensor);

    /**
     * Process gps lost event.
     * 
     * @param sensor
     *            sensor that lost signal
     */
    public void onLostStableGpsStream(Sensor sensor);
}
