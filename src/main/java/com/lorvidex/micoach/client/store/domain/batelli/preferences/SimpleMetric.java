/*
 * Numbers the values a display slot can show, with EMPTY at 0, and maps codes back to constants.
 */
package com.lorvidex.micoach.client.store.domain.batelli.preferences;

public enum SimpleMetric {
    EMPTY(0),
    WORKOUT_TIME(1),
    HR(2),
    CALORIES(3),
    DISTANCE(4),
    PACE(5),
    SPEED(6),
    STRIDE_RATE(7),
    CLOCK(8),
    AVERAGE_PACE(9),
    AVERAGE_SPEED(10);

    private int value;

    SimpleMetric(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SimpleMetric fromValue(int value) {
        SimpleMetric retval = SimpleMetric.EMPTY;
        // Starts at index 1 because EMPTY is already the default; fromValue(5) gives PACE, while 0
        // or an unknown code such as 42 gives EMPTY.
        for (int i = 1; i < SimpleMetric.values().length; i++) {
            if (SimpleMetric.values()[i].getValue() == value) {
                retval = SimpleMetric.values()[i];
                break;
            }
        }

        return retval;
    }
}
