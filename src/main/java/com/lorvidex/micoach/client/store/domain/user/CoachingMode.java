package com.lorvidex.micoach.client.store.domain.user;

/**
 * User preference defining coaching mode (full, instructional, off).
 */
public enum CoachingMode {

    /** Full coaching mode. */
    FULL(1),

    /** Coaching off mode. */
    OFF(2),

    /** Instructional coaching mode. */
    INSTRUCTIONAL(3);

    /**
     * Value of the coaching mode.
     */
    private int value;

    /**
     * Constructor.
     * 
     * @param val
     *            value of the coaching mode
     */
    CoachingMode(int val) {
        this.value = val;
    }

    /**
     * Returning value for the coaching mode object.
     * 
     * @return coaching mode
     */
    public int getValue() {
        return value;
    }

    /**
     * Creating a coaching mode object based on its value.
     * 
     * @param value
     *            value of the coaching mode
     * 
     * @return coaching mode based on its value
     */
    public static CoachingMode fromValue(int value) {

        // Unknown values fall back to OFF rather than failing.
        CoachingMode retval = OFF;

        // Linear search over the constants; the first constant whose value matches wins.
        for (CoachingMode m : values()) {
            if (value == m.getValue()) {
                retval = m;
                break;
            }
        }

        return retval;
    }
}
