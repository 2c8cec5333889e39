package com.lorvidex.micoach.client.store.domain.workout.event;

/**
 * Enum that contains possible units for autolap marker. 
 */
public enum LapMarkerUnits {

    /**
     * Time.
     */
    TIME(0),

    /**
     * Distance.
     */
    DISTANCE(1);

    /** Enum value. */
    private int value;

    /**
     * C-tor.
     * 
     * @param value
     *            value
     */
    private LapMarkerUnits(int value) {
        // The value is the persisted or exchanged form, so TIME stays 0 and DISTANCE stays 1 even
        // if the constants are reordered.
        this.value = value;
    }

    /**
     * @return enum value
     */
    public int getValue() {
        return value;
    }
}
