package com.lorvidex.micoach.client.service.workout.replay;

import com.lorvidex.micoach.sensors.event.SensorServiceEvent;

/**
 * Simple HRM event.
 */
public class SimpleReplayHrEvent implements ReplayHrEvent {
    /**
     * The event type.
     */
    private final SensorServiceEvent eventType;

    /**
     * The hr data.
     */
    private final int hrData;

    /**
     * Default constructor.
     * @param eventType the history reader type of event
     * @param hrData the hr value
     */
    public SimpleReplayHrEvent(SensorServiceEvent eventType, int hrData) {
        this.eventType = eventType;
        // hrData is -1 for lost and found events, set by the scheduler.
        this.hrData = hrData;
    }

    /**
     * Fixed as an HR event so listeners can route it without checking the concrete class.
     */
    @Override
    public boolean isHrEvent() {
        return true;
    }

    @Override
    public boolean isGpsEvent() {
        return false;
    }

    @Override
    public SensorServiceEvent getEventType() {
        return this.eventType;
    }

    @Override
    public int getHrData() {
        return this.hrData;
    }
}
