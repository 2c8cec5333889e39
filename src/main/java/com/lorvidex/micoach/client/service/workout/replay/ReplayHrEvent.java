package com.lorvidex.micoach.client.service.workout.replay;

/**
 * Replay event for HRM events.
 */
public interface ReplayHrEvent extends ReplayEvent {

    /**
     * @return the hr data received from replay.
     */
    int getHrData();
}
