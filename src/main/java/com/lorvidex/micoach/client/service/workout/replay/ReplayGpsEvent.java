package com.lorvidex.micoach.client.service.workout.replay;

import android.location.Location;

/**
 * Replay event for GPS events.
 */
public interface ReplayGpsEvent extends ReplayEvent {

    /**
     * @return the location data received from replay.
     */
    Location getLocationData();
}
