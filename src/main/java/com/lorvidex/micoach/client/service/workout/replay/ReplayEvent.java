package com.lorvidex.micoach.client.service.workout.replay;

import com.lorvidex.micoach.sensors.event.SensorServiceEvent;

/**
 * Base interface for the replayed events. Similar to SensorEvent but flexible in the sense that it won't carry any
 * implementation of the actual components - HrmSensor or GpsReceiver. It will just define a common point of view for
 * both types of the replayed events.
 */
public interface ReplayEvent {

    /**
     * @return {@code true} if the current event is an HR event. {@code false} otherwise
     */
    boolean isHrEvent();

    /**
     * @return {@code true} if the current event is a GPS event. {@code false} otherwise
     */
    boolean isGpsEvent();

    /**
     * @return the type of event.
     */
    SensorServiceEvent getEventType();
}
