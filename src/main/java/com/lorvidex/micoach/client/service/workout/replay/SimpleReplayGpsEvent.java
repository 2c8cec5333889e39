package com.lorvidex.micoach.client.service.workout.replay;

import android.location.Location;

import com.lorvidex.micoach.sensors.event.SensorServiceEvent;

/**
 * A simple implementation of a ReplayEvent. Used just for the purpose of having 2 different receivers for GPS and HR.
 */
public class SimpleReplayGpsEvent implements ReplayGpsEvent {

    /**
     * The event type
     */
    private final SensorServiceEvent eventType;

    /**
     * The location data
     */
    private final Location location;

    /**
     * Default constructor.
     * 
     * @param type
     *            the history reader type of event
     * @param location
     *            the location value
     */
    public SimpleReplayGpsEvent(SensorServiceEvent type, Location location) {
        this.eventType = type;
        // The location is kept by reference and is null for lost and found events.
        this.location = location;
    }

    /**
     * Fixed as a GPS event so listeners can route it without checking the concrete class.
     */
    @Override
    public boolean isHrEvent() {
        return false;
    }

    @Override
    public boolean isGpsEvent() {
        return true;
    }

    @Override
    public SensorServiceEvent getEventType() {
        return this.eventType;
    }

    @Override
    public Location getLocationData() {
        return this.location;
    }
}
